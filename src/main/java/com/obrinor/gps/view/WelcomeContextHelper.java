/*
 * RegisterTask subclass built on the given context that also keeps a reference to the welcome
 * activity.
 */
package com.obrinor.gps.view;

import android.content.Context;

class WelcomeContextHelper extends com.obrinor.common.utils.RegisterTask {

    final WelcomeActivity activity;

    WelcomeContextHelper(final WelcomeActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }
}
