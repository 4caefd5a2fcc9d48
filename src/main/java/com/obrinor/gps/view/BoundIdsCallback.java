/*
 * Parses a Weibo reply whose "ids" value is a bracketed, comma-separated list. It rewrites that
 * list as a JSON array of strings and posts it to BoundActivity.friendsHandler under message code
 * 10000. BoundMessageHandler then passes it on to checkSinaUsers.
 */
package com.obrinor.gps.view;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoundIdsCallback implements com.sina.weibo.sdk.net.RequestListener
{
    final BoundActivity activity;

    BoundIdsCallback(BoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response)
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(response);
            // If "ids" is missing, JSONException is printed and no message is sent.
            String ids = jsonObject.getString("ids");
            String[] idsarr = ids.split(",");
            JSONArray jsonArr = new JSONArray();
            // 去掉数组字符串首尾的方括号
            for (int i = 0; i < idsarr.length; i++)
            {
                if (i == 0)
                {
                    idsarr[i] = idsarr[i].substring(1, idsarr[i].length());
                }
                if (i == idsarr.length - 1)
                {
                    idsarr[i] = idsarr[i].substring(0, idsarr[i].length() - 1);
                }
                jsonArr.put(idsarr[i]);
            }

            JSONObject json = new JSONObject();
            json.put("ids", jsonArr);

            Message msg = Message.obtain();
            msg.what = 10000;
            msg.obj = json.toString();
            // Hands the result to the handler, so checkSinaUsers runs on the handler's thread
            // rather than inside the Weibo callback.
            activity.friendsHandler.sendMessage(msg);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e)
    {

    }
}
