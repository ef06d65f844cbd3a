/*
 * Part of the replacement web service (stubs/server): the endpoints of the meeting screens.
 *
 * Tables: meetings (MeetingDate yyyy-MM-dd, MeetingTHour 0-23, MeetingTMin, Duration in hours,
 * Ref_AttendeesType_Id 1 committee / 2 owners / 3 all users), meeting_agendas, meeting_invitees
 * (Role "Committee" or "OfficeStaff") and meeting_files (the attachment's bytes are in Db.files
 * under its FilePath without the "~"). The committee and the office staff are the members with
 * Committee "1" and OfficeStaff "1". A meeting is open until its date and time plus its duration
 * have passed on the server's clock, and closed after that; nothing else opens or closes one.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class MeetingEndpoints {

    private static final String[] ATTENDEES = {"", "Association Committee", "Owners", "All Users"};

    static void register(final SocietyServer server) {
        final Db db = server.db;

        server.on("MeetingAttendees", request -> memberList(db, request.optString("SocietyId"), "Committee", "[]"));

        // An empty office staff list is the wrapped empty array: the caller takes a bare "[]" for
        // a failure.
        server.on("BindOfficeStaff", request -> memberList(db, request.optString("SocietyId"), "OfficeStaff",
                SocietyServer.wrapped(new JSONArray())));

        server.on("CreateMeeting", request -> {
            String societyId = request.optString("SocietyId");
            JSONObject creator = db.find("members", "ID", request.optString("CreatedBy"), "SocietyID", societyId);
            LocalDate date = parseDate(request.optString("MeetingDate"));
            if (creator == null || date == null || request.optString("MeetingTopic").isEmpty()) {
                return SocietyServer.wrapped(SocietyServer.row("Ref_Meeting_Id", ""));
            }
            JSONObject meeting = new JSONObject()
                    .put("SocietyID", societyId)
                    .put("MeetingNO", String.valueOf(db.where("meetings", "SocietyID", societyId).size() + 1))
                    .put("Invitedby", Db.fullName(creator))
                    .put("CreatedBy", creator.getString("ID"))
                    .put("CreateDate", Db.now("dd/MM/yyyy"));
            // The agendas come one by one through MeetingAgenda; AgendaDescription is not used.
            setMeeting(meeting, request, date, hours(request.optString("Duration"), 0));
            String id = db.insert("meetings", meeting);
            setInvitees(db, id, request);
            addFile(db, id, creator.getString("ID"), request.optString("FileName"), request.optString("FileData1"));
            return SocietyServer.wrapped(SocietyServer.row("Ref_Meeting_Id", id));
        });

        server.on("MeetingAgenda", request -> {
            JSONObject meeting = db.find("meetings", "ID", request.optString("MeetingID"),
                    "SocietyID", request.optString("SocietyId"));
            if (meeting == null) {
                return "[]";
            }
            String id = db.insert("meeting_agendas", new JSONObject().put("MeetingID", meeting.getString("ID"))
                    .put("AgendaDescription", request.optString("AgendaDescription"))
                    .put("CreatedBy", request.optString("CreatedBy")));
            return SocietyServer.wrapped(SocietyServer.row("Column1", id));
        });

        server.on("OpenMeeting", request -> shortList(meetings(db, request.optString("SocietyId"), true, "", "All")));
        server.on("ListClosedMeeting", request -> shortList(meetings(db, request.optString("SocietyId"), false, "", "All")));
        server.on("OpenSearch", request -> searchList(meetings(db, request.optString("SocietyId"), true,
                request.optString("Meeting"), request.optString("SearchType"))));
        server.on("CloseSearch", request -> searchList(meetings(db, request.optString("SocietyId"), false,
                request.optString("Meeting"), request.optString("SearchType"))));

        // The one reply that is a plain object. Duration goes out as the spinner index (hours - 1).
        server.on("GetMeetingDedatilsForEdit", request -> {
            JSONObject meeting = meeting(db, request.optString("SocietyID"), request.optString("MeetingId"));
            String id = meeting.getString("ID");
            JSONArray agendas = new JSONArray();
            for (JSONObject agenda : db.where("meeting_agendas", "MeetingID", id)) {
                agendas.put(SocietyServer.row("AgendaDescription", agenda.getString("AgendaDescription"),
                        "Ref_AgendaID", agenda.getString("ID")));
            }
            return SocietyServer.row("Date", date(meeting), "Time", time(meeting),
                    "MeetingTHour", meeting.getString("MeetingTHour"), "MeetingTMin", meeting.getString("MeetingTMin"),
                    "MeetingTopic", meeting.getString("MeetingTopic"), "Venue", meeting.getString("Venue"),
                    "MeetingNotes", meeting.getString("MeetingNotes"),
                    "Duration", String.valueOf(Integer.parseInt(meeting.getString("Duration")) - 1),
                    "GetAgendaDetails", agendas,
                    "Ref_AttendeesType_Id", meeting.getString("Ref_AttendeesType_Id"),
                    "GetCommitteeDetails", checklist(db, meeting, "Committee"),
                    "GetOfficeStaffDetails", checklist(db, meeting, "OfficeStaff"),
                    "SendAlert", meeting.getString("SendAlert")).toString();
        });

        server.on("GetFileForEditMeeting", request -> {
            JSONObject meeting = meeting(db, request.optString("SocietyId"), request.optString("MeetingID"));
            JSONArray rows = new JSONArray();
            for (JSONObject file : db.where("meeting_files", "MeetingID", meeting.getString("ID"))) {
                JSONObject uploader = db.find("members", "ID", file.getString("UploadedBy"));
                rows.put(SocietyServer.row("id", file.getString("ID"),
                        "firstname", uploader == null ? "" : uploader.getString("FirstName"),
                        "CreateDate", file.getString("CreateDate"), "FileName", file.getString("FileName"),
                        "FilePath", file.getString("FilePath")));
            }
            return SocietyServer.list(rows);
        });

        server.on("DeleteFileForMeeting", request -> {
            JSONObject file = db.find("meeting_files", "ID", request.optString("FileID"));
            if (file == null || db.find("meetings", "ID", file.getString("MeetingID"),
                    "SocietyID", request.optString("SocietyId")) == null) {
                return SocietyServer.wrapped(SocietyServer.row("Response", "Document not found"));
            }
            db.table("meeting_files").remove(file);
            db.files.remove(file.getString("FilePath").replace("~", ""));
            return SocietyServer.wrapped(SocietyServer.row("Response", "Delete Document Successfully"));
        });

        // Duration comes as the spinner index, MeetingDate as dd/MM/yyyy (or as sent by Create).
        // Agendas with an id are updated (deleted when blank), those with id "0" added; the
        // invitees are replaced by the ticked ones.
        server.on("EditaMeeting", request -> {
            JSONObject meeting = meeting(db, request.optString("SocietyId"), request.optString("MeetingID"));
            String id = meeting.getString("ID");
            LocalDate date = parseDate(request.optString("MeetingDate"));
            setMeeting(meeting, request, date != null ? date : LocalDate.parse(meeting.getString("MeetingDate")),
                    hours(request.optString("Duration"), 1));
            JSONArray agendas = request.optJSONArray("AgendaDetails");
            for (int i = 0; agendas != null && i < agendas.length(); i++) {
                JSONObject item = agendas.getJSONObject(i);
                String text = item.optString("AgendaDescription").trim();
                JSONObject agenda = db.find("meeting_agendas", "ID", item.optString("Ref_AgendaID"), "MeetingID", id);
                if (agenda != null && text.isEmpty()) {
                    db.table("meeting_agendas").remove(agenda);
                } else if (agenda != null) {
                    agenda.put("AgendaDescription", text);
                } else if (!text.isEmpty()) {
                    db.insert("meeting_agendas", new JSONObject().put("MeetingID", id)
                            .put("AgendaDescription", text).put("CreatedBy", request.optString("LastUpdatedBy")));
                }
            }
            db.table("meeting_invitees").removeAll(db.where("meeting_invitees", "MeetingID", id));
            setInvitees(db, id, request);
            addFile(db, id, request.optString("LastUpdatedBy"), request.optString("FileName1"), request.optString("FileData1"));
            return SocietyServer.wrapped(SocietyServer.row("Column1", "Updated Successfully"));
        });
    }

    /** The society's members flagged in the column, as {Ref_User_ID, Name}; empty gives the given reply. */
    private static String memberList(Db db, String societyId, String flag, String empty) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject member : db.where("members", "SocietyID", societyId, flag, "1")) {
            rows.put(SocietyServer.row("Ref_User_ID", member.getString("ID"), "Name", Db.fullName(member)));
        }
        return rows.length() == 0 ? empty : SocietyServer.wrapped(rows);
    }

    private static JSONObject meeting(Db db, String societyId, String id) {
        JSONObject meeting = db.find("meetings", "ID", id, "SocietyID", societyId);
        if (meeting == null) {
            throw new IllegalArgumentException("No meeting " + id + " in society " + societyId);
        }
        return meeting;
    }

    /** The fields Create and Edit both send, with the hour as 0-23 and a trailing comma dropped from SendAlert. */
    private static void setMeeting(JSONObject meeting, JSONObject request, LocalDate date, int hours)
            throws Exception {
        meeting.put("MeetingDate", date.toString())
                .put("MeetingTHour", String.valueOf(Integer.parseInt(request.optString("MeetingTHour").trim())))
                .put("MeetingTMin", String.valueOf(Integer.parseInt(request.optString("MeetingTMin").trim())))
                .put("Duration", String.valueOf(hours))
                .put("MeetingTopic", request.optString("MeetingTopic"))
                .put("Venue", request.optString("Venue"))
                .put("MeetingNotes", request.optString("MeetingNotes"))
                .put("Ref_AttendeesType_Id", request.optString("Ref_AttendeesType_Id"))
                .put("SendAlert", request.optString("SendAlert").replaceAll(",$", ""))
                .put("LastUpdatedBy", request.optString("LastUpdatedBy"));
    }

    /** Create sends the hours "1".."5", Edit the spinner index 0..4 (offset 1). */
    private static int hours(String value, int offset) {
        return Integer.parseInt(value.trim()) + offset;
    }

    /** yyyy-MM-dd (Create) or dd/MM/yyyy (Edit and the Date this server sends); null if neither. */
    static LocalDate parseDate(String text) {
        try {
            return text.contains("/") ? LocalDate.parse(text, DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                    : LocalDate.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static LocalDateTime start(JSONObject meeting) {
        return LocalDate.parse(meeting.optString("MeetingDate")).atTime(
                Integer.parseInt(meeting.optString("MeetingTHour")), Integer.parseInt(meeting.optString("MeetingTMin")));
    }

    private static String date(JSONObject meeting) {
        return start(meeting).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String time(JSONObject meeting) {
        return start(meeting).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
    }

    /** Committee and office staff ids, comma-joined; "", "0" and "null" (none chosen) are skipped. */
    private static void setInvitees(Db db, String meetingId, JSONObject request) throws Exception {
        String[] roles = {"Committee", "OfficeStaff"};
        String[] keys = {"ManagmentCommitteeId", "OfficeStaffId"};
        for (int r = 0; r < roles.length; r++) {
            for (String userId : request.optString(keys[r]).split(",")) {
                userId = userId.trim();
                if (!userId.isEmpty() && !userId.equals("0") && !userId.equals("null")) {
                    db.insert("meeting_invitees", new JSONObject().put("MeetingID", meetingId)
                            .put("UserID", userId).put("Role", roles[r]));
                }
            }
        }
    }

    /**
     * Stores an attachment. The app sends an image as the base64 of its JPEG, and any other file as
     * the base64 of its base64 text; the file is served at its FilePath without the "~".
     */
    private static void addFile(Db db, String meetingId, String userId, String fileName, String data) throws Exception {
        if (fileName.isEmpty() || data.isEmpty()) {
            return;
        }
        byte[] bytes = SocietyServer.fileBytes(fileName, data);
        JSONObject file = new JSONObject().put("MeetingID", meetingId).put("FileName", fileName)
                .put("UploadedBy", userId).put("CreateDate", Db.now("dd/MM/yyyy"));
        String id = db.insert("meeting_files", file);
        String path = "/Meetings/" + id + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        file.put("FilePath", "~" + path);
        db.files.put(path, bytes);
    }

    /**
     * The society's open (or closed) meetings whose field chosen by the search type contains the
     * text: Topic the topic, Agenda an agenda item, Minutes and Resolution the notes (the app keeps
     * no minutes or resolutions), All any of these or the venue. Empty text matches every meeting.
     * Open ones come soonest first, closed ones latest first.
     */
    private static List<JSONObject> meetings(Db db, String societyId, boolean open, String text, String type)
            throws Exception {
        LocalDateTime now = LocalDateTime.now();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject meeting : db.where("meetings", "SocietyID", societyId)) {
            LocalDateTime end = start(meeting).plusHours(Integer.parseInt(meeting.getString("Duration")));
            if (end.isAfter(now) != open) {
                continue;
            }
            StringBuilder agendas = new StringBuilder();
            for (JSONObject agenda : db.where("meeting_agendas", "MeetingID", meeting.getString("ID"))) {
                agendas.append(agenda.getString("AgendaDescription")).append('\n');
            }
            String haystack;
            if (type.equals("Topic")) {
                haystack = meeting.getString("MeetingTopic");
            } else if (type.equals("Agenda")) {
                haystack = agendas.toString();
            } else if (type.equals("Minutes") || type.equals("Resolution")) {
                haystack = meeting.getString("MeetingNotes");
            } else {
                haystack = meeting.getString("MeetingTopic") + '\n' + meeting.getString("Venue") + '\n'
                        + meeting.getString("MeetingNotes") + '\n' + agendas;
            }
            if (haystack.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(meeting);
            }
        }
        Comparator<JSONObject> byStart = Comparator.comparing(MeetingEndpoints::start);
        found.sort(open ? byStart : byStart.reversed());
        return found;
    }

    /** The list rows; an empty list is the bare "[]" the callers test for. */
    private static String shortList(List<JSONObject> meetings) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject meeting : meetings) {
            rows.put(SocietyServer.row("Ref_Meeting_Id", meeting.getString("ID"),
                    "MeetingTopic", meeting.getString("MeetingTopic"), "Date", date(meeting),
                    "AttendeesType", attendees(meeting)));
        }
        return SocietyServer.list(rows);
    }

    private static String searchList(List<JSONObject> meetings) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject meeting : meetings) {
            rows.put(SocietyServer.row("Ref_Meeting_Id", meeting.getString("ID"),
                    "Ref_User_ID", meeting.getString("CreatedBy"), "MeetingNO", meeting.getString("MeetingNO"),
                    "Date", date(meeting), "IsFinalize", "0", "Time", time(meeting),
                    "Duration", meeting.getString("Duration"), "Reopen", "0", "IsFinalize1", "0",
                    "MeetingTopic", meeting.getString("MeetingTopic"), "Invitedby", meeting.getString("Invitedby"),
                    "AttendeesType", attendees(meeting), "SendMail", "0", "SendMailAndSMS", "0"));
        }
        return SocietyServer.list(rows);
    }

    private static String attendees(JSONObject meeting) {
        String type = meeting.optString("Ref_AttendeesType_Id");
        return type.matches("[1-3]") ? ATTENDEES[Integer.parseInt(type)] : "";
    }

    /** Every committee member (or office staff member) of the society, the invited ones Selected "1". */
    private static JSONArray checklist(Db db, JSONObject meeting, String role) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject member : db.where("members", "SocietyID", meeting.getString("SocietyID"), role, "1")) {
            boolean invited = db.find("meeting_invitees", "MeetingID", meeting.getString("ID"),
                    "UserID", member.getString("ID"), "Role", role) != null;
            rows.put(SocietyServer.row("Attendees", Db.fullName(member), "ID", member.getString("ID"),
                    "Selected", invited ? "1" : "0"));
        }
        return rows;
    }
}
