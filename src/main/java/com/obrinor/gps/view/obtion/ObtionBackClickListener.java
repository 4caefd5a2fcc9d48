package com.obrinor.gps.view.obtion;

import android.view.View;

/**
 * Listener for action bar of obtain goods.<p>
 * 获取实物行动栏事件监听
 * @name ObtionBackClickListener
 */
class ObtionBackClickListener implements View.OnClickListener {
	final ObtionTable table;
	
	ObtionBackClickListener(ObtionTable table){
		this.table = table;
	}
	
	@Override
	public void onClick(View view) {
		table.onBackPressed();
	}
}
