/*
 * Full-screen dialog that counts down from a stored start value once per second and cancels itself
 * at zero or when tapped. A periodic task scheduled through TimerManager decrements
 * countdownNumber and posts updateRunnable to handler, so the number is redrawn on the thread that
 * created the view; the add listener raises the same field by five. finishCountdown runs once,
 * stops the task and cancels the dialog, which hands control to the cancel listener given at
 * construction; onDestroyView also stops the task and clears pending posts.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.gps.R;

import java.util.concurrent.TimeUnit;

public class CountdownDialogFragment extends DialogFragment{
	/**
	 * Seconds left; written by the timer task, the add button and onCreateView, and read by
	 * getCountdownText.
	 */
	int countdownNumber;
	Handler handler;
	private RelativeLayout countdownLayout;
	private Button addButton;
	private com.obrinor.gps.common.PeriodicTask countdownTimer;
	TextView countdownText;
	/**
	 * Guards finishCountdown so that a tap and the final tick can't cancel twice.
	 */
	private boolean dismissed = false;
	/**
	 * Set to null by finishCountdown, which tells CountdownTimer to stop posting redraws.
	 */
	Runnable updateRunnable = new CountdownTextRunnable(this);
    private Window window;
    public  boolean fullScreen = true;

	private DialogInterface.OnCancelListener cancelListener;
	
	/**
	 * A fragment rebuilt by the framework comes through this constructor, so cancelListener is
	 * then null.
	 */
	public CountdownDialogFragment(){

    }

    @SuppressLint("ValidFragment")
    public CountdownDialogFragment(DialogInterface.OnCancelListener listener){
		this.cancelListener = listener;
	}
	
	public static CountdownDialogFragment newInstance(DialogInterface.OnCancelListener listener){
		return new CountdownDialogFragment(listener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		window = getDialog().getWindow();
		// Color 0 is fully transparent, so only the inflated layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissed = false;
		int theme;
        if (Build.VERSION.SDK_INT >= 11) {
            theme = android.R.style.Theme_Holo_Light_Dialog;
        } else {
            theme = android.R.style.Theme_Dialog;
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {

            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The key listener swallows Back, so the dialog closes only through finishCountdown
			// even though it is cancelable.
			dialog.setOnKeyListener(new CountdownKeyListener(this));
			setCancelable(true);
			dialog.setOnCancelListener(cancelListener);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.countdown, container, false);
        // The start value comes from the share_countdown preference and defaults to 10 seconds.
        SharedPreferences spf = getActivity().getSharedPreferences("countdown_number", Context.MODE_PRIVATE);
        countdownNumber = spf.getInt("share_countdown", 10);

        countdownText = (TextView)v.findViewById(R.id.tv_countdown_number);
        addButton = (Button)v.findViewById(R.id.bt_add_ss);
        countdownLayout = (RelativeLayout)v.findViewById(R.id.rl_countdown);

        handler = new Handler();
        // Shows the starting number at once; the timer's first tick comes one second later.
        handler.post(updateRunnable);
        beginCountdown();

        addButton.setOnClickListener(new AddCountdownClickListener(this));

        countdownLayout.setOnClickListener(new CancelCountdownClickListener(this));
        return v;
	}
	
	private void startTimer(){
		countdownTimer = new CountdownTimer(this, 1000, 1000, TimeUnit.MILLISECONDS);
		com.obrinor.gps.common.TimerManager.getInstance().scheduleTimer(countdownTimer);
	}

	/**
	 * Zero-pads one-digit values: 12 gives "12", 7 gives "07", and 0 or less gives null.
	 */
	final String getCountdownText() {
		if(countdownNumber >= 10) {
			return String.valueOf(countdownNumber);
		}else if(countdownNumber < 10 && countdownNumber >0) {
			return "0"+String.valueOf(countdownNumber);
		} else {
			return null;
		}
	}

	final void finishCountdown() {
		if(!dismissed) {
			dismissed = true;
			if(countdownTimer != null) {
				com.obrinor.gps.common.TimerManager.getInstance().cancelTimer(countdownTimer);
				countdownTimer = null;
			}
			updateRunnable = null;
			// Cancel rather than dismiss, so the OnCancelListener set in onStart is called.
			getDialog().cancel();
		}
	}
	
	@Override
	public void onDestroyView() {
		if(countdownTimer != null) {
			com.obrinor.gps.common.TimerManager.getInstance().cancelTimer(countdownTimer);
			countdownTimer = null;
		}
		if(handler != null) {
			// A null token removes every pending post, so no queued redraw touches the destroyed
			// view.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	private void beginCountdown(){
		startTimer();
	}
}
