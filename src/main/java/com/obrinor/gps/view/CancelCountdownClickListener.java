/*
 * Click handler for the countdown layout that ends the countdown early through the fragment's
 * one-shot finishCountdown.
 */
package com.obrinor.gps.view;

import android.view.View;

class CancelCountdownClickListener implements View.OnClickListener{
    final CountdownDialogFragment fragment;

    CancelCountdownClickListener(CountdownDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(View v) {
    	fragment.finishCountdown();
        }
    }
