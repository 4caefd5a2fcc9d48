/*
 * Describes one best-record row for display: its kind, sport type, record id, status and raw
 * record value. Each of the three display getters switches on the kind constant: getBestRecordInfo
 * formats the value as a duration or a number of kilometres, getBestRecordTitle reads localized
 * strings through the held Context, and getBestRecordIcon picks a drawable. The value is stored as
 * Object, so the boxed type given to setBestRecordInfo must match the cast its kind expects.
 */
package com.obrinor.gps.model;

import android.content.Context;
import android.content.res.Resources;

import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.gps.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BestRecordType {
	
	/**
	 * Kind constants, used as switch keys here and assigned by BestRecordModel; 0 to 2 are generic
	 * records, the rest fixed distances.
	 */
	public static final int BEST_RECORD_LONGEST = 0;
	public static final int BEST_RECORD_FURTHEST = 1;
	public static final int BEST_RECORD_FASTEST = 2;
	public static final int BEST_RECORD_THREE_KM = 3;
	public static final int BEST_RECORD_FIVE_KM = 4;
	public static final int BEST_RECORD_TEN_KM= 5;
	public static final int BEST_RECORD_FIFTEEN_KM=6;
	public static final int BEST_RECORD_TWENTY_KM=7;
	public static final int BEST_RECORD_HALF_MARATHON=8;
	public static final int BEST_RECORD_MARATHON=9;
	public static final int BEST_RECORD_FIFTY_KM=10;
	public static final int BEST_RECORD_HUNDRED_KM=11;
	private int mSportType;
	private int mBestRecordType;
	/**
	 * Boxed record value: Long for duration kinds, Double for furthest and fastest.
	 */
	private Object mBestRecordInfo;
	private Context mContext;
	private int mRecordServiceId;//记录 提交到服务器后的id
	private int status;
	/**
	 * Sets only the Context; the other fields keep 0 or null, so the kind reads as longest until
	 * setBestRecordType is called, and until setBestRecordInfo supplies a value the unboxing in
	 * getBestRecordInfo throws NullPointerException.
	 */
	public BestRecordType(Context context) {
		mContext=context;
	}

	public BestRecordType(Context context,int sportType,int bestRecordType,int recordServiceId,int status) {
		mContext=context;
		mSportType=sportType;
		mBestRecordType=bestRecordType;
		mRecordServiceId=recordServiceId;
		this.status=status;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSportType(int sportType) {
		this.mSportType = sportType;
	}
	
	public int getSportType() {
		return mSportType;
	}
	
	public void setRecordServiceId(int recordServiceId) {
		this.mRecordServiceId =recordServiceId;
	}
	
	public int getRecordServiceId() {
		return mRecordServiceId;
	}
	
	public void setBestRecordType(int bestRecordType) {
		this.mBestRecordType = bestRecordType;
	}
	
	public int getBestRecordType() {
		return mBestRecordType;
	}
	
	
	public void setBestRecordInfo(Object bestRecordInfo) {
		this.mBestRecordInfo = bestRecordInfo;
	}
	
	/**
	 * Builds new formatters on each call. The DecimalFormat shows exactly two fraction digits,
	 * truncated toward negative infinity, with grouping size 0 so no separators appear; digits and
	 * decimal mark follow the default locale.
	 */
	public String getBestRecordInfo() {
		String str="";
		DurationFormatter formatter = new DurationFormatter();
		DecimalFormat  decimalFormat=new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setGroupingSize(0);
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		switch (mBestRecordType) {
		case BEST_RECORD_LONGEST:
			// Duration kinds multiply the stored long by 1000 before formatting, so 3600 is passed
			// as 3600000; a value that is not a Long throws ClassCastException here.
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_FURTHEST:
			// Divides by 1000 and truncates: a stored 12345.678 becomes 12.345678 and prints as
			// 12.34 km.
			str = decimalFormat.format((((Double) mBestRecordInfo)/1000))+" km";
			break;
		case BEST_RECORD_FASTEST:
			// Same scaling as furthest: 15432.0 prints as 15.43 km/h.
			str = decimalFormat.format((((Double) mBestRecordInfo)/1000))+" km/h";
			break;
		case BEST_RECORD_THREE_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_FIVE_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_TEN_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_FIFTEEN_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_TWENTY_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_HALF_MARATHON:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_MARATHON:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_FIFTY_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		case BEST_RECORD_HUNDRED_KM:
			str = formatter.formatDuration(((Long) mBestRecordInfo)*1000);
			break;
		// Unknown kinds return the empty string.
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Needs a non-null Context. Only the three generic kinds read the sport name, taken from
	 * sport_type_str at index mSportType and inserted into their template with String.format, so
	 * for them a sport type outside that array throws ArrayIndexOutOfBoundsException.
	 */
	public String getBestRecordTitle() {
		String str = "";
		Resources res = mContext.getResources();
		String[] strArrays = res.getStringArray(R.array.sport_type_str);
		switch (mBestRecordType) {
		case BEST_RECORD_LONGEST:
			str = String.format(res.getString(R.string.best_record_longest), strArrays[mSportType]);
			break;
		case BEST_RECORD_FURTHEST:
			str = String.format(res.getString(R.string.best_record_furthest), strArrays[mSportType]);
			break;
		case BEST_RECORD_FASTEST:
			str = String.format(res.getString(R.string.best_record_fastest), strArrays[mSportType]);
			break;
		case BEST_RECORD_THREE_KM:
			str = res.getString(R.string.best_record_three_km);
			break;
		case BEST_RECORD_FIVE_KM:
			str =res.getString(R.string.best_record_five_km);
			break;
		case BEST_RECORD_TEN_KM:
			str =res.getString(R.string.best_record_ten_km);
			break;
		case BEST_RECORD_FIFTEEN_KM:
			str = res.getString(R.string.best_record_fifteen_km);
			break;
		case BEST_RECORD_TWENTY_KM:
			str = res.getString(R.string.best_record_twenty_km);
			break;
		case BEST_RECORD_HALF_MARATHON:
			str =res.getString(R.string.best_record_half_marathon);
			break;
		case BEST_RECORD_MARATHON:
			str = res.getString(R.string.best_record_marathon);
			break;
		case BEST_RECORD_FIFTY_KM:
			str = res.getString(R.string.best_record_fifty_km);
			break;
		case BEST_RECORD_HUNDRED_KM:
			str = res.getString(R.string.best_record_hundred_km); 
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Returns 0 for an unknown kind, which is not a valid resource id; longest and fastest map to
	 * the same time drawable.
	 */
	public int getBestRecordIcon() {
		int id = 0;
		switch (mBestRecordType) {
		case BEST_RECORD_LONGEST:
			id = R.drawable.best_record_time;
			break;
		case BEST_RECORD_FURTHEST:
			id = R.drawable.best_record_furthest;
			break;
		case BEST_RECORD_FASTEST:
			id = R.drawable.best_record_time;
			break;
		case BEST_RECORD_THREE_KM:
			id = R.drawable.best_record_3km;
			break;
		case BEST_RECORD_FIVE_KM:
			id = R.drawable.best_record_5km;
			break;
		case BEST_RECORD_TEN_KM:
			id = R.drawable.best_record_10km;
			break;
		case BEST_RECORD_FIFTEEN_KM:
			id = R.drawable.best_record_15km;
			break;
		case BEST_RECORD_TWENTY_KM:
			id = R.drawable.best_record_20km;
			break;
		case BEST_RECORD_HALF_MARATHON:
			id = R.drawable.best_record_half_marathon;
			break;
		case BEST_RECORD_MARATHON:
			id = R.drawable.best_record_whole_marathon;
			break;
		case BEST_RECORD_FIFTY_KM:
			id = R.drawable.best_record_50km;
			break;
		case BEST_RECORD_HUNDRED_KM:
			id = R.drawable.best_record_100km;
			break;
		default:
			break;
		}
		return id;
	}
}
