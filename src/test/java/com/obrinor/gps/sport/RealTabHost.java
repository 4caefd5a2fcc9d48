package com.obrinor.gps.sport;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric's TabHost shadow keeps the tabs in a list of its own and never starts a tab's
 * content, and Android's LocalActivityManager launches through an ActivityThread that Robolectric
 * has not set up, so an ActivityGroup's child screens never run. With these shadows the real
 * TabHost adds the indicators and asks the LocalActivityManager for each tab's activity, which is
 * built as a child of the group (getParent()) and follows the group's lifecycle in single-activity
 * mode, as on Android: the current child is resumed and paused with the group.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The real TabSpec, with its indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The real ActivityGroup: getCurrentActivity() asks its LocalActivityManager. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class RealLocalActivityManager {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        private String currentId;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> child = children.get(id);
            if (child == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                child = Robolectric.buildActivity(type, intent);
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                Shadows.shadowOf(child.get()).setParent(parent);
                child.create().start().postCreate(null);
                children.put(id, child);
            }
            if (resumed && currentId != null && !currentId.equals(id)) {
                children.get(currentId).pause();
            }
            currentId = id;
            if (resumed) {
                child.resume();
            }
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return children.containsKey(id) ? children.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return getActivity(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (currentId != null) {
                children.get(currentId).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (currentId != null) {
                children.get(currentId).pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            children.values().forEach(ActivityController::stop);
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            children.values().forEach(ActivityController::destroy);
        }
    }
}
