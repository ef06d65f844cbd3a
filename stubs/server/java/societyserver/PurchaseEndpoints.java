/*
 * Part of the replacement web service (stubs/server): the endpoints of the purchase screens.
 */
package societyserver;

class PurchaseEndpoints {

    static void register(final SocietyServer server) {
        final Db db = server.db;
    }
}
