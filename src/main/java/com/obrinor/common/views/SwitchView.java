/*
 * Image-based toggle that starts showing the off drawable and hands click handling to a
 * SwitchClickListener built from this view and its context.
 */
package com.obrinor.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrinor.common.R.Drawables;

public class SwitchView extends ImageView {
	
	boolean checked = false;
	private Context context;
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setImageDrawable(context.getResources().getDrawable(Drawables.off));
		setOnClickListener(new SwitchClickListener(this, context));
		
	}

	/**
	 * Changes the drawable and the checked flag together, so the image and the flag stay in step.
	 */
	public void setChecked(boolean flag){
		if(flag){
			setImageDrawable(context.getResources().getDrawable(Drawables.on));
			checked = true;
		}else{
			setImageDrawable(context.getResources().getDrawable(Drawables.off));
			checked = false;
		}
	}
}
