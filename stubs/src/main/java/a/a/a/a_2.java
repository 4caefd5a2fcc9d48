// Stand-in for an unidentified obfuscated SDK that MyApplication initialises with the Application
// (a.a.a.a.a(Context) in the shipped build). Nothing in the project reads from it, so it only
// keeps the application context.
package a.a.a;

import android.content.Context;

public final class a_2 {
	private static Context appContext;

	private a_2() {
	}

	public static void a(Context context) {
		appContext = context.getApplicationContext();
	}
}
