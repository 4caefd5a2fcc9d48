/*
 * Click handler that only closes the dialog it was built with; the stored map reference is not
 * read in the click.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener{

	final RecordDetailMap map;
	final Dialog dialog;
	
	DialogDismissListener(RecordDetailMap recordMap, Dialog alertDialog){
		this.map = recordMap;
		this.dialog = alertDialog;
	}
	
	@Override
    public void onClick(View v) {
	    dialog.dismiss();
    }
}
