/*
 * Forwards the outcome of an asynchronous POST to the owning request's ResponseHandler. A string
 * body goes to postResponse, and a failure goes to onError after the base class has handled it.
 */
package com.obrinor.gps.common;

import com.obrinor.common.net.callback.StringResponseCallback;

import okhttp3.Call;
import okhttp3.Response;

class PostResponseCallback extends StringResponseCallback
{
  final PostRequest owner;

  PostResponseCallback(PostRequest owner)
  {
    this.owner = owner;
  }

  @Override
  public void onResponse(String response, Call call, Response httpResponse)
  {
    // An exception thrown while posting is also routed to onError instead of escaping the network
    // callback.
    try {
      this.owner.callback.postResponse(response);
    } catch (Exception e) {
      e.printStackTrace();
      this.owner.callback.onError(e);
    } catch (Throwable e) {
      e.printStackTrace();
      this.owner.callback.onError(e);
    }
  }

  @Override
  public void onError(Call call, Response response, Exception ex)
  {
    super.onError(call, response, ex);
    this.owner.callback.onError(ex);
  }
}
