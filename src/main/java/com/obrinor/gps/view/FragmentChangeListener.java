/*
 * Keeps the connect activity's currentFragment equal to the fragment stack's top after every
 * change; the stack size is ignored.
 */
package com.obrinor.gps.view;

import android.support.v4.app.Fragment;

import com.obrinor.gps.support.FragmentStack;

class FragmentChangeListener implements FragmentStack.OnStackChangedListener {
    final ConnectExternalActivity activity;

    FragmentChangeListener(ConnectExternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStackChanged(int stackSize, Fragment topFragment) {
        this.activity.currentFragment = topFragment;
    }
}
