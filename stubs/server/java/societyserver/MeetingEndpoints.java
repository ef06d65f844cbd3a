/*
 * Part of the replacement web service (stubs/server): the endpoints of the meeting screens.
 */
package societyserver;

class MeetingEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
