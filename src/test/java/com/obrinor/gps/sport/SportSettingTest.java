package com.obrinor.gps.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obrinor.gps.R;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.EngineeringAty;
import com.obrinor.gps.view.custome.Switch;
import com.obrinor.gps.view.sport.SportSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hidden engineering screen behind the sport settings, and its fake GPS. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingTest {

    @Test
    public void fiveQuickTapsOpenTheEngineeringScreenWhoseSwitchFakesTheGps() {
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            settings.findViewById(R.id.engineering_mode).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.engineering_mode).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(EngineeringAty.class.getName(), open.getComponent().getClassName());

        EngineeringAty engineering = Robolectric.buildActivity(EngineeringAty.class, open).setup().get();
        ((Switch) engineering.findViewById(R.id.mSimualtion_switch)).setChecked(true);
        assertTrue(SportRecorder.getInstance().simulateMode);
        SportRecorder.getInstance().simulateMode = false;
    }
}
