/*
 * Opens the detail screen for a tapped row of the bound-apps list, passing that row's
 * BoundInfoModel as a serialized extra.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.BoundInfoModel;

class BoundAppListClickListener implements AdapterView.OnItemClickListener {
    final BoundAppActivity activity;

    BoundAppListClickListener(final BoundAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The row position indexes appInfos directly, so this list must keep the same order as the
        // adapter's rows.
        BoundInfoModel model = activity.appInfos.get(position);
        Intent intent = new Intent(activity, BoundAppDetailActivity.class);
        Bundle bundle = new Bundle();
        // The receiving screen must read the model back under this same "model" key.
        bundle.putSerializable("model", model);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
