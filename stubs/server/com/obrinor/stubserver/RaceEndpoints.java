// Part of the app-server stand-in (see AppServer): the endpoints of races, race records, perks and the treasure hunt (issues 13, 14).
package com.obrinor.stubserver;

final class RaceEndpoints {

    private RaceEndpoints() {
    }

    static void register(AppServer server) {
    }
}
