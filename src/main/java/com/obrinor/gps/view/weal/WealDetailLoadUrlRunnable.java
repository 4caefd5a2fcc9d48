/*
 * When run, loads the stored url into the webView of WealDetailActivity, reaching the activity
 * through the ShareFinishReceiver passed in.
 */
package com.obrinor.gps.view.weal;

class WealDetailLoadUrlRunnable implements Runnable {
    final WealDetailActivity.ShareFinishReceiver outer;
    final String url;

    WealDetailLoadUrlRunnable(WealDetailActivity.ShareFinishReceiver outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void run() {
        outer.activity.webView.loadUrl(url);
    }
}
