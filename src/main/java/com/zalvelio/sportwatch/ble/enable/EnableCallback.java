package com.zalvelio.sportwatch.ble.enable;

import android.app.Activity;
import android.content.Intent;

/**
 * What AsistActivity drives: it asks for the enable request and hands back the activity result.
 */
public interface EnableCallback {
	void requestEnable(Activity activity);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	int getRequestCode();
}
