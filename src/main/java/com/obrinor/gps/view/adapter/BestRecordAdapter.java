/*
 * Feeds a ListView with best-record entries, one row per BestRecordType showing its icon, title
 * and info text. setRecords swaps in the backing list. getView inflates item_best_record once per
 * recycled row and caches its three views in a BestRecordViewHolder kept as the row tag. Each bind
 * also attaches the record's type, service id, title and status to the row as keyed tags.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.BestRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * 最好成绩Adapter
 */
public class BestRecordAdapter extends BaseAdapter {
    private List<BestRecordType> records;

    private Context context;

    public BestRecordAdapter(Context context) {
        records = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public BestRecordType getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        BestRecordViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row already carries its holder from the branch below, so the findViewById
            // lookups are not repeated.
            viewHolder = (BestRecordViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null root ignores the layout_* attributes on the item's root view,
            // and the ListView supplies its own layout params when it adds the row.
            convertView = inflater.inflate(R.layout.item_best_record, null);
            viewHolder = new BestRecordViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.best_record_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.best_record_label);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.best_record_info);
            convertView.setTag(viewHolder);
        }
        
        BestRecordType bestRecordType = records.get(position);
        viewHolder.iconView.setImageResource(bestRecordType.getBestRecordIcon());
        viewHolder.titleView.setText(bestRecordType.getBestRecordTitle());
        viewHolder.infoView.setText(bestRecordType.getBestRecordInfo());
        
        // These keyed tags sit beside the holder stored with setTag(Object), so both survive. Code
        // that receives the row view can read the record's type, service id, title and status with
        // getTag(key) without going back to the adapter.
        convertView.setTag(R.id.best_record_type, bestRecordType.getBestRecordType());
        convertView.setTag(R.id.best_record_service_id, bestRecordType.getRecordServiceId());
        convertView.setTag(R.id.best_record_label, bestRecordType.getBestRecordTitle());
        convertView.setTag(R.id.best_record_status, bestRecordType.getStatus());
        
        return convertView;
    }

    public void setRecords(List<BestRecordType> records) {
        // The old list is emptied only when a different list object comes in, so passing the same
        // list again keeps its contents. No notifyDataSetChanged is sent, so the caller must
        // refresh the list afterwards.
        if (this.records != records) {
            this.records.clear();
        }
        this.records = records;
    }

    class BestRecordViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView infoView;
    }
}
