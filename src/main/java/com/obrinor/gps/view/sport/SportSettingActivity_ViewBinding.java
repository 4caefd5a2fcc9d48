/*
 * Connects a SportSettingActivity's view fields to the widgets of an inflated layout, and later
 * disconnects them. The constructor looks up each widget by resource id inside the given source
 * view and stores it in the matching field of the target, so the source must already contain every
 * listed id. unbind reverses this by setting each field, then the stored target, to null. Each
 * instance is therefore single-use: it binds once when constructed and can be unbound only once
 * after that.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.Switch;

/**
 * The type parameter lets a subclass of the activity reuse this binding. Fields are assigned
 * directly on the target, so each bound field must be visible from this package.
 */
public class SportSettingActivity_ViewBinding<T extends SportSettingActivity> implements Unbinder {
  /**
   * Set in the constructor and set back to null by unbind; that null is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each findRequiredViewAsType call throws, quoting its field description, if the id is absent or
   * the widget is not of the requested class. A layout edit that drops or retypes one of these
   * widgets therefore fails here, during binding, instead of later as a null or mistyped field.
   */
  @UiThread
  public SportSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.sportSettingLockIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_lock_iv, "field 'sportSettingLockIv'", ImageView.class);
    target.sportSettingLock = Utils.findRequiredViewAsType(source, R.id.sport_setting_lock, "field 'sportSettingLock'", LinearLayout.class);
    target.sportSettingGpsLostIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_gps_lost_iv, "field 'sportSettingGpsLostIv'", ImageView.class);
    target.sportSettingGpsLost = Utils.findRequiredViewAsType(source, R.id.sport_setting_gps_lost, "field 'sportSettingGpsLost'", LinearLayout.class);
    target.sportSettingEncourageIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_encourage_iv, "field 'sportSettingEncourageIv'", ImageView.class);
    target.sportSettingEncourage = Utils.findRequiredViewAsType(source, R.id.sport_setting_encourage, "field 'sportSettingEncourage'", LinearLayout.class);
    target.sportSettingPauseIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_pause_iv, "field 'sportSettingPauseIv'", ImageView.class);
    target.sportSettingPause = Utils.findRequiredViewAsType(source, R.id.sport_setting_pause, "field 'sportSettingPause'", LinearLayout.class);
    target.sportSettingLockInfoIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_lock_info_iv, "field 'sportSettingLockInfoIv'", ImageView.class);
    target.sportSettingLockInfo = Utils.findRequiredViewAsType(source, R.id.sport_setting_lock_info, "field 'sportSettingLockInfo'", LinearLayout.class);
    target.sportSettingKeepScreenIv = Utils.findRequiredViewAsType(source, R.id.sport_setting_keep_screen_iv, "field 'sportSettingKeepScreenIv'", ImageView.class);
    target.sportSettingKeepScreen = Utils.findRequiredViewAsType(source, R.id.sport_setting_keep_screen, "field 'sportSettingKeepScreen'", LinearLayout.class);
    target.sportSettingVoiceValue = Utils.findRequiredViewAsType(source, R.id.sport_setting_voice_value, "field 'sportSettingVoiceValue'", TextView.class);
    target.sportSettingVoice = Utils.findRequiredViewAsType(source, R.id.sport_setting_voice, "field 'sportSettingVoice'", RelativeLayout.class);
    target.sportSettingFeqValue = Utils.findRequiredViewAsType(source, R.id.sport_setting_feq_value, "field 'sportSettingFeqValue'", TextView.class);
    target.sportSettingFeq = Utils.findRequiredViewAsType(source, R.id.sport_setting_feq, "field 'sportSettingFeq'", RelativeLayout.class);
    target.sportSettingCountdownValue = Utils.findRequiredViewAsType(source, R.id.sport_setting_countdown_value, "field 'sportSettingCountdownValue'", TextView.class);
    target.sportSettingCountdown = Utils.findRequiredViewAsType(source, R.id.sport_setting_countdown, "field 'sportSettingCountdown'", RelativeLayout.class);
    target.sportSettingMapTypeValue = Utils.findRequiredViewAsType(source, R.id.sport_setting_map_type_value, "field 'sportSettingMapTypeValue'", TextView.class);
    target.sportSettingMapType = Utils.findRequiredViewAsType(source, R.id.sport_setting_map_type, "field 'sportSettingMapType'", RelativeLayout.class);
    target.sportSettingPrivateValue = Utils.findRequiredViewAsType(source, R.id.sport_setting_private_value, "field 'sportSettingPrivateValue'", TextView.class);
    target.sportSettingPrivate = Utils.findRequiredViewAsType(source, R.id.sport_setting_private, "field 'sportSettingPrivate'", RelativeLayout.class);
    // Switch here is the app's own widget class from the custome package, not the platform switch.
    // The layout must declare that class at this id for the cast to succeed.
    target.userInfoMatch = Utils.findRequiredViewAsType(source, R.id.user_info_match, "field 'userInfoMatch'", Switch.class);
    target.userInfoMatchMaxValue = Utils.findRequiredViewAsType(source, R.id.user_info_match_max_value, "field 'userInfoMatchMaxValue'", TextView.class);
    target.userInfoMatchMax = Utils.findRequiredViewAsType(source, R.id.user_info_match_max, "field 'userInfoMatchMax'", RelativeLayout.class);
    target.userInfoMatchMinValue = Utils.findRequiredViewAsType(source, R.id.user_info_match_min_value, "field 'userInfoMatchMinValue'", TextView.class);
    target.userInfoMatchMin = Utils.findRequiredViewAsType(source, R.id.user_info_match_min, "field 'userInfoMatchMin'", RelativeLayout.class);
    // These last three bindings use findRequiredView without a class, so any View at the id is
    // accepted and only its presence is checked.
    target.userInfoMatchMaxDivider = Utils.findRequiredView(source, R.id.user_info_match_max_divider, "field 'userInfoMatchMaxDivider'");
    target.userInfoMatchMinDivider = Utils.findRequiredView(source, R.id.user_info_match_min_divider, "field 'userInfoMatchMinDivider'");
    target.engineeringModeView = Utils.findRequiredView(source, R.id.engineering_mode, "field 'engineeringModeView'");
  }

  /**
   * Subclasses that override unbind must call this implementation, or the fields listed below stay
   * referenced.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the stored target already null and throws, so callers must unbind
    // exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null removes the activity's references to the bound views, so they are
    // no longer reachable through these fields after unbinding.
    target.sportSettingLockIv = null;
    target.sportSettingLock = null;
    target.sportSettingGpsLostIv = null;
    target.sportSettingGpsLost = null;
    target.sportSettingEncourageIv = null;
    target.sportSettingEncourage = null;
    target.sportSettingPauseIv = null;
    target.sportSettingPause = null;
    target.sportSettingLockInfoIv = null;
    target.sportSettingLockInfo = null;
    target.sportSettingKeepScreenIv = null;
    target.sportSettingKeepScreen = null;
    target.sportSettingVoiceValue = null;
    target.sportSettingVoice = null;
    target.sportSettingFeqValue = null;
    target.sportSettingFeq = null;
    target.sportSettingCountdownValue = null;
    target.sportSettingCountdown = null;
    target.sportSettingMapTypeValue = null;
    target.sportSettingMapType = null;
    target.sportSettingPrivateValue = null;
    target.sportSettingPrivate = null;
    target.userInfoMatch = null;
    target.userInfoMatchMaxValue = null;
    target.userInfoMatchMax = null;
    target.userInfoMatchMinValue = null;
    target.userInfoMatchMin = null;
    target.userInfoMatchMaxDivider = null;
    target.userInfoMatchMinDivider = null;
    target.engineeringModeView = null;

    // This reset comes last, after every field is cleared, so the null check above rejects any
    // later call.
    this.target = null;
  }
}
