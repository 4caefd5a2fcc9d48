/*
 * Static helpers that build Android dialogs: a cancelable, indeterminate progress dialog; an alert
 * dialog with optional buttons; and two single-pick list dialogs. The list variants differ only in
 * the checkable flag. Each list dialog hands its pick to a listener object that calls the caller's
 * SelectionListener and then closes the dialog.
 */
package com.obrinor.common.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.obrinor.common.widget.ListDialog;

public class DialogUtils {
	public static ProgressDialog createProgressDialog(Context context,
			String title, String message) {

		ProgressDialog dialog;
		// Below Honeycomb the platform default theme is used; from Honeycomb on the light Holo
		// theme is requested explicitly.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			dialog = new ProgressDialog(context);
		} else {
			dialog = new ProgressDialog(context,
					ProgressDialog.THEME_HOLO_LIGHT);
		}

		// Indeterminate means no numeric progress is shown, and cancelable lets back dismiss it.
		// The caller still has to call show().
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		if (!TextUtils.isEmpty(title)) {
			dialog.setMessage(title);
		}
		if (!TextUtils.isEmpty(message)) {
			dialog.setTitle(message);
		}
		return dialog;
	}

	/**
	 * Shows an alert dialog; each button is added only when it has both a
	 * title and a listener.
	 */
	@TargetApi(value = 11)
	public static AlertDialog showAlertDialog(Context context, String title,
			String msg, String positiveTitle, String negativeTitle,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {

		// The message is set unconditionally; only the title and buttons are skipped when their
		// text is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context,
				Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog
						: android.R.style.Theme_Dialog);
		builder.setMessage(msg);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(positiveTitle)) {
			if (positiveListener != null) {
				builder.setPositiveButton(positiveTitle, positiveListener);
			}
		}
		if (!TextUtils.isEmpty(negativeTitle)) {
			if (negativeListener != null) {
				builder.setNegativeButton(negativeTitle, negativeListener);
			}
		}

		AlertDialog dialog = builder.create();
		// A transparent window background leaves only the themed dialog content visible.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The dialog is already showing when returned, so the caller only keeps the reference in
		// order to dismiss it.
		dialog.show();
		return dialog;
	}

	public static void showListDialog(Context context, String title,
			String[] items, final SelectionListener callback) {
		// The listener gets a reference to the dialog so that it can dismiss it after forwarding
		// the tapped index.
		final ListDialog dialog = new ListDialog(context);
		dialog.setTitle(title);
		dialog.setItems(items, new SimpleChoiceListener(callback, dialog));
		dialog.show();
	}

	public static void showCheckableListDialog(Context context, String title,
			String[] items, final SelectionListener callback) {
		final ListDialog dialog = new ListDialog(context);
		dialog.setTitle(title);
		// Checkable mode is the only difference from showListDialog, and the pick still closes the
		// dialog at once.
		dialog.setCheckable(true);
		dialog.setItems(items, new CheckChoiceListener(callback, dialog));
		dialog.show();
	}

	/**
	 * Receives the index of the tapped entry in the items array given to the list dialog.
	 */
	public interface SelectionListener {
		public void onItemSelected(int selectedItem);
	}
}
