/*
 * Click handler that gives the countdown dialog five more seconds and redraws its number at once,
 * without waiting for the next timer tick.
 */
package com.obrinor.gps.view;

import android.view.View;

class AddCountdownClickListener implements View.OnClickListener{
	final CountdownDialogFragment fragment;

    AddCountdownClickListener(CountdownDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(View v) {
                fragment.countdownNumber +=5;

                String text = fragment.getCountdownText();
                fragment.countdownText.setText(text);
    	}
	}
