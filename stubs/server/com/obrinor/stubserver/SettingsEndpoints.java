// Part of the app-server stand-in (see AppServer): the endpoints of settings, offline maps and linked apps (issue 15).
package com.obrinor.stubserver;

final class SettingsEndpoints {

    private SettingsEndpoints() {
    }

    static void register(AppServer server) {
    }
}
