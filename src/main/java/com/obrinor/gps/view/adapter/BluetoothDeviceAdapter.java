/*
 * Lists Bluetooth devices in a ListView, one row per BluetoothDeviceModel, showing only the device
 * name. Rows are recycled: a new row is inflated only when no convertView is given, and its
 * BluetoothViewHolder travels in the view tag. setDevices swaps the list and asks the view to
 * redraw.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.BluetoothDeviceModel;

import java.util.List;

/**
 * 蓝牙设备列表 适配器
 */
@SuppressLint("InflateParams")
public class BluetoothDeviceAdapter extends BaseAdapter {

	private List<BluetoothDeviceModel> devices;
	private LayoutInflater inflater;

	public BluetoothDeviceAdapter(Context context, List<BluetoothDeviceModel> devices) {
		this.devices = devices;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Holds the passed list itself, so later changes to that list appear at the next redraw.
	 */
	public void setDevices(List<BluetoothDeviceModel> devices){
		this.devices = devices;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BluetoothViewHolder holder;
		if (convertView == null) {
			holder = new BluetoothViewHolder();
			convertView = inflater.inflate(R.layout.treadmill_search_list_item,
					null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.treadmill_bluetooth_name);
			convertView.setTag(holder);
		} else {
			// Recycled rows already carry their holder, so the name view is not looked up again.
			holder = (BluetoothViewHolder) convertView.getTag();
		}
		BluetoothDeviceModel device = devices.get(position);
		LogUtils.log("bluetooth:" + device.toString());
		
		String name = device.getDeviceName();
		// Null or empty names fall back to a placeholder label.
		if(TextUtils.isEmpty(name)) {
			holder.nameText.setText("未命名");
		} else {
			holder.nameText.setText(name);
		}
		return convertView;
	}

	class BluetoothViewHolder {
		public TextView nameText;
	}

}
