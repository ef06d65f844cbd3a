/*
 * Part of the replacement web service (stubs/server): the endpoints of the notice screens.
 *
 * Table "notices": one row per notice (ID = Ref_NoticeId), with Ref_NoticeTypeID (1 admin,
 * 2 general, 3 buy/rent/sell), BriefDescription, NoticeExpirtyDate, ReplyToMail,
 * DetailedDescription, CreatedBy, LoginType (the creator's), CreatedDatetime, IsApproved,
 * IsActive, IsDeleted, IsPublished, PublishedDate, Category (an ID of "noticeCategories") and
 * Attachment (a stored path "~/Notices/<id>/<name>", the file served under /files).
 * Table "noticeCategories": ID, SocietyID, CategoriesNameon, IsCategorySet.
 * Member notices are those whose creator logs in as a resident (LoginType 3); the others (the
 * administrators' own notices) are NonMember notices.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Registers named handlers on the shared server that take a JSON request and return JSON text,
 * reading and changing rows of the in-memory Db. A created notice starts unapproved, active and
 * undeleted; approval sets it published with the day's date, and the active lists then show it.
 * Those lists split approved, active, undeleted notices by whether LoginType is "3". The delete
 * handlers set IsDeleted rather than removing the row. Lookups by Ref_NoticeId go through
 * notice(), which also matches the society and skips deleted rows.
 */
class NoticeEndpoints {

    private static final String[] TYPE_NAMES = {"", "Admin", "General Notice", "Buy / Rent / Sell"};

    static void register(final SocietyServer server) {
        final Db db = server.db;

        server.on("CreateNotice", request -> {
            JSONObject notice = SocietyServer.row("SocietyID", request.optString("SocietyID"),
                    "Ref_NoticeTypeID", request.optString("Ref_NoticeTypeID"),
                    "BriefDescription", clean(request.optString("BriefDescription")),
                    "NoticeExpirtyDate", request.optString("NoticeExpirtyDate"),
                    "ReplyToMail", clean(request.optString("ReplyToMail")),
                    "DetailedDescription", clean(request.optString("DetailedDescription")),
                    "CreatedBy", request.optString("CreatedBy"), "LoginType", request.optString("LoginType"),
                    "CreatedDatetime", Db.now("dd-MM-yyyy HH:mm"), "IsApproved", "0", "IsActive", "1",
                    "IsDeleted", "0", "IsPublished", "0", "PublishedDate", "", "Category", "");
            String id = db.insert("notices", notice);
            JSONArray files = request.optJSONArray("UploadFile");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                String name = file.getString("FileName").replaceAll("[^\\w.-]", "_");
                db.files.put("/Notices/" + id + "/" + name, SocietyServer.fileBytes(name, URLDecoder.decode(file.getString("FileData"), "UTF-8")));
                notice.put("Attachment", "~/Notices/" + id + "/" + name);
            }
            return SocietyServer.wrapped(SocietyServer.row("Message", "Notice created and sent for approval."));
        });

        server.on("Active_BindMemberNotice", request -> activeList(db, request, true));
        server.on("Active_BindNonMemberNotice", request -> activeList(db, request, false));

        server.on("Active_DeleteMemberNotice", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "Notice not found."));
            }
            notice.put("IsDeleted", "1");
            return SocietyServer.wrapped(SocietyServer.row("Message", "Notice deleted successfully."));
        });

        // Loads the notice for ActiveEditNoticeFragment.
        server.on("Active_ViewMemberNotice", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "Notice not found."));
            }
            return SocietyServer.wrapped(SocietyServer.row("DetailedDescription", notice.getString("DetailedDescription"),
                    "FullName", fullName(db, notice), "NoticeType", typeName(notice),
                    "BriefDescription", notice.getString("BriefDescription"),
                    "CreatedDatetime", notice.getString("CreatedDatetime")));
        });

        server.on("UnApprovalNoticeOnLoad", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject notice : db.where("notices", "SocietyID", request.optString("SocietyId"),
                    "IsApproved", "0", "IsActive", "1", "IsDeleted", "0")) {
                rows.put(SocietyServer.row("NoticeExpirtyDate", notice.getString("NoticeExpirtyDate"),
                        "ReplyToMail", notice.getString("ReplyToMail"), "NoticeType", typeName(notice),
                        "BriefDescription", notice.getString("BriefDescription"), "Ref_NoticeId", notice.getString("ID")));
            }
            return SocietyServer.list(rows);
        });

        server.on("UnApprovalViewcommand", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return "[]";
            }
            return SocietyServer.wrapped(SocietyServer.row("DetailedDescription", notice.getString("DetailedDescription"),
                    "ReplyToMail", notice.getString("ReplyToMail"), "NoticeType", typeName(notice),
                    "BriefDescription", notice.getString("BriefDescription"),
                    "NoticeExpirtyDate", notice.getString("NoticeExpirtyDate")));
        });

        server.on("UnApprovalNoticeApprove", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "Notice not found."));
            }
            notice.put("IsApproved", "1").put("IsPublished", "1").put("PublishedDate", Db.now("dd-MM-yyyy"));
            return SocietyServer.wrapped(SocietyServer.row("Message", "Notice approved successfully."));
        });

        // Replies under Column1, as UnapproveEditNoticeFragment reads it.
        server.on("UnApprovalNoticeDeactive", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return SocietyServer.wrapped(SocietyServer.row("Column1", "Notice not found."));
            }
            notice.put("IsActive", "0");
            return SocietyServer.wrapped(SocietyServer.row("Column1", "Notice deactivated successfully."));
        });

        server.on("NoticeManagement_CategoryBindDtls", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject notice : published(db, request.optString("SocietyId"))) {
                JSONObject category = db.find("noticeCategories", "ID", notice.optString("Category"));
                rows.put(SocietyServer.row("Ref_NoticeId", notice.getString("ID"),
                        "PublishedDate", notice.getString("PublishedDate"), "FullName", fullName(db, notice),
                        "BriefDescription", notice.getString("BriefDescription"),
                        "NoticeType", category != null ? category.getString("CategoriesNameon") : typeName(notice)));
            }
            return SocietyServer.list(rows);
        });

        server.on("NoticeManagement_DeleteCategory", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Notice not found."));
            }
            notice.put("IsDeleted", "1");
            return SocietyServer.wrapped(SocietyServer.row("Response", "Notice deleted successfully."));
        });

        // NoticeType is "<category id>|<is-set flag>": the caller splits it at '|'.
        server.on("NoticeManagement_BindCategory", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject category : db.where("noticeCategories", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("NoticeType", category.getString("ID") + "|" + category.getString("IsCategorySet"),
                        "CategoriesNameon", category.getString("CategoriesNameon")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("NoticeManagement_SaveCategoryNotice", request -> {
            JSONObject notice = notice(db, request);
            JSONObject category = db.find("noticeCategories", "ID", request.optString("Category"),
                    "SocietyID", request.optString("SocietyId"));
            if (notice == null || category == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Notice or category not found."));
            }
            notice.put("Category", category.getString("ID")).put("IsCategorySet", request.optString("IsCategorySet"));
            return SocietyServer.wrapped(SocietyServer.row("Response", "Category saved successfully."));
        });

        server.on("NoticeManagement_BindMailDtls", request -> {
            JSONObject notice = notice(db, request);
            if (notice == null) {
                return "[]";
            }
            return SocietyServer.wrapped(SocietyServer.row("ReplyToMail", notice.getString("ReplyToMail"),
                    "CreatedBy", notice.getString("CreatedBy")));
        });

        server.on("NoticeManagement_SendMail", request -> {
            db.send("Email", request.optString("MailTo"), request.optString("Subject"),
                    request.optString("Message"), Db.now("dd-MM-yyyy HH:mm"));
            db.table("outbox").get(db.table("outbox").size() - 1).put("ReplyTo", request.optString("MailReply"));
            return SocietyServer.wrapped(SocietyServer.row("Message", "Mail sent successfully."));
        });
    }

    /** The active-notice list: approved, active, not deleted; Member = created by a resident. */
    private static String activeList(Db db, JSONObject request, boolean members) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject notice : published(db, request.optString("SocietyId"))) {
            if ("3".equals(notice.optString("LoginType")) != members) {
                continue;
            }
            JSONObject category = db.find("noticeCategories", "ID", notice.optString("Category"));
            rows.put(SocietyServer.row("NoticeExpirtyDate", notice.getString("NoticeExpirtyDate"),
                    "categoryname", category != null ? category.getString("CategoriesNameon") : "",
                    "BriefDescription", notice.getString("BriefDescription"), "FullName", fullName(db, notice),
                    "NoticeAmount", notice.optString("NoticeAmount"), "Ref_NoticeId", notice.getString("ID"),
                    "NoticeType", typeName(notice), "PublishedDate", notice.getString("PublishedDate")));
        }
        return SocietyServer.list(rows);
    }

    private static java.util.List<JSONObject> published(Db db, String societyId) {
        return db.where("notices", "SocietyID", societyId, "IsApproved", "1", "IsActive", "1", "IsDeleted", "0");
    }

    /** The society's notice named by Ref_NoticeId, unless deleted. */
    private static JSONObject notice(Db db, JSONObject request) {
        return db.find("notices", "ID", request.optString("Ref_NoticeId"), "SocietyID", request.optString("SocietyId"),
                "IsDeleted", "0");
    }

    private static String typeName(JSONObject notice) {
        String type = notice.optString("Ref_NoticeTypeID");
        return type.matches("[123]") ? TYPE_NAMES[Integer.parseInt(type)] : "";
    }

    private static String fullName(Db db, JSONObject notice) {
        JSONObject member = db.find("members", "ID", notice.optString("CreatedBy"));
        return member == null ? "" : Db.fullName(member);
    }

    /** The client drops the backslash of an escaped line break, so line breaks become spaces. */
    private static String clean(String text) {
        return text.replaceAll("[\\r\\n]+", " ").trim();
    }

}
