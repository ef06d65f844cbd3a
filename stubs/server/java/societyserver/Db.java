/*
 * The replacement server's in-memory tables (part of the stand-in web service in stubs/server):
 * rows are JSON objects of strings, seeded from seed.json; files are served under /files.
 */
package societyserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Db {

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    /** Served files by path, e.g. "/Ads/1.png". */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    static Db load(InputStream seed) throws IOException {
        Db db = new Db();
        try {
            JSONObject root = new JSONObject(new String(SocietyServer.readAll(seed), StandardCharsets.UTF_8));
            JSONObject seedTables = root.getJSONObject("tables");
            Iterator<String> names = seedTables.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray rows = seedTables.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    db.table(name).add(rows.getJSONObject(i));
                }
            }
            JSONArray files = root.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                String path = files.getString(i);
                db.files.put(path, SocietyServer.readAll(Db.class.getResourceAsStream("/server/files" + path)));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return db;
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows whose columns hold the given values (pairs of column, value). */
    public List<JSONObject> where(String table, String... columnsAndValues) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            boolean match = true;
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                match &= columnsAndValues[i + 1].equals(row.optString(columnsAndValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that matches, or null. */
    public JSONObject find(String table, String... columnsAndValues) {
        List<JSONObject> found = where(table, columnsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next free numeric ID and returns that ID. */
    public String insert(String table, JSONObject row) throws Exception {
        int max = 0;
        for (JSONObject existing : table(table)) {
            max = Math.max(max, Integer.parseInt(existing.optString("ID", "0")));
        }
        String id = String.valueOf(max + 1);
        row.put("ID", id);
        table(table).add(row);
        return id;
    }

    /** Puts a message into the outbox and prints it; nothing is sent. */
    public void send(String kind, String to, String subject, String body, String when) throws Exception {
        JSONObject mail = new JSONObject().put("Kind", kind).put("To", to).put("Subject", subject)
                .put("Body", body).put("When", when);
        table("outbox").add(mail);
        System.out.println("[outbox] " + mail);
    }

    /** A member's first and last name. */
    public static String fullName(JSONObject member) {
        return (member.optString("FirstName") + " " + member.optString("LastName")).trim();
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
