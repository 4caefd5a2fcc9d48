/*
 * Connects SportFragment's view fields to its layout. The constructor looks up each of the ten ids
 * in the source view and assigns the view, checked against the field's type, to the target. unbind
 * sets all ten back to null and drops the target, so a second unbind finds it null and throws. The
 * owner must therefore call it exactly once per binding, as SportFragment.onDestroyView does
 * through its Unbinder.
 */
package com.obrinor.gps.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.common.widget.CommonTitle;
import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.AutoResizeTextView;

public class SportFragment_ViewBinding<T extends SportFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public SportFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType raises an error naming the quoted field when the id is missing or
        // the view is of another type, so the layout must hold all ten views.
        target.title = Utils.findRequiredViewAsType(source, R.id.sport_title, "field 'title'", CommonTitle.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'distance'", AutoResizeTextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.sport_count, "field 'count'", TextView.class);
        target.calories = Utils.findRequiredViewAsType(source, R.id.sport_calories, "field 'calories'", TextView.class);
        target.gpsStatus = Utils.findRequiredViewAsType(source, R.id.sport_gps_status, "field 'gpsStatus'", ImageView.class);
        target.gpsStatusText = Utils.findRequiredViewAsType(source, R.id.sport_gps_status_text, "field 'gpsStatusText'", TextView.class);
        target.typeChoose = Utils.findRequiredViewAsType(source, R.id.sport_type_choose, "field 'typeChoose'", ImageView.class);
        target.sportStatusType = Utils.findRequiredViewAsType(source, R.id.sport_status_type, "field 'sportStatusType'", TextView.class);
        target.sportStatus = Utils.findRequiredViewAsType(source, R.id.sport_status, "field 'sportStatus'", FrameLayout.class);
        target.sportMap = Utils.findRequiredViewAsType(source, R.id.sport_map, "field 'sportMap'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the null test and the clearing use the same reference.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");


        target.title = null;
        target.distance = null;
        target.count = null;
        target.calories = null;
        target.gpsStatus = null;
        target.gpsStatusText = null;
        target.typeChoose = null;
        target.sportStatusType = null;
        target.sportStatus = null;
        target.sportMap = null;

        this.target = null;
    }
}
