/*
 * Touch listener that sets the message page's touchIntercepted flag on any touch and returns
 * false, so the view still handles the event as usual.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.MotionEvent;
import android.view.View;

class MessageTouchListener implements View.OnTouchListener {

	final RecordDetailMessage message;
	
	MessageTouchListener(RecordDetailMessage rdm){
		this.message = rdm;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		message.touchIntercepted = true;
		return false;
	}

}
