/*
 * List adapter that shows one row per Bluetooth device model, with the device name or a fixed
 * placeholder when the name is empty. getItemView builds a holder from the search-device layout
 * for a new row. For a recycled row it takes the holder from the row's tag and clears its text,
 * then fills it from the model at that position and returns the holder's root view.
 */
package com.obrinor.gps.view.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.BluetoothDeviceModel;
import com.obrinor.gps.support.BaseListAdapter;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseListAdapter<BluetoothDeviceModel> {

    public BluetoothDeviceAdapter(Context context, List<BluetoothDeviceModel> items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        BluetoothDeviceHolder holder = null;
        if (convertView == null) {
            holder = new BluetoothDeviceHolder(R.layout.item_blt_search_device);
        } else {
            holder = (BluetoothDeviceHolder) convertView.getTag();
            // Clearing first means a row whose model is null shows a blank name rather than the
            // name of the device it showed before.
            holder.reset();
        }
        holder.bind(position, convertView);
        return holder.getRootView();
    }

    class BluetoothDeviceHolder extends ViewHolder {

        public TextView nameText;

        public BluetoothDeviceHolder(int layoutId) {
            super(layoutId);
        }

        /**
         * Looks up the name label in the holder's root view; reset and the two-argument bind both
         * rely on this field being set.
         */
        @Override
        public void bind() {
            nameText = (TextView) getRootView().findViewById(R.id.blt_name);
        }

        public void reset() {
            nameText.setText(null);
        }

        public void bind(final int position, View convertView) {
            BluetoothDeviceModel model = items.get(position);
            // A null model leaves the row as reset left it; an empty or null name shows the
            // placeholder label.
            if (model != null) {
                String deviceName = model.getDeviceName();
                if (TextUtils.isEmpty(deviceName)) {
                    nameText.setText("未知设备");
                } else {
                    nameText.setText(deviceName);
                }
            }
        }

    }
}
