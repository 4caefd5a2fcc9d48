/*
 * A RegisterTask bound to the RegisterResponseCallback that starts it with the push id and user
 * name.
 */
package com.obrinor.common.ui;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class RegisterJpushTask extends RegisterTask {

	final RegisterResponseCallback owner;

	RegisterJpushTask(RegisterResponseCallback owner, Context context) {
		super(context);
		this.owner = owner;
	}

}
