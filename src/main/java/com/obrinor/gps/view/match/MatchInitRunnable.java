/*
 * Runnable wrapper that, when run, asks MatchDetailActivity to load its sign-up list.
 */
package com.obrinor.gps.view.match;

class MatchInitRunnable implements Runnable {

    final MatchDetailActivity activity;

    MatchInitRunnable(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSignUpList();
    }
}
