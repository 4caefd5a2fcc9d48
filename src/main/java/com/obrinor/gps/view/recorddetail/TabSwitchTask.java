/*
 * Runnable that sets the static tab host to a fixed index, so a tab switch can be posted to run
 * later.
 */
package com.obrinor.gps.view.recorddetail;

final class TabSwitchTask implements Runnable {

    final int tabIndex;

    TabSwitchTask(int pos) {
        
        this.tabIndex = pos;
    }
    
    @Override
    public void run() {
        RecordDetailTabActivity.tabHost.setCurrentTab(tabIndex);
    }

}
