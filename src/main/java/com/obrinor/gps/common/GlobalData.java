package com.obrinor.gps.common;

import android.os.Bundle;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.gps.task.ResponseHandler;

import java.io.IOException;

/**
 * The Bundle API over HttpClient2: the Bundle's entries go into the query string, the json string
 * is the POST body, and the reply reaches the ResponseHandler. The variants with a flag and an
 * authCode send the authCode as the AuthCode header, the body gzip-compressed when the flag is set
 * (as HttpUtils.postRequest does).
 */
public class GlobalData
{
  public void post(String url, Bundle params, ResponseHandler handler, String json)
  {
    send(url, params, handler, json, false, null);
  }

  public void post(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  public void postJson(String url, Bundle params, ResponseHandler handler, String json)
  {
    send(url, params, handler, json, false, null);
  }

  public void postJson(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  public void postRequest(String url, Bundle params, ResponseHandler handler, String json)
  {
    send(url, params, handler, json, false, null);
  }

  public void postRequest(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  public void request(String url, Bundle params, ResponseHandler handler, String json)
  {
    send(url, params, handler, json, false, null);
  }

  public void request(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  /**
   * No body, only the AuthCode header.
   */
  public void requestWithAuth(String url, Bundle params, ResponseHandler handler, String authCode)
  {
    send(url, params, handler, null, false, authCode);
  }

  public void requestWithAuth(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  public void postWithAuth(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    send(url, params, handler, json, gzip, authCode);
  }

  /**
   * A GET with the Bundle in the query string; like GetRequest, it sends no body.
   */
  public void requestGet(String url, Bundle params, ResponseHandler handler, String json)
  {
    try {
      new GetRequest(url, params, handler, json).requestGet(url, params);
    } catch (IOException e) {
      e.printStackTrace();
      handler.onError(e);
    }
  }

  private void send(String url, Bundle params, ResponseHandler handler, String json, boolean gzip, String authCode)
  {
    PostRequest owner = new PostRequest(url, params, handler, json);
    try {
      JsonRequest request = HttpClient2.post(url + "?" + owner.encodeParams(params)).content(json).gzip(gzip);
      if (authCode != null) {
        request.addHeader("AuthCode", authCode);
      }
      request.execute(new PostResponseCallback(owner));
    } catch (IOException e) {
      e.printStackTrace();
      handler.onError(e);
    }
  }
}
