/*
 * Holds one linkable app entry as read from a JSON object, with a bound flag. The JSONObject
 * constructor fills every field through parseJSON; the no-argument constructor leaves them for the
 * setters.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BoundInfoModel implements Serializable{

	private int appType;
	private String appCategory;
	private String appName;
	private String appTitle;
	private String appDescription;
	/**
	 * The OAuth and callback addresses are stored as given; nothing here checks their form.
	 */
	private String appOauthUrl;
	private String appCallbackUrl;
	private String appLogo;
	private String appDetailPic;
	private int isBound;//是否绑定 0 没绑定  1 绑定

	public BoundInfoModel() {
	}

	/**
	 * A null JSONObject throws NullPointerException in parseJSON.
	 */
	public BoundInfoModel(JSONObject ob) {
		parseJSON(ob);
	}

	/**
	 * Uses the opt readers, so a missing key never throws: it gives 0 for ints and the empty
	 * string for strings. Key names must match the JSON exactly, case included. Returns this,
	 * though the constructor ignores the result.
	 */
	private BoundInfoModel parseJSON(JSONObject ob) {
		setAppType(ob.optInt("appType"));
		setAppCategory(ob.optString("appCategory"));
		setAppName(ob.optString("appName"));
		setAppTitle(ob.optString("appTitle"));
		setAppDescription(ob.optString("appDescription"));
		setAppOauthUrl(ob.optString("appOauthUrl"));
		setAppCallbackUrl(ob.optString("appCallbackUrl"));
		setAppLogo(ob.optString("appLogo"));
		setAppDetailPic(ob.optString("appDetailPic"));
		// A missing isBound key reads as 0.
		setIsBound(ob.optInt("isBound"));
		return this;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(String appCategory) {
		this.appCategory = appCategory;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getAppOauthUrl() {
		return appOauthUrl;
	}

	public void setAppOauthUrl(String appOauthUrl) {
		this.appOauthUrl = appOauthUrl;
	}

	public String getAppCallbackUrl() {
		return appCallbackUrl;
	}

	public void setAppCallbackUrl(String appCallbackUrl) {
		this.appCallbackUrl = appCallbackUrl;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}

	public String getAppDetailPic() {
		return appDetailPic;
	}

	public void setAppDetailPic(String appDetailPic) {
		this.appDetailPic = appDetailPic;
	}

	public int getIsBound() {
		return isBound;
	}

	public void setIsBound(int isBound) {
		this.isBound = isBound;
	}

}
