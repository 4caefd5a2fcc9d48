// Small working replacement for FlycoTabLayout's OnTabSelectListener: told when a tab is tapped,
// onTabSelect for a new tab and onTabReselect for the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
