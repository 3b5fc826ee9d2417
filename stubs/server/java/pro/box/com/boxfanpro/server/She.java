/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area.
 */
package pro.box.com.boxfanpro.server;

class She {
    static void register(BackendServer server) {
    }
}
