/*
 * Animates tab changes on a TabHost. Moving to a higher tab index slides the old view out to the
 * left and the new one in from the right; moving to a lower or equal index does the reverse. The
 * previously shown view and the last tab index are kept between calls.
 */
package com.obrinor.gps.task;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

public class TabSwitchAnimator
  implements TabHost.OnTabChangeListener
{
  private TabHost tabHost;
  private View previousView;
  private View currentView;
  /**
   * Starts at 0, so the first change to any tab above index 0 counts as moving right.
   */
  private int lastTab;

  public TabSwitchAnimator(TabHost tabHost)
  {
    this.tabHost = tabHost;
    this.previousView = tabHost.getCurrentView();
  }

  @Override
  public void onTabChanged(String tabId)
  {
    this.currentView = this.tabHost.getCurrentView();
    if (this.tabHost.getCurrentTab() > this.lastTab)
    {
      this.previousView.setAnimation(slideOutToLeft());
      this.currentView.setAnimation(slideInFromRight());
    }
    else
    {
      this.previousView.setAnimation(slideOutToRight());
      this.currentView.setAnimation(slideInFromLeft());
    }
    this.previousView = this.currentView;
    this.lastTab = this.tabHost.getCurrentTab();
  }

  /**
   * The four slide builders differ only in their start and end x fractions: 1 to 0 and -1 to 0
   * bring a view in, 0 to 1 and 0 to -1 send it out, and y stays at 0.
   */
  private Animation slideInFromRight()
  {
    return applyTiming(
            new TranslateAnimation(
                    2, 1.0F,
                    2, 0.0F,
                    2, 0.0F,
                    2, 0.0F));
  }

  private Animation slideOutToRight()
  {
    return applyTiming(
            new TranslateAnimation(
                    2, 0.0F,
                    2, 1.0F,
                    2, 0.0F,
                    2, 0.0F));
  }

  private Animation slideInFromLeft()
  {
    return applyTiming(
            new TranslateAnimation(
                    2, -1.0F,
                    2, 0.0F,
                    2, 0.0F,
                    2, 0.0F));
  }

  private Animation slideOutToLeft()
  {
    return applyTiming(
            new TranslateAnimation(
                    2, 0.0F,
                    2, -1.0F,
                    2, 0.0F,
                    2, 0.0F));
  }

  private Animation applyTiming(Animation animation)
  {
    // Every slide lasts 240 ms and speeds up as it goes.
    animation.setDuration(240L);
    animation.setInterpolator(new AccelerateInterpolator());
    return animation;
  }
}
