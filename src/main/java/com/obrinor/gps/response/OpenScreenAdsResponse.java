/*
 * Deserializes the success payload into an OpenScreenAdsModel with the inherited Gson;
 * getOpenScreenAds returns null unless code was 0.
 */
package com.obrinor.gps.response;

import com.obrinor.gps.model.OpenScreenAdsModel;

//开屏广告

public class OpenScreenAdsResponse extends ApiResponse{

	private OpenScreenAdsModel openScreenAds;
	
	@Override
	public void parseData(String data) {
		openScreenAds = this.getGson().fromJson(data, new OpenScreenAdsTypeToken().getType());
		
	}

	public OpenScreenAdsModel getOpenScreenAds() {
		return openScreenAds;
	}

}
