// Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback: told when the update UI is done.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
