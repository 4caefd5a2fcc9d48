// Part of the app-server stand-in (see AppServer): the endpoints of sharing and the photo watermark (issues 9, 10).
package com.obrinor.stubserver;

final class ShareEndpoints {

    private ShareEndpoints() {
    }

    static void register(AppServer server) {
    }
}
