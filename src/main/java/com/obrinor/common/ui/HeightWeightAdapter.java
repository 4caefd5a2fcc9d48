/*
 * Supplies list rows for picking a height or a weight, each showing one value with its unit. When
 * isHeight is true, positions map to 100–219 cm; otherwise they map to 20–140 kg. Each row is a
 * single TextView from user_date_item, reused through a ViewHolder.
 */
package com.obrinor.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.gps.R;

@SuppressLint("InflateParams")
public class HeightWeightAdapter extends BaseAdapter {

    private Context context;
    private boolean isHeight;
    private LayoutInflater inflater;

    public HeightWeightAdapter(Context context, boolean isHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.isHeight = isHeight;
    }

    @Override
    public int getCount() {
        int count = 0;
        // 120 height rows cover 100 to 219, and 121 weight rows cover 20 to 140.
        if (isHeight) {
            count = 120;
        } else {
            count = 121;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not the measurement, so callers add the offset themselves. For
        // example, position 70 means 170 cm.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated with no parent, hence the InflateParams suppression on the
            // class.
            convertView = inflater.inflate(R.layout.user_date_item, null);
            holder = new ViewHolder();
            holder.countdownText = (TextView) convertView.findViewById(R.id.countdown_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isHeight) {
            holder.countdownText.setText(String.valueOf(position + 100) + "厘米");
        } else {
            holder.countdownText.setText(String.valueOf(position + 20) + "公斤");
        }

        return convertView;
    }

    class ViewHolder {
        private TextView countdownText;
    }
}
