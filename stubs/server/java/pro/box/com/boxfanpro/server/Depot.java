/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area.
 */
package pro.box.com.boxfanpro.server;

class Depot {
    static void register(BackendServer server) {
    }
}
