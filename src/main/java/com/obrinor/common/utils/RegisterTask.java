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
  
  public RegisterTask(Context paramContext)
  {
    this.context = paramContext;
    if (this.targetVersionPrefs == null) {
      this.targetVersionPrefs = paramContext.getSharedPreferences("target_version", Context.MODE_PRIVATE);
    }
    if (this.userInfoPrefs == null) {
      this.userInfoPrefs = paramContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
  }

  protected String doInBackground(String... paramVarArgs)
  {
    return sendRegistration(this.context, paramVarArgs[0], paramVarArgs[1]);
  }
  
  private String buildRegistrationJson(Context paramContext, String paramString1, String paramString2)
  {
    if (TextUtils.isEmpty(paramString2)) {
      paramString2 = this.userInfoPrefs.getString("uName", "0");
    }
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("userName", paramString2);
      localJSONObject.put("appName", "acmeGPS");
      localJSONObject.put("appVersion", DeviceInfo.getInstance(paramContext).getAppVersion());
      localJSONObject.put("platform", "android");
      localJSONObject.put("platformVersion", Build.VERSION.SDK_INT + "");
      localJSONObject.put("registrationID", paramString1);
      localJSONObject.put("tag", "acmeGps");
      localJSONObject.put("alias", paramString2);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONObject.toString();
  }
  
  protected void handleRegisterResult(String s) {
    super.onPostExecute(s);
    
    JSONObject j;
    try {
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

  
  private String sendRegistration(Context paramContext, String paramString1, String paramString2)
  {
    String paramJsonString = buildRegistrationJson(paramContext, paramString1, paramString2);
    String result = "";
    try {
      result = HttpClient2.request("http://acme.example/acmeV2/api/app")
              .jsonBody(paramJsonString)
              .execute()
              .body()
              .string();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  protected void onPostExecute(String paramString)
  {
    handleRegisterResult(paramString);
  }

}
