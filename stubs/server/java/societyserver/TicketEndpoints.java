/*
 * Part of the replacement web service (stubs/server): the endpoints of the ticket screens.
 */
package societyserver;

class TicketEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
