/*
 * Part of the replacement web service (stubs/server): the endpoints of the broadcast screens.
 * An SMS, e-mail or flash message goes to an audience of the society's members (table
 * "members"), is stored in "broadcasts" and put into the outbox, at once or at its scheduled time.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BroadcastEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;

        // BrodcastBindBlocks, shared with the member screens, is in MemberEndpoints.

        server.on("BrodcastAllMemSubGroup", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject group : db.where("subgroups", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("Ref_Group_ID", group.getString("ID"), "GroupName", group.getString("GroupName")));
            }
            return SocietyServer.wrapped(rows);
        });

        // Sends the whole broadcast: the templates and the e-mail screen confirm it afterwards
        // with BrodcastSendEmail1, the general SMS screen does not.
        server.on("BrodcastSendEmail", request -> {
            List<JSONObject> to = audience(db, request);
            boolean email = "1".equals(request.optString("EmailSMSType"));
            boolean smsCopy = email && "1".equals(request.optString("SendSMS")) && !request.optString("Remark").isEmpty();
            String when = when(request);
            String kind = email ? (smsCopy ? "Email and SMS" : "Email") : "SMS";
            String status;
            if (to.isEmpty()) {
                status = "No members found for the chosen audience.";
            } else {
                if (email) {
                    String cc = request.optString("CC");
                    db.send("Email", join(to, "EmailID") + (cc.isEmpty() ? "" : "," + cc),
                            request.optString("Subject"), request.optString("MsgSMSBody"), when);
                }
                if (!email || smsCopy) {
                    db.send("SMS", join(to, "MobileNumber"), "",
                            request.optString(email ? "Remark" : "MsgSMSBody"), when);
                }
                String count = to.size() + (to.size() == 1 ? " member." : " members.");
                status = "2".equals(request.optString("SendType"))
                        ? kind + " scheduled for " + when + " to " + count : kind + " sent to " + count;
            }
            JSONObject record = record(request, to, email ? "Email" : "SMS", when, status)
                    .put("EmailSMSType", request.optString("EmailSMSType"))
                    .put("Subject", request.optString("Subject")).put("CC", request.optString("CC"))
                    .put("ReplyTo", request.optString("ReplyTo")).put("SendSMS", request.optString("SendSMS"))
                    .put("Remark", request.optString("Remark"))
                    .put("SendType", request.optString("SendType")).put("Confirmed", "0");
            String id = db.insert("broadcasts", record);
            return SocietyServer.wrapped(SocietyServer.row("Column1", id, "Message", status));
        });

        // The confirmation of the broadcast just stored: it sends nothing again and tells its status.
        server.on("BrodcastSendEmail1", request -> {
            List<JSONObject> sent = db.where("broadcasts", "SocietyID", request.optString("SocietyId"),
                    "CreateBy", request.optString("CreateBy"), "EmailSMSType", request.optString("EmailSMSType"),
                    "Body", request.optString("MsgSMSBody"));
            if (sent.isEmpty()) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "No such broadcast."));
            }
            JSONObject record = sent.get(sent.size() - 1);
            record.put("Confirmed", "1");
            return SocietyServer.wrapped(SocietyServer.row("Message", record.getString("Status")));
        });

        server.on("BrodcastSendFlash", request -> {
            List<JSONObject> to = audience(db, request);
            String when = Db.now("dd-MM-yyyy HH:mm");
            String status = "No members found for the chosen audience.";
            if (!to.isEmpty()) {
                db.send("Flash", join(to, "UserName"), "", request.optString("MsgSMSBody"), when);
                status = "Flash message sent to " + to.size() + (to.size() == 1 ? " member." : " members.");
            }
            db.insert("broadcasts", record(request, to, "Flash", when, status));
            return SocietyServer.wrapped(SocietyServer.row("Column1", status));
        });
    }

    private static JSONObject record(JSONObject request, List<JSONObject> to, String kind, String when,
                                     String status) throws Exception {
        return new JSONObject().put("SocietyID", request.optString("SocietyId"))
                .put("CreateBy", request.optString("CreateBy")).put("Kind", kind)
                .put("UserType", request.optString("UserType")).put("UserBlockGroup", request.optString("UserBlockGroup"))
                .put("IncludeManager", request.optString("IncludeManager"))
                .put("Body", request.optString("MsgSMSBody")).put("Recipients", join(to, "ID"))
                .put("When", when).put("Status", status);
    }

    /**
     * The approved members of the society that the audience names (UserType 1 to 9, with the block
     * or subgroup in UserBlockGroup), plus the society's manager when IncludeManager is "1".
     */
    static List<JSONObject> audience(Db db, JSONObject request) {
        String type = request.optString("UserType");
        String blockOrGroup = request.optString("UserBlockGroup");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject m : db.where("members", "SocietyID", request.optString("SocietyId"))) {
            boolean owner = "Owner".equals(m.optString("OwnerTenant"));
            boolean in;
            switch (type) {
                case "1": in = true; break;
                case "2": in = !m.optString("FlatID").isEmpty() && !"0".equals(m.optString("LivesHere")); break;
                case "3": in = "1".equals(m.optString("PrimaryContact")); break;
                case "4": in = owner; break;
                case "5": in = "Tenant".equals(m.optString("OwnerTenant")); break;
                case "6": in = "1".equals(m.optString("Committee")); break;
                case "7": in = blockOrGroup.equals(m.optString("BlockID")); break;
                case "8": in = owner && blockOrGroup.equals(m.optString("BlockID")); break;
                case "9": in = db.find("subgroup_members", "GroupID", blockOrGroup, "MemberID", m.optString("ID")) != null; break;
                default: in = false;
            }
            if ("1".equals(request.optString("IncludeManager")) && "1".equals(m.optString("Manager"))) {
                in = true;
            }
            if (in && "1".equals(m.optString("Approved", "1"))) {
                found.add(m);
            }
        }
        return found;
    }

    /**
     * "dd-MM-yyyy HH:mm" of a scheduled send (SendType "2"; SendDate "M-D-YYYY" or "M/D/YYYY",
     * SendTime the hour 0 to 23, SendMin the minute), else now.
     */
    static String when(JSONObject request) {
        if (!"2".equals(request.optString("SendType"))) {
            return Db.now("dd-MM-yyyy HH:mm");
        }
        String[] date = request.optString("SendDate").trim().split("[-/]");
        try {
            return String.format("%02d-%02d-%s %02d:%02d", Integer.parseInt(date[1]), Integer.parseInt(date[0]),
                    date[2], Integer.parseInt(request.optString("SendTime", "0")),
                    Integer.parseInt(request.optString("SendMin", "0")));
        } catch (RuntimeException e) {
            return request.optString("SendDate") + " " + request.optString("SendTime") + ":" + request.optString("SendMin");
        }
    }

    private static String join(List<JSONObject> rows, String column) {
        StringBuilder text = new StringBuilder();
        for (JSONObject row : rows) {
            if (!row.optString(column).isEmpty()) {
                text.append(text.length() == 0 ? "" : ",").append(row.optString(column));
            }
        }
        return text.toString();
    }
}
