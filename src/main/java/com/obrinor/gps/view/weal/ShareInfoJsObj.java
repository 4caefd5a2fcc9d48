/*
 * Collects share details pushed by a web page. The page calls jsMethod with a JSON string and a
 * channel name. Each result is stored under an integer channel key, and getShareInfos hands the
 * collection to the native side.
 */
package com.obrinor.gps.view.weal;

import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页分享信息js接口对象
 * */
public class ShareInfoJsObj {

    private final static String TAG = "ShareInfoJsObj";

    /**
     * Holds only the most recently parsed JSON; each call replaces it.
     */
    private JSONObject tmpShareInfoJObj;
    private SparseArray<ShareInfo> shareInfos;

    /**
     * 供网页js调用，传入分享信息json及分享渠道
     */
    @JavascriptInterface
    public void jsMethod(String shareInfo, String type)
    {
        // A null JSON string is ignored. The map is created lazily, so getShareInfos returns null
        // until a non-null call arrives, even if that call's JSON then fails to parse.
        if(shareInfo != null) {

            if(shareInfos == null) {
                shareInfos = new SparseArray<ShareInfo>();
            }

            try {
                tmpShareInfoJObj = new JSONObject(shareInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            ShareInfo shareInfo_ = new ShareInfo();
            // optString yields an empty string for missing keys, so absent fields become empty
            // text rather than null.
            shareInfo_.setTitle(tmpShareInfoJObj.optString("title"));
            shareInfo_.setContent(tmpShareInfoJObj.optString("desc"));
            shareInfo_.setUrl(tmpShareInfoJObj.optString("link"));
            shareInfo_.setImgUrl(tmpShareInfoJObj.optString("imgUrl"));
            shareInfo_.setSuccessPrompt(tmpShareInfoJObj.optString("success"));
            shareInfo_.setFailPrompt(tmpShareInfoJObj.optString("fail"));
            shareInfo_.setCancelPrompt(tmpShareInfoJObj.optString("cancel"));

            shareInfo_.setType(type);

            // Unrecognised channel names stay at key 0, and a second call for the same channel
            // replaces the earlier entry.
            int typeInt = 0;
            switch(type) {
                case "timeline":
                    typeInt = 5;
                    break;
                case "appmessage":
                    typeInt = 6;
                    break;
                case "sinaweibo":
                    typeInt = 1;
                    break;
                case "qzone":
                    typeInt = 3;
                    break;
                case "qq":
                    typeInt = 2;
                    break;
                case "txweibo":
                    typeInt = 4;
                    break;
            }
            shareInfos.put(typeInt, shareInfo_);
        }
    }

    public SparseArray<ShareInfo> getShareInfos() {
        return shareInfos;
    }
}
