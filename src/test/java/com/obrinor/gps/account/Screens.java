package com.obrinor.gps.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrinor.gps.TestSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** What the account tests share: typing into a screen and following the screens the app opens. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits until the app starts the given screen (skipping the others it started meanwhile) and gives its intent. */
    static Intent waitForStart(Class<?> screen) throws InterruptedException {
        AtomicReference<Intent> found = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }
}
