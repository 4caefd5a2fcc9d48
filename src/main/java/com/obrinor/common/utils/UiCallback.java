/*
 * Screen-side hooks a caller drives: progress display, network errors, tips, messages and running
 * Runnables.
 */
package com.obrinor.common.utils;

public interface UiCallback {
	public void showProgress();
	public void dismissProgress();
	public void netException(String exception);
	public void runOnactivity(Runnable r);
	public void showTip(String string);
	public void showMessage();
}
