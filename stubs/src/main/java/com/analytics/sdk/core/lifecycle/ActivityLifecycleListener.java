// Stand-in for the analytics SDK's ActivityLifecycleListener: activity events plus the app's
// moves to the foreground and the background.
package com.analytics.sdk.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener {

	void onActivityCreated(Activity activity, Bundle savedInstanceState);

	void onActivityStarted(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityStopped(Activity activity);

	void onActivitySaveInstanceState(Activity activity, Bundle outState);

	void onEnterForeground();

	void onEnterBackground();
}
