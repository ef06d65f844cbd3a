/*
 * Part of the replacement web service (stubs/server): login, one-time passwords, password change
 * and the home screen's advertisements; registerAbout: notifications and the About Society screen.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

class CoreEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final SocietyServer server) {
        final Db db = server.db;

        server.on("Login", request -> {
            JSONObject user = findUser(db, request.optString("UserName"));
            String password = request.optString("Password");
            boolean byPassword = user != null && password.equals(user.optString("Password"));
            boolean byOtp = user != null && !user.optString("OTP").isEmpty() && password.equals(user.optString("OTP"));
            if (!byPassword && !byOtp) {
                return SocietyServer.wrapped(SocietyServer.row("IsLogin", "False",
                        "Message", "Invalid user name or password"));
            }
            if (byOtp) {
                user.remove("OTP");
            }
            JSONObject society = db.find("society", "ID", user.getString("SocietyID"));
            return SocietyServer.wrapped(SocietyServer.row("IsLogin", "True",
                    "UserName", user.getString("UserName"), "Ref_User_ID", user.getString("ID"),
                    "FirstName", user.getString("FirstName"), "MiddleName", user.optString("MiddleName"),
                    "LastName", user.getString("LastName"), "MobileNumber", user.getString("MobileNumber"),
                    "City", user.optString("City"), "SocietyID", user.getString("SocietyID"),
                    "SocietyName", society.getString("SocietyName"), "LoginType", user.getString("LoginType"),
                    "ProfileImage", user.optString("ProfileImage")));
        });

        server.on("ForgotPassword", request -> {
            JSONObject user = findUser(db, request.optString("UserName"));
            if (user == null) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "No user with this user name or mobile no."));
            }
            String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
            user.put("OTP", otp);
            String text = "Your one-time password is " + otp;
            db.send("SMS", user.getString("MobileNumber"), "One-time password", text, Db.now("dd-MM-yyyy HH:mm"));
            db.send("Email", user.getString("EmailID"), "One-time password", text, Db.now("dd-MM-yyyy HH:mm"));
            return SocietyServer.wrapped(SocietyServer.row("Password", "Sent"));
        });

        server.on("ChangePassword", request -> {
            JSONObject user = db.find("members", "ID", request.optString("UserID"),
                    "SocietyID", request.optString("SocietyID"));
            if (user == null || request.optString("Password").isEmpty()) {
                return SocietyServer.wrapped(SocietyServer.row("Message", "False"));
            }
            user.put("Password", request.getString("Password"));
            user.remove("OTP");
            return SocietyServer.wrapped(SocietyServer.row("Message", "True"));
        });

        server.on("GetAdvertiseDetails", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject ad : db.table("ads")) {
                rows.put(SocietyServer.row("ImgPath", ad.getString("ImgPath")));
            }
            return SocietyServer.wrapped(rows);
        });

        registerAbout(server);
    }

    /** The notifications screen and the About Society tabs. */
    static void registerAbout(final SocietyServer server) {
        final Db db = server.db;

        server.on("GetUserNotification", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject note : db.where("notifications", "SocietyID", request.optString("SocietyId"),
                    "RefUserID", request.optString("RefUserId"))) {
                rows.put(SocietyServer.row("ID", note.getString("ID"), "Description", note.getString("Description"),
                        "EmailID", note.getString("EmailID"), "CreateDate", note.getString("CreateDate")));
            }
            // The screen shows its "no record" text only for the bare empty array.
            return SocietyServer.list(rows);
        });

        server.on("DeleteNotification", request -> {
            JSONObject note = db.find("notifications", "ID", request.optString("ID"),
                    "SocietyID", request.optString("SocietyId"));
            if (note == null) {
                return "[]";
            }
            db.table("notifications").remove(note);
            return SocietyServer.wrapped(SocietyServer.row("Response", "Notification Deleted Successfully"));
        });

        server.on("AboutUsGetImage", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject image : db.where("gallery", "SocietyID", request.optString("SocietyId"))) {
                rows.put(SocietyServer.row("ImagePath", image.getString("ImagePath")));
            }
            // Wrapped even when empty: the gallery cannot take a bare [].
            return SocietyServer.wrapped(rows);
        });

        server.on("AboutUsGetHomeProfile", request -> {
            JSONObject society = db.find("society", "ID", request.optString("SocietyId"));
            if (society == null) {
                return "[]";
            }
            return SocietyServer.wrapped(SocietyServer.row("Description", society.optString("Description", "null")));
        });

        server.on("AboutUsGetSocietyLocation", request -> {
            JSONObject society = db.find("society", "ID", request.optString("SocietyId"));
            if (society == null) {
                return "[]";
            }
            JSONObject row = new JSONObject();
            for (String column : new String[] {"SocietyName", "SocietyLandlineNumber", "SocietyEMAILID",
                    "Address1", "Address2", "Address3", "City", "State", "Pincode", "Latitude", "Longitude"}) {
                row.put(column, society.optString(column));
            }
            return SocietyServer.wrapped(row);
        });
    }

    /** A member by user name or mobile number. */
    static JSONObject findUser(Db db, String name) {
        JSONObject user = db.find("members", "UserName", name);
        return user != null ? user : db.find("members", "MobileNumber", name);
    }
}
