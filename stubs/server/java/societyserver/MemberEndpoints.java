/*
 * Part of the replacement web service (stubs/server): the endpoints of the member screens (user
 * management, view member, helpers management) and the block list the broadcast screens share.
 * Members live in the one "members" table that login reads: Approved "0" = waiting for approval,
 * Active "0" = deactivated. Helpers are in "helpers", StaffType 1 Active, 2 Temp, 3 Retired.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class MemberEndpoints {

    static final String DUPLICATE = "Email Or Mobile No. Already Exists";
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    static void register(final SocietyServer server) {
        final Db db = server.db;

        // Shared with the broadcast screens: every caller reads BlockNo and BlockName, framed.
        server.on("BrodcastBindBlocks", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject block : db.where("blocks", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("BlockNo", block.getString("ID"), "BlockName", block.getString("BlockName")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ApproveUserBindBlocks", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject block : db.where("blocks", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("Ref_AddBlock_ID", block.getString("ID"), "BlockName", block.getString("BlockName")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ManageUserBindAccessLevel", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject level : db.where("access_levels", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("Ref_Authority_ID", level.getString("ID"),
                        "Authority_Name", level.getString("Authority_Name")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ManageUserBindDesignation", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject designation : db.where("designations", "SocietyID", SocietyServer.value(request, "SocietyId"))) {
                rows.put(SocietyServer.row("Ref_Des_Id", designation.getString("ID"),
                        "Designation", designation.getString("Designation")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ManageUserBindCountry", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject country : db.table("countries")) {
                rows.put(SocietyServer.row("ID", country.getString("ID"), "NAME", country.getString("NAME")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ManageUserBindState", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject state : db.where("states", "CountryID", SocietyServer.value(request, "CountryId"))) {
                rows.put(SocietyServer.row("ID", state.getString("ID"), "Name", state.getString("Name")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("ManageUserBindCity", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject city : db.where("cities", "StateID", SocietyServer.value(request, "StateID"))) {
                rows.put(SocietyServer.row("ID", city.getString("ID"), "NAME", city.getString("NAME")));
            }
            return SocietyServer.wrapped(rows);
        });

        // An admin-added member waits on the Unapproved tab until approved.
        server.on("AddUserSave", request -> {
            String societyId = SocietyServer.value(request, "SocietyId");
            if (taken(db, SocietyServer.value(request, "EmailID"), SocietyServer.value(request, "MobileNumber"), "")) {
                return SocietyServer.wrapped(SocietyServer.row("Response", DUPLICATE));
            }
            JSONObject block = db.find("blocks", "ID", SocietyServer.value(request, "Ref_Block_ID"), "SocietyID", societyId);
            if (block == null || db.find("access_levels", "ID", SocietyServer.value(request, "Ref_AuthorityID")) == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Please select a block and an access level."));
            }
            JSONObject flat = db.find("flats", "BlockID", block.getString("ID"), "FlatNo", SocietyServer.value(request, "FlatNo"));
            String flatId = flat != null ? flat.getString("ID")
                    : db.insert("flats", SocietyServer.row("BlockID", block.getString("ID"), "FlatNo", SocietyServer.value(request, "FlatNo")));
            String email = SocietyServer.value(request, "EmailID");
            JSONObject member = SocietyServer.row("SocietyID", societyId, "UserName", email,
                    "FirstName", SocietyServer.value(request, "FirstName"), "MiddleName", "", "LastName", SocietyServer.value(request, "LastName"),
                    "MobileNumber", SocietyServer.value(request, "MobileNumber"), "EmailID", email, "City", "",
                    "LoginType", SocietyServer.value(request, "LoginType").equals("2") ? "2" : "3", "ProfileImage", "",
                    "BlockID", block.getString("ID"), "FlatID", flatId, "Approved", "0",
                    "OwnerTenant", SocietyServer.value(request, "ResidentType").equals("2") ? "Tenant" : "Owner",
                    "Intercom", SocietyServer.value(request, "Intercom"), "JoinedOn", Db.now("dd-MM-yyyy"),
                    "AccessLevel", SocietyServer.value(request, "Ref_AuthorityID"), "Designation", "0", "Committee", "0",
                    "Active", SocietyServer.value(request, "IsActive").equals("true") ? "1" : "0",
                    "DateOfBirth", dob(SocietyServer.value(request, "DOBDatetime"), ""), "CreatedBy", SocietyServer.value(request, "CreatedBy"));
            db.insert("members", member);
            if (SocietyServer.value(request, "SendInvites").equals("true")) {
                JSONObject society = db.find("society", "ID", societyId);
                db.send("Email", email, "Invitation to " + society.getString("SocietyName"),
                        "Dear " + member.getString("FirstName") + ", you have been added to "
                                + society.getString("SocietyName") + ". You can use the society app once the"
                                + " committee approves your membership.", Db.now("dd-MM-yyyy HH:mm"));
            }
            return SocietyServer.wrapped(SocietyServer.row("Response", "Member Added Successfully."));
        });

        server.on("ManageUserUnapproved", request -> memberList(db,
                db.where("members", "SocietyID", SocietyServer.value(request, "SocietyId"), "Approved", "0")));

        server.on("ApproveUserBindInfo", request -> memberList(db, db.where("members",
                "SocietyID", SocietyServer.value(request, "SocietyId"), "BlockID", SocietyServer.value(request, "Ref_AddBlock_ID"), "Approved", "1")));

        server.on("ManageUserUnapprovedDelete", request -> {
            JSONObject member = member(db, request);
            String text = "Member not found.";
            if (member != null) {
                db.table("members").remove(member);
                text = "Member Deleted Successfully.";
            }
            return SocietyServer.wrapped(SocietyServer.row("Massage", text, "Message_Description", text));
        });

        server.on("ManageUserApprove", request -> {
            JSONObject member = member(db, request);
            String text = "Member not found.";
            if (member != null) {
                member.put("Approved", "1");
                text = "Member Approved Successfully.";
            }
            return SocietyServer.wrapped(SocietyServer.row("Response", text, "Message_Description", text));
        });

        // Not found: an empty framed list, which both edit screens pass over.
        server.on("ManageUserEditGetDetails", request -> {
            JSONObject member = member(db, request);
            if (member == null) {
                return SocietyServer.wrapped(new JSONArray());
            }
            JSONObject city = db.find("cities", "ID", member.optString("CityID"));
            JSONObject state = city == null ? null : db.find("states", "ID", city.getString("StateID"));
            String designation = member.optString("Designation");
            return SocietyServer.wrapped(SocietyServer.row("FirstName", member.getString("FirstName"),
                    "LastName", member.optString("LastName"), "MobileNumber", member.getString("MobileNumber"),
                    "EmailID", member.optString("EmailID"), "Address1", member.optString("Address1"),
                    "Pincode", member.optString("Pincode"), "Responsibilities", member.optString("Responsibilities"),
                    "ProfileImage", member.optString("ProfileImage"), "DateOfBirth", member.optString("DateOfBirth"),
                    "Ref_AuthorityID", member.optString("AccessLevel"),
                    "Ref_Des_Id", designation.equals("0") ? "" : designation,
                    "ID", state == null ? "" : state.getString("CountryID"), "ID1", state == null ? "" : state.getString("ID"),
                    "CityID", city == null ? "" : city.getString("ID"),
                    "IsActive", member.optString("Active", "1").equals("1") ? "true" : "false",
                    "IsCommitteMember", member.optString("Committee").equals("1") ? "true" : "false",
                    "Message_Description", "Member details"));
        });

        // Saves both screens' edits; approval and the member's own LoginType stay as they are.
        server.on("ApprovedSaveEdit", request -> {
            JSONObject member = db.find("members", "ID", SocietyServer.value(request, "Ref_User_ID"), "SocietyID", SocietyServer.value(request, "SocietyId"));
            if (member == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Member not found."));
            }
            if (taken(db, SocietyServer.value(request, "EmailID"), SocietyServer.value(request, "MobileNumber"), member.getString("ID"))) {
                return SocietyServer.wrapped(SocietyServer.row("Response", DUPLICATE));
            }
            if (member.optString("UserName").equalsIgnoreCase(member.optString("EmailID"))) {
                member.put("UserName", SocietyServer.value(request, "EmailID"));
            }
            JSONObject city = db.find("cities", "ID", SocietyServer.value(request, "Cityid"));
            if (city != null) {
                member.put("CityID", city.getString("ID")).put("City", city.getString("NAME"));
            }
            String pin = SocietyServer.value(request, "Pincode");
            String designation = SocietyServer.value(request, "Designation");
            member.put("FirstName", SocietyServer.value(request, "FirstName")).put("LastName", SocietyServer.value(request, "LastName"))
                    .put("Address1", SocietyServer.value(request, "Address1")).put("Pincode", pin.equals("0") ? "" : pin)
                    .put("AccessLevel", SocietyServer.value(request, "Ref_AuthorityID"))
                    .put("MobileNumber", SocietyServer.value(request, "MobileNumber")).put("EmailID", SocietyServer.value(request, "EmailID"))
                    .put("Committee", SocietyServer.value(request, "IsCommitteMember").equals("true") ? "1" : "0")
                    .put("Designation", designation.isEmpty() ? "0" : designation)
                    .put("Responsibilities", SocietyServer.value(request, "Responsibilities"))
                    .put("Active", SocietyServer.value(request, "IsActive").equals("false") ? "0" : "1")
                    .put("DateOfBirth", dob(SocietyServer.value(request, "DOBDatetime"), member.optString("DateOfBirth")));
            if (!SocietyServer.value(request, "log").isEmpty()) {
                db.insert("member_log", SocietyServer.row("MemberID", member.getString("ID"), "Log", SocietyServer.value(request, "log"),
                        "Active", member.getString("Active"), "By", SocietyServer.value(request, "CreatedBy"),
                        "When", Db.now("dd-MM-yyyy HH:mm")));
            }
            return SocietyServer.wrapped(SocietyServer.row("Response", "Member Updated Successfully."));
        });

        server.on("HelpersManagement_SearchData", request -> searchHelpers(db, request, "1"));
        server.on("HelpersManagement_SearchDataTemp", request -> searchHelpers(db, request, "2"));
        server.on("HelpersManagement_SearchDataRetired", request -> searchHelpers(db, request, "3"));

        server.on("HelpersMngt_BindStaffList", request ->
                helperList(db, db.where("helpers", "SocietyID", SocietyServer.value(request, "SocietyId"))));

        server.on("HelpersMngt_EditStaffBindDdl", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject category : db.where("staff_categories", "SocietyID", SocietyServer.value(request, "SocietyID"))) {
                rows.put(SocietyServer.row("Id", category.getString("ID"), "Name", category.getString("Name")));
            }
            return SocietyServer.wrapped(rows);
        });

        server.on("HelpersMngt_EditStaffBindDetails", request -> {
            JSONObject helper = db.find("helpers", "ID", SocietyServer.value(request, "ID"));
            if (helper == null) {
                return "[]";
            }
            JSONObject row = new JSONObject(helper.toString());
            row.remove("ID");
            row.remove("SocietyID");
            row.remove("FlatID");
            return SocietyServer.wrapped(row.put("StaffId", helper.getString("ID"))
                    .put("SocietyId", helper.getString("SocietyID")));
        });

        server.on("HelpersMngt_UpdateStaffDetails", request -> {
            JSONObject helper = db.find("helpers", "ID", SocietyServer.value(request, "StaffId"), "SocietyID", SocietyServer.value(request, "SocietyID"));
            if (helper == null) {
                return SocietyServer.wrapped(SocietyServer.row("Column1", "Staff not found."));
            }
            String category = SocietyServer.value(request, "Category");
            JSONObject byId = db.find("staff_categories", "ID", category, "SocietyID", helper.getString("SocietyID"));
            JSONObject byName = db.find("staff_categories", "Name", category, "SocietyID", helper.getString("SocietyID"));
            if (byId == null && byName == null || !SocietyServer.value(request, "StaffType").matches("[123]")) {
                return SocietyServer.wrapped(SocietyServer.row("Column1", "Please select a category and a staff type."));
            }
            for (String key : new String[] {"FirstName", "LastName", "BadgeNo", "Gender", "DateOfBirth", "ContactNo",
                    "Qualification", "Skills", "Languages", "Address", "RFIDNo", "Notes", "StaffType"}) {
                helper.put(key, SocietyServer.value(request, key));
            }
            helper.put("StaffCategoryID", (byId != null ? byId : byName).getString("ID"))
                    .put("UpdateBy", SocietyServer.value(request, "CreatedBy")).put("UpdateDate", Db.now("dd/MM/yyyy"));
            return SocietyServer.wrapped(SocietyServer.row("Column1", "Staff details updated successfully."));
        });
    }

    private static JSONObject member(Db db, JSONObject request) {
        return db.find("members", "ID", SocietyServer.value(request, "SocietyUserID"), "SocietyID", SocietyServer.value(request, "SocietyId"));
    }

    /** Whether another member (not exceptId) already has this e-mail or mobile number. */
    private static boolean taken(Db db, String email, String mobile, String exceptId) {
        for (JSONObject member : db.table("members")) {
            if (!member.optString("ID").equals(exceptId) && (member.optString("EmailID").equalsIgnoreCase(email)
                    && !email.isEmpty() || member.optString("MobileNumber").equals(mobile) && !mobile.isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A date of birth as stored (dd/MM/yyyy). Accepts the stored text unchanged, year first
     * (yyyy/M/d, the edit pickers) or month first (MM-dd-yyyy from the add form, MM/dd/yyyy from
     * the unapproved edit screen); anything else keeps the stored value.
     */
    static String dob(String text, String stored) {
        if (text.isEmpty() || text.equals(stored)) {
            return text;
        }
        String[] parts = text.split("[/-]");
        try {
            if (parts.length == 3 && parts[0].length() == 4) {
                return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).format(DOB);
            }
            if (parts.length == 3 && parts[2].length() == 4) {
                return LocalDate.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]), Integer.parseInt(parts[1])).format(DOB);
            }
        } catch (RuntimeException notADate) {
            // falls through
        }
        return stored;
    }

    /** Member rows as both member lists read them; none: a bare [] (the screens' no-data view). */
    private static String memberList(Db db, List<JSONObject> members) throws Exception {
        if (members.isEmpty()) {
            return "[]";
        }
        JSONArray rows = new JSONArray();
        for (JSONObject member : members) {
            JSONObject block = db.find("blocks", "ID", member.optString("BlockID"));
            JSONObject flat = db.find("flats", "ID", member.optString("FlatID"));
            rows.put(SocietyServer.row("Fullname", Db.fullName(member),
                    "mobilenumber", member.getString("MobileNumber"), "intercomno", member.optString("Intercom"),
                    "emailid", member.optString("EmailID"), "blockname", block == null ? "" : block.getString("BlockName"),
                    "flatno", flat == null ? "" : flat.getString("FlatNo"), "TenantOwner", member.optString("OwnerTenant"),
                    "CreatedDate", member.optString("JoinedOn"), "ref_user_id", member.getString("ID")));
        }
        return SocietyServer.wrapped(rows);
    }

    /** Helpers of one type, filtered by the one search key that holds a term (none: all of them). */
    private static String searchHelpers(Db db, JSONObject request, String staffType) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject helper : db.where("helpers", "SocietyID", SocietyServer.value(request, "SocietyID"), "StaffType", staffType)) {
            JSONObject row = helperRow(db, helper);
            if (matches(row.getString("BadgeNo"), SocietyServer.value(request, "BadgeNo")) && matches(row.getString("Name"), SocietyServer.value(request, "Name"))
                    && matches(row.getString("ContactNo"), SocietyServer.value(request, "ContactNo"))
                    && matches(row.getString("CategoryName"), SocietyServer.value(request, "Category"))
                    && matches(row.getString("Flat"), SocietyServer.value(request, "FlatNo"))
                    && matches(row.getString("BadgeNo") + "\n" + row.getString("Name") + "\n" + row.getString("ContactNo")
                            + "\n" + row.getString("CategoryName") + "\n" + row.getString("Flat"), SocietyServer.value(request, "Any"))) {
                found.add(helper);
            }
        }
        return helperList(db, found);
    }

    private static boolean matches(String value, String term) {
        return value.toLowerCase().contains(term.toLowerCase());
    }

    private static String helperList(Db db, List<JSONObject> helpers) throws Exception {
        if (helpers.isEmpty()) {
            return "[]";
        }
        JSONArray rows = new JSONArray();
        for (JSONObject helper : helpers) {
            rows.put(helperRow(db, helper));
        }
        return SocietyServer.wrapped(rows);
    }

    private static JSONObject helperRow(Db db, JSONObject helper) throws Exception {
        JSONObject flat = db.find("flats", "ID", helper.optString("FlatID"));
        JSONObject category = db.find("staff_categories", "ID", helper.optString("StaffCategoryID"));
        return SocietyServer.row("StaffId", helper.getString("ID"), "BadgeNo", helper.optString("BadgeNo"),
                "Flat", flat == null ? "" : flat.getString("FlatNo"),
                "Name", Db.fullName(helper),
                "CategoryName", category == null ? "" : category.getString("Name"), "Gender", helper.optString("Gender"),
                "ContactNo", helper.optString("ContactNo"), "Skills", helper.optString("Skills"),
                "Languages", helper.optString("Languages"));
    }
}
