/*
 * A RegisterTask bound to the LoginResponseCallback that starts it with the push id and user name.
 */
package com.obrinor.common.ui;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class LoginJpushTask extends RegisterTask {

	final LoginResponseCallback owner;

	LoginJpushTask(LoginResponseCallback owner, Context context) {
		super(context);
		this.owner = owner;
	}

}
