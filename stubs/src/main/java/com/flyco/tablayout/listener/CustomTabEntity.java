// Small working replacement for FlycoTabLayout's CustomTabEntity: title and icons of one tab of
// a CommonTabLayout (an icon of 0 means none).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
