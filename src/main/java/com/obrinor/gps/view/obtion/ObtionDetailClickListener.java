package com.obrinor.gps.view.obtion;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.support.AppHelper;

/**
 * Listener for obtain goods ongoing exercise page detail button.<p>
 * 获取实物正在进行的挑战页详情按钮事件监听
 * <p> Jump to the obtain goods detail page.
 * 跳转到获取实物详情页
 * @name ObtionDetailClickListener
 */
class ObtionDetailClickListener implements View.OnClickListener {

	final ObtionGoingExerciseActivity activity;
	final int position;
	
	ObtionDetailClickListener(ObtionGoingExerciseActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		if(!AppHelper.isNetworkAvailable(activity.getApplicationContext()))
			return;
		
		Intent obtionIntent = new Intent(activity.getApplicationContext(), ObtionDetailTable.class);
		LogUtils.log("夺宝id" + position);
		obtionIntent.putExtra("obtion_id", position);
		activity.startActivity(obtionIntent);
	}
	
}
