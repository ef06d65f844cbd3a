/*
 * Part of the replacement web service (stubs/server): the endpoints of the member screens.
 */
package societyserver;

class MemberEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
