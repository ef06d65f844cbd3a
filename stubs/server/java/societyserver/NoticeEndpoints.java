/*
 * Part of the replacement web service (stubs/server): the endpoints of the notice screens.
 */
package societyserver;

class NoticeEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
