/*
 * Sends a GET request whose query string is built from the bundle. It returns no HttpResponse, so
 * BaseRequest posts nothing, and the reply or failure reaches the ResponseHandler through
 * GetResponseCallback instead.
 */
package com.obrinor.gps.common;

import android.os.Bundle;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.gps.task.ResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetRequest extends BaseRequest
{
  private String path;

  public GetRequest(String _url, Bundle _params, ResponseHandler _callback, String _path)
  {
    super(_url, _params, _callback);
    this.path = _path;
  }

  @Override
  protected HttpResponse sendRequest() throws ClientProtocolException, IOException, JSONException
  {
    return requestGet(getUrl(), getParams());
  }

  public HttpResponse requestGet(String url, Bundle params)
          throws ClientProtocolException, IOException
  {
    // The '?' is always added, so a null or empty bundle leaves the URL ending in '?'.
    String reqUrl = url + "?" + encodeParams(params);
    return executeGet(reqUrl);
  }

  // The result is delivered asynchronously to the callback.
  private HttpResponse executeGet(String url) throws ClientProtocolException, IOException
  {
    HttpClient2.get(url).execute(new GetResponseCallback(this));
    return null;
  }
}
