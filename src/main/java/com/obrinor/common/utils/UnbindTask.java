/*
 * Removes the device's push registration on a background thread by sending an HTTP DELETE with a
 * JSON body, which needs the entity-enclosing DeleteRequest. doInBackground takes a registration
 * id, user name and auth code, and builds the headers and body. It executes the request with a
 * fresh DefaultHttpClient limited to 60 seconds for connecting and reading, and shuts that
 * client's connection manager down in every case. onPostExecute only logs the reply's code and
 * result.
 */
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

  protected String doInBackground(String... params)
  {
    return unbind(params);
  }
  
  public UnbindTask(Context context)
  {
    this.context = context;
  }
  
  protected String unbind(String... args)
  {
    // args must hold three entries: registration id, then user name, then auth code. Fewer entries
    // throw ArrayIndexOutOfBoundsException.
    return sendUnbind(this.context, args[0], args[1], args[2]);
  }
  
  protected void handleUnbindResult(String s) {
    super.onPostExecute(s);
    
    JSONObject j;
    try {
      // An empty reply after a failed request cannot be parsed here, and the resulting exception
      // is only printed.
      j = new JSONObject(s);
      int code = j.getInt("code");
      String re = j.getString("result");
      LogUtils.log("unreigicode" + code + "====result" + re);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  private String sendUnbind(Context context, String registrationId, String userName, String authCode)
  {
    UnbindTask.DeleteRequest httpDelete = new UnbindTask.DeleteRequest("https://acme.example/acmeV2/api/app");
    httpDelete.addHeader("PhoneType", "2");
    httpDelete.addHeader("AppVersion", DeviceInfo.getInstance(context).getAppVersion());
    httpDelete.addHeader("App", ImageUrls.version);
    httpDelete.addHeader("AuthCode", authCode);
    LogUtils.log("解绑");
    httpDelete.addHeader("Content-Type", "application/json; charset=utf-8");
    
    StringEntity httpEntity;
    try {
      String requestJson = buildUnbindJson(context, registrationId, userName);
      // If the charset is unsupported, the task returns "" without sending anything.
      httpEntity = new StringEntity(requestJson, "utf-8");
    } catch (UnsupportedCharsetException e) {
      e.printStackTrace();
      return "";
    }
    httpDelete.setEntity(httpEntity);
    
    String result = "";
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try {
      // Both timeouts are 60000 ms: the first limits connection setup, and the second limits each
      // wait for data.
      httpClient.getParams().setParameter("http.connection.timeout",
          Integer.valueOf(60000));
      httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(60000));

      HttpResponse httpResponse = httpClient.execute(httpDelete);
      result = EntityUtils.toString(httpResponse.getEntity());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Shutting down in finally releases this per-call client's connections whether or not the
      // request succeeded.
      httpClient.getConnectionManager().shutdown();
    }
    return result;
  }
  
  private String buildUnbindJson(Context context, String registrationId, String userName)
  {
    // An empty user name falls back to the stored uName, or "0", as in the registration request.
    // The value is sent as both userName and alias.
    if (TextUtils.isEmpty(userName)) {
      userName = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "0");
    }
    JSONObject json = new JSONObject();
    try
    {
      json.put("userName", userName);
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


  /**
   * A non-static inner class, so each instance holds a reference to its UnbindTask. Returning
   * DELETE from getMethod makes the client send that verb while still writing the entity.
   */
  public class DeleteRequest extends HttpEntityEnclosingRequestBase {
    @Override  
    public String getMethod() {  
        return "DELETE";  
    }  
  
    public DeleteRequest(String uri) {  
        super();  
        // URI.create throws IllegalArgumentException for a malformed uri.
        setURI(URI.create(uri));  
    }
  }

  protected void onPostExecute(String result)
  {
    handleUnbindResult(result);
  }
}
