/*
 * Ends the list refresh and merges one page of nearby people into the activity's list, then hands
 * the list to the adapter. Empty or missing pages leave the list unchanged.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.model.NearPersonModel;
import com.obrinor.gps.response.NearPersonResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

class NearPersonLoadCallback implements StringCallback {
    final NearPersionActivity activity;
    final NearPersonResponse response;
    final int page;

    NearPersonLoadCallback(NearPersionActivity activity, NearPersonResponse response, int page) {
        this.activity = activity;
        this.response = response;
        this.page = page;
    }

    @Override
    public void onResult(String string) {
        this.activity.refreshListView.onRefreshComplete();
        NearPersonModel model = this.response.getNearPerson();
        if (model != null && model.getFriends() != null && model.getFriends().size() > 0) {
            // Page 0 is a fresh load, so old entries are cleared before the new ones go in.
            if (this.page == 0) {
                this.activity.nearPersons.clear();
            }
            List<NearPersonModel.NearPerson> persons = model.getFriends();
            if ((persons != null) && (persons.size() > 0)) {
                // An empty list is replaced by the response's own list rather than copied into, so
                // later pages append to that same list object.
                if (this.activity.nearPersons.size() == 0) {
                    this.activity.nearPersons = persons;
                } else {
                    this.activity.nearPersons.addAll(model.getFriends());
                }
                this.activity.nearPersonAdapter.setData(this.activity.nearPersons);
            }
        }
    }
}
