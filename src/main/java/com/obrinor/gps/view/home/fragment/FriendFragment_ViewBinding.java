/*
 * Fills FriendFragment's seven bound view fields by looking up their ids in the given root view,
 * and sets them all back to null on unbind. Each lookup fails with a message naming the field if
 * the view is missing or, for typed lookups, of the wrong type.
 */
package com.obrinor.gps.view.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.common.widget.CommonTitle;
import com.obrinor.gps.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FriendFragment_ViewBinding<T extends FriendFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FriendFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.friend_title, "field 'title'", CommonTitle.class);
    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.friend_listview, "field 'refreshListView'", PullToRefreshListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.friends_empty, "field 'empty'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.friend_login, "field 'login'", Button.class);
    target.regiest = Utils.findRequiredViewAsType(source, R.id.friend_regiest, "field 'regiest'", Button.class);
    // unloginLayout is a plain View, so it is looked up without a type check.
    target.unloginLayout = Utils.findRequiredView(source, R.id.fienrd_unlogin_layout, "field 'unloginLayout'");
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
  }

  /**
   * Must be called once. A second call finds target already cleared and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.refreshListView = null;
    target.empty = null;
    target.login = null;
    target.regiest = null;
    target.unloginLayout = null;
    target.rlLogin = null;

    // Clearing target is what makes a repeated unbind throw.
    this.target = null;
  }
}
