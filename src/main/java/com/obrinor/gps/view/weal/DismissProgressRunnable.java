/*
 * Posted by WealListCallback 500 ms after a list response; when run it hides the WealActivity
 * progress indicator.
 */
package com.obrinor.gps.view.weal;

class DismissProgressRunnable implements Runnable {
    final WealListCallback owner;

    DismissProgressRunnable(WealListCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dismissProgress();
    }
}
