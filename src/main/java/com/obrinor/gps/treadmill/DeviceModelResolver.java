/*
 * Normalises a brand/model pair: blank values get default labels, and in mode 5 known numeric
 * model codes under two brand labels map to fixed named models.
 */
package com.obrinor.gps.treadmill;

import android.text.TextUtils;

/**
 * 跑步设备型号解析器
 *
 */
public class DeviceModelResolver {

	public static String[] resolveBrandModel(int mode,String brand,String model){
		if(TextUtils.isEmpty(brand)){
			brand="未知";
		}
		if(TextUtils.isEmpty(model)){
			model="设备";
		}
		switch (mode) {
		case 5:
			//跑步机
			int dm=0;
			if(!TextUtils.isEmpty(model)){
				try {
					// Non-numeric model text leaves dm at 0, which matches no case, so the pair
					// returns unchanged.
					dm=Integer.valueOf(model);
				} catch (Exception e) {
				}
			}
			if("MD".equals(brand)||"KingSmith".equals(brand)){
				switch (dm) {
				case 40000:
					brand="KingSmith";
					model="T120";
					break;
				case 940:
					brand="KingSmith";
					model="Tron400";
					break;
				case 346:
					brand="KingSmith";
					model="Tron460";
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		return new String[]{brand,model};
	}
}
