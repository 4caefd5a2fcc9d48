/*
 * Handles a tap in the full sport type list. The tapped type moves to the front of the recent
 * list, that list is saved, and the type goes back to the caller as "current_type" with an OK
 * result.
 */
package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

class ChooseTypeRecentListener implements AdapterView.OnItemClickListener {
    final ChooseTypeActivity activity;

    ChooseTypeRecentListener(ChooseTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in allTypes, not in the recent list.
        SportTypeIcon sportType = this.activity.allTypes.get(position);
        this.activity.recentTypes.addFirstEvicting(sportType);
        // Saved before finishing, so the stored history holds this choice at the front.
        UserShareHelper.saveObjectToFile((Context) this.activity, "history", (Object) this.activity.recentTypes.snapshot());
        Intent intent = this.activity.getIntent();
        intent.putExtra("current_type", sportType);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
