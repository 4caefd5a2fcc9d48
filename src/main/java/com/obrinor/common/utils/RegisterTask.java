/*
 * Registers the device for push messages on a background thread. doInBackground takes a
 * registration id and a user name, builds a JSON body and sends it through HttpClient2, and
 * onPostExecute parses the reply on the main thread. A reply with code 0 records success in
 * user_info, starts a PrivacySettingTask with "info", and stores a fixed number under
 * target_version. Network and parse failures are printed and otherwise ignored.
 */
package com.obrinor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrinor.common.net.HttpClient2;

public class RegisterTask
  extends AsyncTask<String, Void, String>
{
  private Context context;
  private SharedPreferences targetVersionPrefs;
  private SharedPreferences userInfoPrefs;
  
  public RegisterTask(Context context)
  {
    this.context = context;
    if (this.targetVersionPrefs == null) {
      this.targetVersionPrefs = context.getSharedPreferences("target_version", Context.MODE_PRIVATE);
    }
    if (this.userInfoPrefs == null) {
      this.userInfoPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
  }

  protected String doInBackground(String... params)
  {
    // params must hold at least two entries, registration id first and user name second. Fewer
    // entries throw ArrayIndexOutOfBoundsException.
    return sendRegistration(this.context, params[0], params[1]);
  }
  
  private String buildRegistrationJson(Context context, String registrationId, String userName)
  {
    // An empty user name is replaced by the stored uName, or "0" if none is stored. The same value
    // is sent as both userName and alias.
    if (TextUtils.isEmpty(userName)) {
      userName = this.userInfoPrefs.getString("uName", "0");
    }
    JSONObject json = new JSONObject();
    try
    {
      json.put("userName", userName);
      json.put("appName", "acmeGPS");
      json.put("appVersion", DeviceInfo.getInstance(context).getAppVersion());
      json.put("platform", "android");
      json.put("platformVersion", Build.VERSION.SDK_INT + "");
      json.put("registrationID", registrationId);
      json.put("tag", "acmeGps");
      json.put("alias", userName);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json.toString();
  }
  
  protected void handleRegisterResult(String s) {
    super.onPostExecute(s);
    
    JSONObject j;
    try {
      // A malformed reply throws JSONException here and is swallowed by the catch, so no
      // preference changes. This includes the empty string that follows a failed request.
      j = new JSONObject(s);
      int code = j.getInt("code");
      String re = j.getString("result");
      LogUtils.log("regiscode" + code + "====result" + re);
      if (code == 0) {
        userInfoPrefs.edit().putBoolean("sp_registepushok", true).commit();
        new PrivacySettingTask(context).execute(new String[]{"info"});
        //编辑版本号
        targetVersionPrefs.edit().putInt("target_version", 54).commit();
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  private String sendRegistration(Context context, String registrationId, String userName)
  {
    String requestJson = buildRegistrationJson(context, registrationId, userName);
    // Starts empty, so a failed request passes "" to onPostExecute.
    String result = "";
    try {
      result = HttpClient2.request("https://acme.example/acmeV2/api/app")
              .jsonBody(requestJson)
              .execute()
              .body()
              .string();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  protected void onPostExecute(String result)
  {
    handleRegisterResult(result);
  }

}
