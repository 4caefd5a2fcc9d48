package com.obrinor.gps.common;

import b.aq;

/**
 * Forwards a PostRequest's outcome to its ResponseHandler.
 */
class PostResponseCallback extends com.obrinor.common.a.b.g
{
  final PostRequest owner;

  PostResponseCallback(PostRequest owner)
  {
    this.owner = owner;
  }

  /**
   * Any exception thrown by postResponse is reported through onError.
   */
  @Override
  public void a(String response, b.g call, aq resp)
  {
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

  /**
   * The base handler runs before onError.
   */
  @Override
  public void a(b.g call, aq resp, Exception ex)
  {
    super.a(call, resp, ex);
    this.owner.callback.onError(ex);
  }
}
