// Part of the app-server stand-in (see AppServer): the endpoints of friends, people nearby, messages, chat and circles (issues 11, 12).
package com.obrinor.stubserver;

final class SocialEndpoints {

    private SocialEndpoints() {
    }

    static void register(AppServer server) {
    }
}
