/*
 * Redraws the countdown number on the handler's thread; at zero or below, getCountdownText returns
 * null and the text is left unchanged.
 */
package com.obrinor.gps.view;

class CountdownTextRunnable implements Runnable{
    final CountdownDialogFragment fragment;

    CountdownTextRunnable(CountdownDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() 
	    {
	        String text = this.fragment.getCountdownText();
	        if(text != null) {
	        	this.fragment.countdownText.setText(text);
	        }
	    }
	}
