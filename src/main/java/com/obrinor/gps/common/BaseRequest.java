/*
 * Runs one HTTP request as a Runnable and routes its outcome to a ResponseHandler. run calls
 * fetchBody, which calls the overridable sendRequest. A 200 response body goes to the handler's
 * postResponse, and any other status or exception goes to onError. When sendRequest returns null,
 * as the GET and POST subclasses do, nothing is posted here, and the subclass's own network
 * callback reports the result instead.
 */
package com.obrinor.gps.common;

import android.os.Bundle;

import com.obrinor.gps.task.ResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class BaseRequest
  implements Runnable
{
  private String url;
  private Bundle params;
  public ResponseHandler callback;
  public static int connectTimeout = 20000;

  public static int readTimeout = 20000;

  public String getUrl()
  {
    return this.url; }

  public Bundle getParams() {
    return this.params;
  }

  public BaseRequest(String _url, Bundle _params, ResponseHandler _callback) {
    this.url = _url;
    this.params = _params;
    this.callback = _callback;
  }

  /**
   * Joins the bundle into key=value pairs separated by '&', in keySet iteration order. Integer and
   * Boolean values are written as they are; any other value is read with getString and URL-encoded
   * as UTF-8. For example, id=5, on=true and q="a b" give id=5&on=true&q=a+b. A null bundle yields
   * an empty string.
   */
  public String encodeParams(Bundle parameters)
          throws UnsupportedEncodingException
  {
    if (parameters == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String key : parameters.keySet()) {
      if (first) first = false; else sb.append("&");

      if (parameters.get(key) instanceof Integer)
        sb.append(key + "=" + parameters.getInt(key));
      else if (parameters.get(key) instanceof Boolean)
        sb.append(key + "=" + parameters.getBoolean(key));
      else {
        sb.append(key + "=" + URLEncoder.encode(parameters.getString(key), "utf8"));
      }
    }

    return sb.toString();
  }

  // Overridden by subclasses that perform the actual request.
  protected HttpResponse sendRequest()
          throws ClientProtocolException, IOException, JSONException
  {
    return null;
  }

  private String fetchBody() throws Throwable
  {
    try {
      HttpResponse resp = sendRequest();
      // A null response means the request delivers its result to the callback itself.
      if (resp == null) {
        return null;
      }
      if (resp.getStatusLine().getStatusCode() == 200) {
        return EntityUtils.toString(resp.getEntity());
      }
      // For a non-200 status, the response body becomes the exception message, so onError receives
      // the server's text.
      throw new Exception(EntityUtils.toString(resp.getEntity()));
    }
    catch (RuntimeException ex)
    {
      throw new Throwable(ex);
    }
    catch (Throwable e)
    {
      throw e;
    }
  }

  @Override
  public void run() {
    try {
      String body = fetchBody();
      if (body != null) this.callback.postResponse(body);
    } catch (Exception e) {
      e.printStackTrace();
      this.callback.onError(e);
    } catch (Throwable e) {
      e.printStackTrace();
      this.callback.onError(e);
    }
  }
}
