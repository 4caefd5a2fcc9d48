// Part of the app-server stand-in (see AppServer): the endpoints of the home tabs, push ids and the background parts (issues 6, 18).
package com.obrinor.stubserver;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(AppServer server) {
    }
}
