/*
 * Loads one URL into the activity's WebView with the extra HTTP headers; it is posted to the
 * WebView so the load runs later.
 */
package com.obrinor.gps.view.web;

class UrlLoadTask implements Runnable{
	final WebActivity activity;
    final String url;

    UrlLoadTask (WebActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        this.activity.webView.loadUrl(this.url, this.activity.headers);
    }
}
