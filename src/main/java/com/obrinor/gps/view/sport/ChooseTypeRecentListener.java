package com.obrinor.gps.view.sport;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

class ChooseTypeRecentListener implements AdapterView.OnItemClickListener {
    final ChooseTypeActivity activity;

    ChooseTypeRecentListener(ChooseTypeActivity paramChooseTypeActivity) {
        this.activity = paramChooseTypeActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Here the position indexes the full type list, but the pick is still added to recents and
        // saved under "history".
        SportTypeIcon localSportType = this.activity.allTypes.get(paramInt);
        this.activity.recentTypes.addFirstEvicting(localSportType);
        UserShareHelper.saveObjectToFile((Context) this.activity, "history", (Object) this.activity.recentTypes.snapshot());
        // The result reuses the launching intent, carrying its extras back with current_type. -1
        // is RESULT_OK.
        Intent localIntent = this.activity.getIntent();
        localIntent.putExtra("current_type", localSportType);
        this.activity.setResult(-1, localIntent);
        this.activity.finish();
    }
}
