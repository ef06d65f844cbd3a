/*
 * Part of the replacement web service (stubs/server): the endpoints of the ticket screens. Helpdesk
 * tickets (table tickets) with their notes and attachments (ticket_notes), categories and
 * sub-categories, assets, and the software-help tickets raised to the app's makers
 * (softhelp_tickets) with their comments; flats and users come from the flats and members tables.
 * A ticket's Status is its position in the app's status list: 0 Open, 1 In Process, 2 Hold,
 * 3 Close; 3 is a closed ticket, every other status an open one.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class TicketEndpoints {

    static final String[] STATUS = {"Open", "In Process", "Hold", "Close"};
    static final String CLOSED = "3";
    private static final String DATE = "yyyy/MM/dd";
    private static final String DATE_TIME = "yyyy/MM/dd HH:mm";

    static void register(final SocietyServer server) {
        final Db db = server.db;

        // ---- lookups ----

        server.on("GetBindCategory", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject c : db.where("helpdesk_categories", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("HelpDeskCatId", c.getString("ID"), "Category", c.getString("Category"),
                        "SocietyId", c.getString("SocietyID")));
            }
            return SocietyServer.wrapped(rows);
        });

        // A category without sub-categories answers a bare [], which hides the sub-category rows.
        server.on("HelpGetSubCategory", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject s : db.where("helpdesk_subcategories", "CategoryID", SocietyServer.value(request, "CategoryId"))) {
                rows.put(SocietyServer.row("CategoryId", s.getString("CategoryID"), "SubCatID", s.getString("ID"),
                        "HelpSubCatName", s.getString("HelpSubCatName")));
            }
            return SocietyServer.list(rows);
        });

        // An administrator may raise a ticket for any flat of the society, a resident for his own.
        server.on("GetBindFlatNo", request -> {
            JSONObject user = db.find("members", "ID", SocietyServer.value(request, "UserId"));
            boolean resident = "3".equals(SocietyServer.value(request, "Logintype"));
            JSONArray rows = new JSONArray();
            for (JSONObject flat : societyFlats(db, SocietyServer.value(request, "SocietyId"))) {
                if (resident && (user == null || !flat.getString("ID").equals(user.optString("FlatID")))) {
                    continue;
                }
                rows.put(SocietyServer.row("AssignFlats", flat.getString("FlatNo"),
                        "FlatDetailsId", flat.getString("ID"), "Ref_AddBlock_ID", flat.getString("BlockID"),
                        "CreatedDate", ""));
            }
            return SocietyServer.wrapped(rows);
        });

        // The society's members who can service or supervise a ticket, shown as flat and name.
        server.on("GetBindServiced", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject m : db.where("members", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                if (!"0".equals(m.optString("Approved", "1"))) {
                    rows.put(SocietyServer.row("Ref_User_ID", m.getString("ID"),
                            "AptNo", (flatNo(db, m.optString("FlatID")) + " " + Db.fullName(m)).trim()));
                }
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("AssetInvolved", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject a : db.where("assets", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("AssetId", a.getString("ID"), "Name", a.getString("Name")));
            }
            return SocietyServer.wrapped(rows);
        });

        // ---- raising a ticket ----

        // Column1 starts with the new ticket's id, which CreateIssue then receives as TicketId.
        server.on("HelpSaveRaiseTicket", request -> {
            String openedOn = SocietyServer.value(request, "OpenedOn");
            String now = Db.now(DATE_TIME);
            JSONObject ticket = new JSONObject()
                    .put("SocietyID", SocietyServer.value(request, "SocietyId"))
                    .put("Category", SocietyServer.value(request, "Category"))
                    .put("SubCategory", SocietyServer.value(request, "SubCategory").isEmpty() ? "0" : SocietyServer.value(request, "SubCategory"))
                    .put("IsUrgent", "true".equals(SocietyServer.value(request, "IsUrgent")) ? "true" : "false")
                    .put("OpenedOn", openedOn.isEmpty() ? Db.now(DATE) : openedOn)
                    .put("Flat", SocietyServer.value(request, "Flat"))
                    // The create screens send Status "1" for a new, active ticket: it starts open.
                    .put("Status", "0")
                    .put("IssueType", SocietyServer.value(request, "IssueType"))
                    .put("CreatedBy", SocietyServer.value(request, "CreatedBy"))
                    .put("LastUpdatedBy", SocietyServer.value(request, "LastUpdatedBy"))
                    .put("LastUpdated", now)
                    .put("ServiceBy", "").put("SupervisedBy", "").put("AssetId", "0")
                    .put("WatchTicket", "false").put("IsActive", "true").put("IsDeleted", "false");
            String id = db.insert("tickets", ticket);
            ticket.put("TicketNo", String.format("HD%04d", Integer.parseInt(id)));
            return SocietyServer.wrapped(SocietyServer.row("Column1", id + " " + ticket.getString("TicketNo")));
        });

        // The ticket's first note, with its attachment when FilePath holds one.
        server.on("CreateIssue", request -> {
            JSONObject ticket = db.find("tickets", "ID", SocietyServer.value(request, "TicketId"),
                    "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (ticket == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "No such ticket."));
            }
            addNote(db, ticket, SocietyServer.value(request, "Note"), SocietyServer.value(request, "CreatedBy"),
                    SocietyServer.value(request, "FileName"), SocietyServer.value(request, "FilePath"));
            return SocietyServer.wrapped(SocietyServer.row("Response", "Your issue has been saved."));
        });

        // ---- lists, searches and filters ----

        server.on("GetBindDetails", request ->
                shortList(db, SocietyServer.value(request, "SocietyId"), false, ""));
        server.on("TicketManamgementOpenTicketSearch", request ->
                shortList(db, SocietyServer.value(request, "SocietyId"), false, SocietyServer.value(request, "SearchString")));
        server.on("ClosedTickets_BindTicketDetails", request ->
                shortList(db, SocietyServer.value(request, "SocietyID"), true, ""));
        server.on("ClosedTickets_GetSearchData", request ->
                shortList(db, SocietyServer.value(request, "SocietyId"), true, SocietyServer.value(request, "SearchData")));
        server.on("GetBindFilter", request -> filter(db, request, false));
        server.on("ClosedTickets_GetBindFilter", request -> filter(db, request, true));

        // ---- one ticket ----

        server.on("BindClosedTicketDetails", request -> {
            JSONObject t = db.find("tickets", "ID", SocietyServer.value(request, "TicketId"),
                    "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (t == null) {
                return "[]";
            }
            JSONObject creator = db.find("members", "ID", t.getString("CreatedBy"));
            return SocietyServer.wrapped(SocietyServer.row("IssueType", t.getString("IssueType"),
                    "Ref_User_ID", t.getString("CreatedBy"), "ServiceBy", t.getString("ServiceBy"),
                    "SupervisedBy", t.getString("SupervisedBy"), "CategoryName", categoryName(db, t),
                    "TicketId", t.getString("ID"), "AssetId", t.getString("AssetId"),
                    "FlatNo", flatNo(db, t.getString("Flat")), "CreateBy", creator == null ? "" : Db.fullName(creator),
                    "LastUpdated", t.getString("LastUpdated"), "CreatedDate", t.getString("OpenedOn")));
        });

        // Empty values keep what the ticket has; status 3 closes it, any other reopens it. The
        // screen pops back once per row, so the reply is always exactly one row.
        server.on("EditHelpdesk", request -> {
            JSONObject t = db.find("tickets", "ID", SocietyServer.value(request, "TicketId"),
                    "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (t == null) {
                return SocietyServer.wrapped(SocietyServer.row("Column1", "No such ticket."));
            }
            for (String key : new String[]{"Category", "Status", "WatchTicket", "ServiceBy", "SupervisedBy",
                    "AssetId", "IsActive", "IsDeleted"}) {
                if (!SocietyServer.value(request, key).isEmpty()) {
                    t.put(key, SocietyServer.value(request, key));
                }
            }
            t.put("LastUpdated", Db.now(DATE_TIME)).put("LastUpdatedBy", SocietyServer.value(request, "LastUpdatedBy"));
            if (!SocietyServer.value(request, "Notes").isEmpty()) {
                addNote(db, t, SocietyServer.value(request, "Notes"), SocietyServer.value(request, "LastUpdatedBy"), "", "");
            }
            return SocietyServer.wrapped(SocietyServer.row("Column1", "Ticket " + t.getString("TicketNo")
                    + " saved as " + statusWord(t) + "."));
        });

        // ---- the resident behind a ticket ----

        server.on("OpenTicket_GetUserdetails", request -> {
            JSONObject m = db.find("members", "ID", SocietyServer.value(request, "Ref_User_ID"),
                    "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (m == null) {
                return "[]";
            }
            return SocietyServer.wrapped(SocietyServer.row("Fullname", Db.fullName(m),
                    "FlatNumber", flatNo(db, m.optString("FlatID")), "MobileNumber", m.optString("MobileNumber"),
                    "IntercomNo", m.optString("Intercom"), "EmailID", m.optString("EmailID"),
                    "ProfileImage", m.optString("ProfileImage"), "Occupation", m.optString("Occupation"),
                    "LanguagesSpoken", m.optString("LanguagesSpoken"), "Hobbies", m.optString("Hobbies"),
                    "HomePageBlog", m.optString("HomePageBlog"), "SocialNetwork", m.optString("SocialNetwork")));
        });

        server.on("OpenTicket_SendMail", request -> {
            String to = SocietyServer.value(request, "ReplyTo");
            if (to.isEmpty()) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "No e-mail address given."));
            }
            db.send("Email", to, SocietyServer.value(request, "Subject"), SocietyServer.value(request, "MsgSMSBody"), Db.now("dd-MM-yyyy HH:mm"));
            return SocietyServer.wrapped(SocietyServer.row("Response", "Mail sent to " + to + "."));
        });

        // ---- software help: tickets to the app's makers ----

        server.on("SuperAdminHelpDeskCategoryBind", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject c : db.table("softhelp_categories")) {
                rows.put(SocietyServer.row("Category", c.getString("Category"), "HelpDeskCatId", c.getString("ID")));
            }
            return SocietyServer.list(rows);
        });

        server.on("BindSubCategoryWithCategoryIdSA", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject s : db.where("softhelp_subcategories", "CategoryID", SocietyServer.value(request, "CategoryId"))) {
                rows.put(SocietyServer.row("HelpSubCatName", s.getString("HelpSubCatName"), "SubCatID", s.getString("ID")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("TicketRiseServices", request -> {
            String now = Db.now(DATE_TIME);
            String id = db.insert("softhelp_tickets", new JSONObject()
                    .put("SocietyID", SocietyServer.value(request, "SocietyId"))
                    .put("RegardingID", SocietyServer.value(request, "RegardingID"))
                    .put("SubCategory", SocietyServer.value(request, "SubCategory"))
                    .put("CommentQuestions", SocietyServer.value(request, "CommentQuestions"))
                    .put("IsUrgent", request.optInt("Argent") == 1 ? "true" : "false")
                    .put("Status", "0").put("CreateBy", SocietyServer.value(request, "CreateBy"))
                    .put("CreateDateTime", now).put("LastUpdated", now));
            for (int i = 1; i <= 4; i++) {
                saveSoftHelpFile(db, id, "", SocietyServer.value(request, "FileName" + i), SocietyServer.value(request, "FileData" + i));
            }
            return SocietyServer.wrapped(SocietyServer.row("Response", "Your ticket " + id + " has been raised."));
        });

        server.on("BindRiseTicketSuperAdmin", request -> {
            String societyId = SocietyServer.value(request, "SocietyId");
            JSONObject society = db.find("society", "ID", societyId);
            JSONArray rows = new JSONArray();
            for (JSONObject t : db.where("softhelp_tickets", "SocietyID", societyId)) {
                JSONObject creator = db.find("members", "ID", t.getString("CreateBy"));
                rows.put(SocietyServer.row("Ref_TicketID", t.getString("ID"),
                        "CreateDateTime", t.getString("CreateDateTime"),
                        "SocietyName", society == null ? "" : society.getString("SocietyName"),
                        "FullName", creator == null ? "" : Db.fullName(creator),
                        "CommentQuestions", t.getString("CommentQuestions"),
                        "Status", statusWord(t)));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("GetDetailsOFTicketToSuperAdmin", request -> {
            JSONObject t = db.find("softhelp_tickets", "ID", SocietyServer.value(request, "RefTicketID"));
            if (t == null) {
                return SocietyServer.wrapped(new JSONArray());
            }
            JSONObject category = db.find("softhelp_categories", "ID", t.getString("RegardingID"));
            String opened = t.getString("CreateDateTime");
            return SocietyServer.wrapped(SocietyServer.row("Ref_TicketID", t.getString("ID"),
                    "Category", category == null ? "" : category.getString("Category"),
                    "IsUrgent", t.getString("IsUrgent"), "Days", String.valueOf(daysSince(opened.substring(0, 10))),
                    "Status", t.getString("Status"), "LastUpdated", t.getString("LastUpdated"), "OpenedOn", opened));
        });

        server.on("ShowCommentOfTicketSuperAdmin", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject c : db.where("softhelp_comments", "TicketID", SocietyServer.value(request, "RefTicketID"))) {
                rows.put(SocietyServer.row("Comment", c.getString("Comment"),
                        "CreateDateTime", c.getString("CreateDateTime"), "FileName", c.getString("FileName")));
            }
            return SocietyServer.list(rows);
        });

        server.on("CommnetAndUpdateTicketSuperAdminUser", request -> {
            JSONObject t = db.find("softhelp_tickets", "ID", SocietyServer.value(request, "RefTicketID"),
                    "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (t == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "No such ticket."));
            }
            String now = Db.now(DATE_TIME);
            String id = db.insert("softhelp_comments", new JSONObject().put("TicketID", t.getString("ID"))
                    .put("Comment", SocietyServer.value(request, "CommentQuestions")).put("CreateBy", SocietyServer.value(request, "CreateBy"))
                    .put("CreateDateTime", now).put("FileName", SocietyServer.value(request, "FileName1")));
            saveSoftHelpFile(db, t.getString("ID"), id, SocietyServer.value(request, "FileName1"), SocietyServer.value(request, "FilePath1"));
            t.put("LastUpdated", now);
            return SocietyServer.wrapped(SocietyServer.row("Response", "Your comment has been saved."));
        });
    }

    /** A filter value that means "any": nothing, "All" or "0". */
    private static boolean any(String v) {
        return v.isEmpty() || "All".equalsIgnoreCase(v) || "0".equals(v);
    }

    private static String flatNo(Db db, String flatId) {
        JSONObject flat = db.find("flats", "ID", flatId);
        return flat == null ? "" : flat.optString("FlatNo");
    }

    private static List<JSONObject> societyFlats(Db db, String societyId) {
        List<JSONObject> flats = new ArrayList<JSONObject>();
        for (JSONObject flat : db.table("flats")) {
            JSONObject block = db.find("blocks", "ID", flat.optString("BlockID"));
            if (block != null && societyId.equals(block.optString("SocietyID"))) {
                flats.add(flat);
            }
        }
        return flats;
    }

    private static String categoryName(Db db, JSONObject ticket) {
        JSONObject c = db.find("helpdesk_categories", "ID", ticket.optString("Category"));
        return c == null ? "" : c.optString("Category");
    }

    /** The status as the app's status list names it. */
    private static String statusWord(JSONObject ticket) {
        String code = ticket.optString("Status");
        return code.matches("[0-3]") ? STATUS[Integer.parseInt(code)] : code;
    }

    private static boolean isClosed(JSONObject ticket) {
        return CLOSED.equals(ticket.optString("Status"));
    }

    /** Whole days from a yyyy/MM/dd date to today. */
    private static long daysSince(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : TimeUnit.MILLISECONDS.toDays(parseDate(Db.now(DATE)).getTime() - d.getTime());
    }

    /** A date as the screens send it, with or without leading zeros (2024/3/7 or 2024/03/07). */
    private static Date parseDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d");
            format.setLenient(false);
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static void addNote(Db db, JSONObject ticket, String note, String by, String fileName, String data)
            throws Exception {
        JSONObject row = new JSONObject().put("TicketID", ticket.getString("ID")).put("Note", note)
                .put("CreatedBy", by).put("CreatedDate", Db.now(DATE_TIME)).put("FileName", "").put("FilePath", "");
        String id = db.insert("ticket_notes", row);
        if (!data.isEmpty() && !fileName.isEmpty()) {
            String path = "/Tickets/" + ticket.getString("ID") + "/" + id + "-" + fileName;
            db.files.put(path, SocietyServer.fileBytes(fileName, URLDecoder.decode(data, "UTF-8")));
            row.put("FileName", fileName).put("FilePath", "~" + path);
        }
    }

    private static void saveSoftHelpFile(Db db, String ticketId, String commentId, String fileName, String data)
            throws Exception {
        if (data.isEmpty() || fileName.isEmpty()) {
            return;
        }
        JSONObject row = new JSONObject().put("TicketID", ticketId).put("CommentID", commentId)
                .put("FileName", fileName);
        String id = db.insert("softhelp_files", row);
        String path = "/SoftwareHelp/" + ticketId + "/" + id + "-" + fileName;
        db.files.put(path, SocietyServer.fileBytes(fileName, URLDecoder.decode(data, "UTF-8")));
        row.put("FilePath", "~" + path);
    }

    /** TicketNo, OpenedOn and Category of the society's open or closed tickets matching a search text. */
    private static String shortList(Db db, String societyId, boolean closed, String search) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject t : db.where("tickets", "SocietyID", societyId)) {
            if (isClosed(t) == closed && matchesSearch(db, t, search.toLowerCase())) {
                rows.put(SocietyServer.row("TicketNo", t.getString("TicketNo"), "OpenedOn", t.getString("OpenedOn"),
                        "Category", categoryName(db, t)));
            }
        }
        return SocietyServer.list(rows);
    }

    /** The search text in the ticket no., category, flat, opener's name or a note. */
    private static boolean matchesSearch(Db db, JSONObject t, String search) throws Exception {
        if (search.isEmpty()) {
            return true;
        }
        JSONObject creator = db.find("members", "ID", t.optString("CreatedBy"));
        StringBuilder text = new StringBuilder(t.getString("TicketNo")).append('\n').append(categoryName(db, t))
                .append('\n').append(flatNo(db, t.optString("Flat"))).append('\n')
                .append(creator == null ? "" : Db.fullName(creator));
        for (JSONObject note : db.where("ticket_notes", "TicketID", t.getString("ID"))) {
            text.append('\n').append(note.optString("Note"));
        }
        return text.toString().toLowerCase().contains(search);
    }

    /** The open or closed tickets that pass every filter value given; none found is a bare []. */
    private static String filter(Db db, JSONObject request, boolean closed) throws Exception {
        String ticketNo = SocietyServer.value(request, "Ticket");
        String category = SocietyServer.value(request, "Category");
        String type = SocietyServer.value(request, "IssueType");
        String servicedBy = SocietyServer.value(request, "servicesBy");
        String supervisedBy = SocietyServer.value(request, "SupBy");
        String flat = SocietyServer.value(request, "FlatNo");
        Date from = parseDate(SocietyServer.value(request, "FromDate"));
        Date to = parseDate(SocietyServer.value(request, "ToDate"));
        JSONArray rows = new JSONArray();
        for (JSONObject t : db.where("tickets", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
            Date opened = parseDate(t.getString("OpenedOn"));
            if (isClosed(t) != closed
                    || !any(ticketNo) && !ticketNo.equalsIgnoreCase(t.getString("TicketNo"))
                            && !ticketNo.equals(t.getString("ID"))
                    || !any(category) && !category.equals(t.getString("Category"))
                    || !any(type) && !type.equals(t.getString("IssueType"))
                    || !any(servicedBy) && !servicedBy.equals(t.getString("ServiceBy"))
                    || !any(supervisedBy) && !supervisedBy.equals(t.getString("SupervisedBy"))
                    || !any(flat) && !flat.equals(t.getString("Flat"))
                    || from != null && (opened == null || opened.before(from))
                    || to != null && (opened == null || opened.after(to))) {
                continue;
            }
            rows.put(filterRow(db, t));
        }
        return SocietyServer.list(rows);
    }

    private static JSONObject filterRow(Db db, JSONObject t) throws Exception {
        JSONObject creator = db.find("members", "ID", t.getString("CreatedBy"));
        JSONObject serviced = db.find("members", "ID", t.getString("ServiceBy"));
        JSONObject supervised = db.find("members", "ID", t.getString("SupervisedBy"));
        JSONObject sub = db.find("helpdesk_subcategories", "ID", t.getString("SubCategory"));
        List<JSONObject> notes = db.where("ticket_notes", "TicketID", t.getString("ID"));
        return SocietyServer.row("TicketId", t.getString("ID"), "TicketNo", t.getString("TicketNo"),
                "Category", categoryName(db, t), "Days", String.valueOf(daysSince(t.getString("OpenedOn"))),
                "HelpSubCatName", sub == null ? "" : sub.getString("HelpSubCatName"),
                "Note", notes.isEmpty() ? "" : notes.get(0).getString("Note"),
                "IsUrgent", t.getString("IsUrgent"), "OpenedOn", t.getString("OpenedOn"),
                "CreateBy", creator == null ? "" : Db.fullName(creator), "FlatNo", flatNo(db, t.getString("Flat")),
                "Status", statusWord(t), "Name", creator == null ? "" : Db.fullName(creator),
                "ServiceBy", serviced == null ? "" : Db.fullName(serviced),
                "SupervisedBy", supervised == null ? "" : Db.fullName(supervised),
                "LastUpdated", t.getString("LastUpdated"), "LastUpdated1", t.getString("LastUpdated"),
                "CreatedDate", t.getString("OpenedOn"), "WatchTicket", t.getString("WatchTicket"),
                "IssueType", t.getString("IssueType"));
    }
}
