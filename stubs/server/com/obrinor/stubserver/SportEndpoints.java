// Part of the app-server stand-in (see AppServer): the endpoints of recording, history, record detail and cloud sync (issues 7, 8).
package com.obrinor.stubserver;

final class SportEndpoints {

    private SportEndpoints() {
    }

    static void register(AppServer server) {
    }
}
