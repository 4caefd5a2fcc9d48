// Part of the app-server stand-in (see AppServer): the endpoints of the watch, bands and treadmill uploads (issues 16, 17).
package com.obrinor.stubserver;

final class DeviceEndpoints {

    private DeviceEndpoints() {
    }

    static void register(AppServer server) {
    }
}
