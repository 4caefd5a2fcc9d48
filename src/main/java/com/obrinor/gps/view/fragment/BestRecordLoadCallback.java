/*
 * Applies a best-record reply to BestRecordFragment. It reads the model the request handler put
 * into the shared response, then either shows the no-record text or fills the fragment's record
 * list and adapter.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.model.BestRecordModel;
import com.obrinor.gps.response.BestRecordResponse;

class BestRecordLoadCallback implements StringCallback {
	private final BestRecordFragment fragment;
	private final BestRecordResponse response;

	BestRecordLoadCallback(BestRecordFragment bestRecordFragment,
			BestRecordResponse response) {
		fragment = bestRecordFragment;
		this.response = response;
	}

	@Override
	public void onResult(String errMessage) {
		try {
			// errMessage is not read; only the response's model decides what is shown.
			BestRecordModel bestRecordModel = this.response.getBestRecord();
			if(bestRecordModel ==null) {
				fragment.bestRecordListView.setVisibility(View.GONE);
				fragment.emptyTextView.setVisibility(View.VISIBLE);
				fragment.emptyTextView.setText(fragment.mContext.getResources().getString(R.string.no_history_record));
			}else {
				// The old list is emptied, then replaced by a new one built for the current
				// selectedSportType. The click listener indexes this new list.
				fragment.bestRecordTypes.clear();
				fragment.bestRecordTypes = bestRecordModel.getBestRecordList(fragment.mContext,fragment.selectedSportType);
				// An empty result is shown the same way as a null model.
				if (fragment.bestRecordTypes.size() > 0) {
					fragment.bestRecordListView.setVisibility(View.VISIBLE);
					fragment.emptyTextView.setVisibility(View.GONE);
					fragment.bestRecordAdapter.setRecords(fragment.bestRecordTypes);
					fragment.bestRecordAdapter.notifyDataSetChanged();
				}
				 else {
					 fragment.bestRecordListView.setVisibility(View.GONE);
					 fragment.emptyTextView.setVisibility(View.VISIBLE);
					 fragment.emptyTextView.setText(fragment.mContext.getResources().getString(R.string.no_history_record));
				}
			}
		} catch (Exception e) {
			// Any exception is printed, and the view keeps whatever state it reached.
			e.printStackTrace();
		}
	}
}
