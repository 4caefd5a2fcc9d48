package com.obrinor.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindTask
  extends AsyncTask<String, Void, String>
{
  private Context context;

  protected String doInBackground(String... paramVarArgs)
  {
    return unbind(paramVarArgs);
  }
  
  public UnbindTask(Context paramContext)
  {
    this.context = paramContext;
  }
  
  protected String unbind(String... args)
  {
    return sendUnbind(this.context, args[0], args[1], args[2]);
  }
  
  protected void handleUnbindResult(String s) {
    super.onPostExecute(s);
    
    JSONObject j;
    try {
      j = new JSONObject(s);
      int code = j.getInt("code");
      String re = j.getString("result");
      LogUtils.log("unreigicode" + code + "====result" + re);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  private String sendUnbind(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    UnbindTask.DeleteRequest httpDelete = new UnbindTask.DeleteRequest("http://acme.example/acmeV2/api/app");
    httpDelete.addHeader("PhoneType", "2");
    httpDelete.addHeader("AppVersion", DeviceInfo.getInstance(paramContext).getAppVersion());
    httpDelete.addHeader("App", ImageUrls.version);
    httpDelete.addHeader("AuthCode", paramString3);
    LogUtils.log("解绑");
    httpDelete.addHeader("Content-Type", "application/json; charset=utf-8");
    
    StringEntity httpEntity;
    try {
      String paramJsonString = buildUnbindJson(paramContext, paramString1, paramString2);
      httpEntity = new StringEntity(paramJsonString, "utf-8");
    } catch (UnsupportedCharsetException e) {
      e.printStackTrace();
      return "";
    }
    httpDelete.setEntity(httpEntity);
    
    String result = "";
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try {
      httpClient.getParams().setParameter("http.connection.timeout",
          Integer.valueOf(60000));
      httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(60000));

      HttpResponse httpResponse = httpClient.execute(httpDelete);
      result = EntityUtils.toString(httpResponse.getEntity());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    return result;
  }
  
  private String buildUnbindJson(Context paramContext, String paramString1, String paramString2)
  {
    if (TextUtils.isEmpty(paramString2)) {
      paramString2 = paramContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "0");
    }
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("userName", paramString2);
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


  public class DeleteRequest extends HttpEntityEnclosingRequestBase {
    @Override  
    public String getMethod() {  
        return "DELETE";  
    }  
  
    public DeleteRequest(String uri) {  
        super();  
        setURI(URI.create(uri));  
    }
  }

  protected void onPostExecute(String paramString)
  {
    handleUnbindResult(paramString);
  }
}
