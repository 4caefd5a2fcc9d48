/*
 * Collects a user's best records for one sport, each as a value, the id of the matching record and
 * a state flag, and turns the non-zero ones into display rows. getBestRecordList walks the records
 * in a fixed order and wraps each set value in a BestRecordType, which later formats it by casting
 * the boxed value. The time-like fields are long and furthest and fastest are double because
 * autoboxing yields Long and Double, matching the casts in BestRecordType.getBestRecordInfo;
 * changing a field type here would make that cast throw.
 */
package com.obrinor.gps.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BestRecordModel {


	/**
	 * A value of 0 in any record field means no record; getBestRecordList skips it, so a genuine
	 * zero is never shown.
	 */
	private long longest;
	
	/**
	 * Each ...Id field is passed to BestRecordType as its record service id, linking the row back
	 * to the stored activity.
	 */
	private int longestId;
	
	private double furthest;
	
	private int furthestId;
	
	private double fastest;
	
	private int fastestId;
	
	private long threekm;
	
	private int threekmId;
	
	private long fivekm;
	
	private int fivekmId;
	
	private long tenkm;
	
	private int tenkmId;
	
	private long fifteenkm;
	
	private int fifteenkmId;
	
	private long twentykm;
	
	private int twentykmId;
	
	private long halfMarathon;
	
	private int halfMarathonId;
	
	private long marathon;
	
	private int marathonId;
	
	private long fiftykm;
	
	private int fiftykmId;
	
	private long hundredkm;
	
	private int hundredkmId;
	/**
	 * Each ...State value is handed unchanged to the matching BestRecordType as its status.
	 */
	private int longestState;
	private int furthestState;
	private int fastestState;
	private int threekmState;
	private int fivekmState;
	private int tenkmState;
	private int fifteenkmState;
	private int twentykmState;
	private int halfMarathonState;
	private int marathonState;
	private int fiftykmState;
	private int hundredkmState;

	public BestRecordModel(){
		
	}

	public void setLongest(long longest) {
		this.longest = longest;
	}
	
	public long getLongest() {
		return longest;
	}
	
	public void setLongestId(int longestId) {
		this.longestId = longestId;
	}
	
	public int getLongestId() {
		return longestId;
	}
	
	public void setFurthest(double furthest) {
		this.furthest = furthest;
	}
	
	public double getFurthest() {
		return furthest;
	}
	
	public void setFurthestId(int furthestId) {
		this.furthestId = furthestId;
	}
	
	public int getFurthestId() {
		return furthestId;
	}
	
	public void setFastest(double fastest) {
		this.fastest = fastest;
	}
	
	public double getFastest() {
		return fastest;
	}
	
	public void setFastestId(int fastestId) {
		this.fastestId = fastestId;
	}
	
	public int getFastestId() {
		return fastestId;
	}
	
	public void setThreekm(long threekm) {
		this.threekm = threekm;
	}
	
	public long getThreekm() {
		return threekm;
	}
	
	public void setThreekmId(int threekmId) {
		this.threekmId = threekmId;
	}
	public int getThreekmId() {
		return threekmId;
	}
	
	public void setFivekm(long fivekm) {
		this.fivekm = fivekm;
	}
	
	public long getFivekm() {
		return fivekm;
	}
	
	public void setFivekmId(int fivekmId) {
		this.fivekmId = fivekmId;
	}
	public int getFivekmId() {
		return fivekmId;
	}
	
	public void setTenkm(long tenkm) {
		this.tenkm = tenkm;
	}
	
	public long getTenkm() {
		return tenkm;
	}
	
	public void setTenkmId(int tenkmId) {
		this.tenkmId = tenkmId;
	}
	public int getTenkmId() {
		return tenkmId;
	}
	
	public void setFifteenkm(long fifteenkm) {
		this.fifteenkm = fifteenkm;
	}
	
	/**
	 * Getter for fifteenkm under the shorter name getFifteen.
	 */
	public long getFifteen() {
		return fifteenkm;
	}
	
	public void setFifteenkmId(int fifteenkmId) {
		this.fifteenkmId = fifteenkmId;
	}
	public int getFifteenkmId() {
		return fifteenkmId;
	}
	
	public void setTwentykm(long twentykm) {
		this.twentykm = twentykm;
	}
	
	public long getTwentykm() {
		return twentykm;
	}
	
	public void setTwentykmId(int twentykmId) {
		this.twentykmId = twentykmId;
	}
	public int getTwentykmId() {
		return twentykmId;
	}
	
	public void setHalfMarathon(long halfMarathon) {
		this.halfMarathon = halfMarathon;
	}
	
	public long getHalfMarathon() {
		return halfMarathon;
	}
	
	public void setHalfMarathonId(int halfMarathonId) {
		this.halfMarathonId = halfMarathonId;
	}
	public int getHalfMarathonId() {
		return halfMarathonId;
	}
	
	public void setMarathon(long marathon) {
		this.marathon = marathon;
	}
	
	public long getMarathon() {
		return marathon;
	}
	
	public void setMarathonId(int marathonId) {
		this.marathonId = marathonId;
	}
	public int getMarathonId() {
		return marathonId;
	}
	
	public void setFiftykm(long fiftykm) {
		this.fiftykm = fiftykm;
	}
	
	public long getFiftykm() {
		return fiftykm;
	}
	
	public void setFiftykmId(int fiftykmId) {
		this.fiftykmId = fiftykmId;
	}
	public int getFiftykmId() {
		return fiftykmId;
	}
	
	public void setHundredkm(long hundredkm) {
		this.hundredkm = hundredkm;
	}
	
	public long getHundredkm() {
		return hundredkm;
	}
	
	public void setHundredkmId(int hundredkmId) {
		this.hundredkmId = hundredkmId;
	}
	public int getHundredkmId() {
		return hundredkmId;
	}
	
	/**
	 * Builds a fresh list on each call; the Context is only passed through for the rows' titles.
	 * Longest, furthest and fastest come first for every sport type, then sport-specific
	 * distances. Example: sportType 0 with longest 3600, fivekm 1500 and tenkm 0 yields two rows,
	 * longest then five km; sportType 2 only ever gets the first three kinds.
	 */
	public List<BestRecordType> getBestRecordList(Context context, int sportType) {
		List<BestRecordType> list = new ArrayList<BestRecordType>();
		
		// Each block builds a row from the kind constant, id and state, then stores the boxed
		// value; the list order follows the order of these blocks.
		if (longest != 0) {
			BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_LONGEST, longestId, longestState);
			type.setBestRecordInfo(longest);
			list.add(type);
		}
		if(furthest!=0){
			BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_FURTHEST, furthestId, furthestState);
			type.setBestRecordInfo(furthest);
			list.add(type);
		}
		// fastest is compared as a double, so any tiny non-zero value still makes a row.
		if (fastest != 0) {
			BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_FASTEST, fastestId, fastestState);
			type.setBestRecordInfo(fastest);
			list.add(type);
		}
		
		// Sport type 0 offers 3, 5, 10 and 15 km, half marathon and marathon; twentykm, fiftykm
		// and hundredkm are not read in this branch.
		if (sportType == 0) {
			if (threekm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_THREE_KM, threekmId, threekmState);
				type.setBestRecordInfo(threekm);
				list.add(type);
			}
			if (fivekm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_FIVE_KM, fivekmId, fivekmState);
				type.setBestRecordInfo(fivekm);
				list.add(type);
			}
			if (tenkm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_TEN_KM, tenkmId, tenkmState);
				type.setBestRecordInfo(tenkm);
				list.add(type);
			}
			if (fifteenkm!= 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_FIFTEEN_KM, fifteenkmId, fifteenkmState);
				type.setBestRecordInfo(fifteenkm);
				list.add(type);
			}
			if (halfMarathon != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_HALF_MARATHON, halfMarathonId, halfMarathonState);
				type.setBestRecordInfo(halfMarathon);
				list.add(type);
			}
			if (marathon != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_MARATHON, marathonId, marathonState);
				type.setBestRecordInfo(marathon);
				list.add(type);
			}
		} else if (sportType == 1) {
			if (tenkm!= 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_TEN_KM, tenkmId, tenkmState);
				type.setBestRecordInfo(tenkm);
				list.add(type);
			}
			if (twentykm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_TWENTY_KM, twentykmId, twentykmState);
				type.setBestRecordInfo(twentykm);
				list.add(type);
			}
			if (fiftykm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_FIFTY_KM, fiftykmId, fiftykmState);
				type.setBestRecordInfo(fiftykm);
				list.add(type);
			}
			if (hundredkm != 0) {
				BestRecordType type = new BestRecordType(context, sportType, BestRecordType.BEST_RECORD_HUNDRED_KM, hundredkmId, hundredkmState);
				type.setBestRecordInfo(hundredkm);
				list.add(type);
			}
		}
		
		// Empty when every record is zero; never null.
		return list;
	}
}
