package com.obrinor.gps.devices;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The animation clock as a phone's display moves it: a frame (16 ms) further each time an animation reads it.
 * Robolectric's clock stands still while the main looper runs its messages, so a scroll that posts itself again
 * until its time is up (the pull-to-refresh header of the device pages) would never end.
 */
@Implements(AnimationUtils.class)
public class FrameClock {

    private static long now;

    @Implementation
    protected static long currentAnimationTimeMillis() {
        now = Math.max(now + 16, SystemClock.uptimeMillis());
        return now;
    }
}
