/*
 * Sends a POST request with the bundle encoded into the query string and serviceName as the body
 * content. Like GetRequest, it returns no HttpResponse, so BaseRequest posts nothing, and
 * PostResponseCallback delivers the reply or the error to the ResponseHandler.
 */
package com.obrinor.gps.common;

import android.os.Bundle;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.gps.task.ResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PostRequest extends BaseRequest
{
  private String serviceName;

  public PostRequest(String _url, Bundle _params, ResponseHandler _callback, String _serviceName)
  {
    super(_url, _params, _callback);
    this.serviceName = _serviceName;
  }

  @Override
  protected HttpResponse sendRequest() throws ClientProtocolException, IOException, JSONException
  {
    return requestPost(getUrl(), getParams(), this.serviceName);
  }

  public HttpResponse requestPost(String url, Bundle params, String serviceName)
          throws ClientProtocolException, JSONException, IOException
  {
    // Parameters travel in the URL, not the body, and a null bundle still leaves a trailing '?'.
    String reqUrl = url + "?" + encodeParams(params);
    return executePost(reqUrl, serviceName);
  }

  // The result is delivered asynchronously to the callback.
  private HttpResponse executePost(String url, String serviceName)
          throws JSONException, ClientProtocolException, IOException
  {
    HttpClient2.post(url).content(serviceName).execute(new PostResponseCallback(this));
    return null;
  }
}
