package com.obrinor.gps.social;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's TabActivity shadow hands out a detached TabHost, so a screen's getTabWidget() is
 * null; with this shadow the real TabActivity.getTabHost() puts the host (with its tab widget)
 * into the content view, as Android does. Tab contents are not started (ShadowTabHost).
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
