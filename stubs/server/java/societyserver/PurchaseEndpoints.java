/*
 * Part of the replacement web service (stubs/server): the endpoints of the purchase screens
 * (vendors, accounts, terms, purchase requests with their items, approvers and their decisions) and
 * of Remind Defaulters (members' unpaid bills in the dues table, reminders into the outbox).
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers named handlers on the shared server for purchase requests and defaulter reminders,
 * working on rows of the in-memory Db. Creating a request inserts its row, then one item per
 * position of the '|'-separated comment, quantity and rate fields, and one undecided approver per
 * id in the comma list. A request's state is not stored: state() derives it on each call from the
 * approvers' decisions and Approvalsneeded. Both the filtered lists and decide() depend on that
 * derived state, and decide() records a decision only while the request is still open. The
 * defaulter list sums each member's dues that are at least Days old and filters them by block and
 * amount range. Reminders are appended to the outbox through db.send.
 */
class PurchaseEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;

        server.on("BindVendorDetails", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject vendor : db.where("vendors", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Vendormasterid", vendor.getString("ID"), "Vname", vendor.getString("Vname")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("BindAccountDetailsServices", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject account : db.where("accounts", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Chartofaccountname", account.getString("Chartofaccountname")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("BindTermsServices", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject terms : db.where("terms", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Termsid", terms.getString("ID"), "Termsname", terms.getString("Termsname")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("BindMemberDetailsForApprovals", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject member : db.where("members", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Userid", member.getString("ID"), "Nameofuser", Db.fullName(member)));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("CreatePurchaseRequestServices", request -> {
            if (text(request, "Title").trim().isEmpty() || text(request, "Description").trim().isEmpty()) {
                return SocietyServer.wrapped(SocietyServer.row("MESSAGE", "Please fill all the details"));
            }
            JSONObject purchase = SocietyServer.row("SocietyID", text(request, "SocietyId"),
                    "CreatedBy", text(request, "UserID"), "Title", text(request, "Title"),
                    "Description", text(request, "Description"), "VendorID", text(request, "Vendor"),
                    "Account", text(request, "Account"), "Approvalsneeded", text(request, "Approvalsneeded"),
                    "TermsID", text(request, "Terms"), "CreatedOn", Db.now("dd-MM-yyyy HH:mm"));
            String id = db.insert("purchase_requests", purchase);
            String[] comments = text(request, "Comments").split("\\|", -1);
            String[] quantities = text(request, "strQty").split("\\|", -1);
            String[] rates = text(request, "strRate").split("\\|", -1);
            for (int i = 0; i < Math.max(comments.length, Math.max(quantities.length, rates.length)); i++) {
                String comment = i < comments.length ? comments[i] : "";
                String quantity = i < quantities.length ? quantities[i] : "";
                String rate = i < rates.length ? rates[i] : "";
                if (!(comment + quantity + rate).isEmpty()) {
                    db.insert("purchase_items", SocietyServer.row("PurchaseRequestID", id, "Comment", comment,
                            "Qty", quantity, "Rate", rate));
                }
            }
            for (String userId : text(request, "ApproversList").split(",")) {
                if (!userId.trim().isEmpty()) {
                    db.insert("purchase_approvers", SocietyServer.row("PurchaseRequestID", id,
                            "UserID", userId.trim(), "Decision", "", "Remark", ""));
                }
            }
            JSONArray files = request.optJSONArray("FileList");
            for (int i = 0; files != null && i < files.length(); i++) {
                String fileName = files.getJSONObject(i).getString("FileName");
                // The app URL-encodes its Base64 text.
                byte[] data = SocietyServer.fileBytes(fileName,
                        URLDecoder.decode(files.getJSONObject(i).getString("FileData"), "UTF-8"));
                db.files.put("/PurchaseRequest/" + id + "/" + fileName, data);
                purchase.put("FilePath", "~/PurchaseRequest/" + id + "/" + fileName);
            }
            return SocietyServer.wrapped(SocietyServer.row("MESSAGE", "Purchase Request Successfully generated"));
        });

        server.on("BindPurchaseRequestDetails", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                JSONObject terms = db.find("terms", "ID", purchase.optString("TermsID"));
                rows.put(SocietyServer.row("Purchaserequestid", purchase.getString("ID"),
                        "Title", purchase.getString("Title"), "Description", purchase.optString("Description"),
                        "Vendor", vendorName(db, purchase), "Terms", terms == null ? "" : terms.getString("Termsname"),
                        "Approvalsneeded", purchase.optString("Approvalsneeded"),
                        "Approvers", approverNames(db, purchase, null)));
            }
            return new JSONObject().put("PurchaseRequestDetails", rows).toString();
        });

        server.on("DeletePurchaseRequest", request -> {
            final String id = request.optString("Purchaserequestid");
            JSONObject purchase = db.find("purchase_requests", "ID", id);
            if (purchase == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Request not found"));
            }
            db.table("purchase_requests").remove(purchase);
            db.table("purchase_items").removeIf(item -> id.equals(item.optString("PurchaseRequestID")));
            db.table("purchase_approvers").removeIf(approver -> id.equals(approver.optString("PurchaseRequestID")));
            db.files.keySet().removeIf(path -> path.startsWith("/PurchaseRequest/" + id + "/"));
            return SocietyServer.wrapped(SocietyServer.row("Response", "Request Deleted Successfully"));
        });

        server.on("BindPurchaseRequestGrid", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Purchaserequestid", purchase.getString("ID"),
                        "Title", purchase.getString("Title"), "Vendorname", vendorName(db, purchase)));
            }
            return SocietyServer.list(rows);
        });

        server.on("PurchaseRequestApproved", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                if ("Approved".equals(state(db, purchase))) {
                    rows.put(listRow(db, purchase));
                }
            }
            return SocietyServer.list(rows);
        });

        server.on("PurchaseRequestUnApproved", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                if (!"Approved".equals(state(db, purchase))) {
                    rows.put(listRow(db, purchase).put("Approvedname", approverNames(db, purchase, "Approved"))
                            .put("Unapprovedname", approverNames(db, purchase, ""))
                            .put("Rejectedname", approverNames(db, purchase, "Rejected")));
                }
            }
            return SocietyServer.list(rows);
        });

        server.on("PurchaseRequestApprovedByMe", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                if (db.find("purchase_approvers", "PurchaseRequestID", purchase.getString("ID"),
                        "UserID", request.optString("UserID"), "Decision", "Approved") != null) {
                    rows.put(listRow(db, purchase));
                }
            }
            return SocietyServer.list(rows);
        });

        server.on("PurchaseRequestUnApprovedByMe", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject purchase : db.where("purchase_requests", "SocietyID", request.optString("SocietyId"))) {
                if ("Open".equals(state(db, purchase)) && db.find("purchase_approvers", "PurchaseRequestID",
                        purchase.getString("ID"), "UserID", request.optString("UserID"), "Decision", "") != null) {
                    rows.put(listRow(db, purchase));
                }
            }
            return SocietyServer.list(rows);
        });

        // The app sends the society id under "Response"; the request id alone names the request.
        server.on("SaveApproveServices", request -> SocietyServer.wrapped(SocietyServer.row("Response",
                decide(db, request, "Approved", "Approved Sucessfully"))));

        server.on("RejectPurchaseRequest", request -> SocietyServer.wrapped(SocietyServer.row("Response",
                decide(db, request, "Rejected", "Rejected Successfully"))));

        server.on("BindUsersBlocks", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject block : db.where("blocks", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("BlockName", block.getString("BlockName"), "BlockNo", block.getString("ID")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("Getdefaulterslist", request -> {
            long days = Long.parseLong(text(request, "Days").trim());
            BigDecimal from = amount(text(request, "FromRupees"), null);
            BigDecimal to = amount(text(request, "ToRupees"), null);
            String blockName = text(request, "NoBlock");
            JSONArray rows = new JSONArray();
            for (JSONObject member : db.where("members", "SocietyID", request.optString("SocietyId"))) {
                JSONObject block = db.find("blocks", "ID", member.optString("BlockID"));
                String memberBlock = block == null ? "" : block.getString("BlockName");
                if (!blockName.isEmpty() && !blockName.equals(memberBlock)) {
                    continue;
                }
                BigDecimal principle = BigDecimal.ZERO;
                BigDecimal interest = BigDecimal.ZERO;
                long oldest = -1;
                List<String> postedBy = new ArrayList<String>();
                for (JSONObject bill : db.where("dues", "MemberID", member.getString("ID"))) {
                    long age = ChronoUnit.DAYS.between(LocalDate.parse(bill.getString("BillDate")), LocalDate.now());
                    if (age >= days) {
                        principle = principle.add(amount(bill.optString("Principle"), BigDecimal.ZERO));
                        interest = interest.add(amount(bill.optString("Interest"), BigDecimal.ZERO));
                        oldest = Math.max(oldest, age);
                        if (!postedBy.contains(bill.optString("PostedBy"))) {
                            postedBy.add(bill.optString("PostedBy"));
                        }
                    }
                }
                BigDecimal due = principle.add(interest);
                if (oldest < 0 || (from != null && due.compareTo(from) < 0) || (to != null && due.compareTo(to) > 0)) {
                    continue;
                }
                JSONObject flat = db.find("flats", "ID", member.optString("FlatID"));
                rows.put(SocietyServer.row("Memberid", member.getString("ID"), "MemberName", Db.fullName(member),
                        "Flatno", flat == null ? "" : flat.getString("FlatNo"), "BlockName", memberBlock,
                        "Principle", plain(principle), "Interest", plain(interest), "Due", plain(due),
                        "Noofdays", String.valueOf(oldest), "MobileNumber", member.optString("MobileNumber"),
                        "EmailID", member.optString("EmailID"), "postedby", String.join(", ", postedBy)));
            }
            return SocietyServer.list(rows);
        });

        server.on("SendEmailToDefaulterUser", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject member : recipients(db, request)) {
                String when = sendTime(request);
                db.send("Email", member.getString("EmailID"), text(request, "Subject"), text(request, "MsgSMSBody"), when);
                List<JSONObject> outbox = db.table("outbox");
                if (!text(request, "ReplyTo").isEmpty()) {
                    outbox.get(outbox.size() - 1).put("ReplyTo", text(request, "ReplyTo"));
                }
                if (!text(request, "CC").isEmpty()) {
                    db.send("Email", text(request, "CC"), text(request, "Subject"), text(request, "MsgSMSBody"), when);
                }
                rows.put(SocietyServer.row("Response", "Email sent to " + Db.fullName(member)));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("SendSMSToDefaulterUser", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject member : recipients(db, request)) {
                db.send("SMS", member.getString("MobileNumber"), "", text(request, "MsgSMSBody"), sendTime(request));
                rows.put(SocietyServer.row("Response", "SMS sent to " + Db.fullName(member)));
            }
            if (rows.length() == 0) {
                rows.put(SocietyServer.row("Response", "No member selected"));
            }
            return SocietyServer.wrapped(rows);
        });
    }

    /** A request's value as text; a missing key or JSON null gives "". */
    private static String text(JSONObject request, String key) {
        return request.isNull(key) ? "" : request.optString(key);
    }

    private static String vendorName(Db db, JSONObject purchase) {
        JSONObject vendor = db.find("vendors", "ID", purchase.optString("VendorID"));
        return vendor == null ? "" : vendor.optString("Vname");
    }

    /** Names of the request's approvers with the given decision ("" = not yet decided; null = all). */
    private static String approverNames(Db db, JSONObject purchase, String decision) {
        List<String> names = new ArrayList<String>();
        for (JSONObject approver : db.where("purchase_approvers", "PurchaseRequestID", purchase.optString("ID"))) {
            JSONObject member = db.find("members", "ID", approver.optString("UserID"));
            if (member != null && (decision == null || decision.equals(approver.optString("Decision")))) {
                names.add(Db.fullName(member));
            }
        }
        return String.join(", ", names);
    }

    /**
     * "Rejected" once an approver has rejected it, "Approved" once as many approvers as it needs
     * (all of them when the number is not given) have approved, else "Open".
     */
    private static String state(Db db, JSONObject purchase) {
        List<JSONObject> approvers = db.where("purchase_approvers", "PurchaseRequestID", purchase.optString("ID"));
        int approved = 0;
        for (JSONObject approver : approvers) {
            if ("Rejected".equals(approver.optString("Decision"))) {
                return "Rejected";
            }
            if ("Approved".equals(approver.optString("Decision"))) {
                approved++;
            }
        }
        int needed;
        try {
            needed = Integer.parseInt(purchase.optString("Approvalsneeded").trim());
        } catch (NumberFormatException e) {
            needed = approvers.size();
        }
        return approved > 0 && approved >= needed ? "Approved" : "Open";
    }

    /** Request id, title, vendor, description and amount (the items' quantity times rate). */
    private static JSONObject listRow(Db db, JSONObject purchase) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject item : db.where("purchase_items", "PurchaseRequestID", purchase.getString("ID"))) {
            total = total.add(amount(item.optString("Qty"), BigDecimal.ZERO)
                    .multiply(amount(item.optString("Rate"), BigDecimal.ZERO)));
        }
        return SocietyServer.row("Purchaserequestid", purchase.getString("ID"), "Title", purchase.getString("Title"),
                "Vendorname", vendorName(db, purchase), "Description", purchase.optString("Description"),
                "Amt", plain(total));
    }

    /** Records the user's decision on an open request they are an approver of. */
    private static String decide(Db db, JSONObject request, String decision, String done) throws Exception {
        JSONObject purchase = db.find("purchase_requests", "ID", request.optString("Purchaserequestid"));
        JSONObject approver = db.find("purchase_approvers", "PurchaseRequestID", request.optString("Purchaserequestid"),
                "UserID", request.optString("UserID"));
        if (purchase == null || approver == null) {
            return "You are not an approver of this request";
        }
        if (!approver.optString("Decision").isEmpty() || !"Open".equals(state(db, purchase))) {
            return "This request is already decided";
        }
        approver.put("Decision", decision).put("Remark", text(request, "ApproverRemark"))
                .put("DecidedOn", Db.now("dd-MM-yyyy HH:mm"));
        return done;
    }

    private static BigDecimal amount(String text, BigDecimal otherwise) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String plain(BigDecimal number) {
        return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
    }

    /** The society's members named in RefUserId ("1,2"). */
    private static List<JSONObject> recipients(Db db, JSONObject request) {
        List<JSONObject> members = new ArrayList<JSONObject>();
        for (String id : text(request, "RefUserId").split(",")) {
            JSONObject member = db.find("members", "ID", id.trim(), "SocietyID", text(request, "SocietyId"));
            if (member != null && !members.contains(member)) {
                members.add(member);
            }
        }
        return members;
    }

    /** SendDate "yyyy/M/d", SendTime (hour of day) and SendMin as "dd-MM-yyyy HH:mm". */
    private static String sendTime(JSONObject request) {
        try {
            SimpleDateFormat sent = new SimpleDateFormat("yyyy/M/d H:m");
            sent.setLenient(false);
            return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(sent.parse(text(request, "SendDate") + " "
                    + text(request, "SendTime") + ":" + text(request, "SendMin")));
        } catch (Exception e) {
            return Db.now("dd-MM-yyyy HH:mm");
        }
    }
}
