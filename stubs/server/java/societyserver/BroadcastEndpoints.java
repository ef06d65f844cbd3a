/*
 * Part of the replacement web service (stubs/server): the endpoints of the broadcast screens.
 */
package societyserver;

class BroadcastEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
