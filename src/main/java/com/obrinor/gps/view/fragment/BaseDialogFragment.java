/*
 * Dialog base class that shows a full-screen dialog with no title and a transparent background,
 * and splits view creation into three hooks for subclasses. onCreate picks the style and caches
 * the activity. onCreateView calls initData, initView and initListener in that order, then returns
 * whatever rootView the subclass assigned. onActivityCreated and onStart then size the window.
 * onStart also attaches a back-key listener and the cancel listener that was passed to the
 * constructor.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.common.utils.PrefsHelper;

public abstract class BaseDialogFragment extends DialogFragment {
	
	private PrefsHelper prefs = null;
	private Window window = null;
	private Dialog dialog = null;
	private TextView titleView = null;
	protected Activity activity = null;
	protected View rootView;
	/**
	 * This flag only controls the match-parent layout in onActivityCreated; onStart sets
	 * match-parent again whatever its value.
	 */
	public boolean fullScreen = true;
	
	protected OnCancelListener cancelListener;
	
	public BaseDialogFragment() {
		super();
	}
	
	public BaseDialogFragment(OnCancelListener cancel) {
		super();
		cancelListener = cancel;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		window = getDialog().getWindow();
		// Colour 0 is fully transparent, so the theme's dialog frame is hidden and only the
		// inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0));
		if (fullScreen) {
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Honeycomb and newer get the Holo light dialog theme; older versions fall back to the
		// plain dialog theme.
		setStyle(STYLE_NO_TITLE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?android.R.style.Theme_Holo_Light_Dialog:android.R.style.Theme_Dialog);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		initData();
		initView(inflater,container);
		initListener();
		// This is null unless the subclass's initView assigned rootView.
		return rootView;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    final Dialog dialog = getDialog();
	    if (dialog != null)
	    {
	        // This runs on every start, so the window is match-parent even when fullScreen is
	        // false.
	        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	        dialog.setOnKeyListener(new DialogBackKeyListener(this));
	        setCancelable(true);
	        // When the no-argument constructor was used, cancelListener is still null here.
	        dialog.setOnCancelListener(cancelListener);
	    }
	}
	
	public OnCancelListener getCancelListener(){
		return cancelListener;
	}

	protected abstract void initData();
	
	protected abstract void initView(LayoutInflater inflater,ViewGroup container);
	
	protected abstract void initListener();
    
	/**
	 * This class never calls closeDialog; subclasses invoke it from their own handlers.
	 */
	protected abstract void closeDialog();

	
}
