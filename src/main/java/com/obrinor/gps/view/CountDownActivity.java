/*
 * Shows a countdown screen whose starting number comes from preferences, with 10 as the default.
 * The first value is drawn at once through updateRunnable, and later ticks come from a task
 * registered with TimerManager. finishCountdown stops the timing, sets the result to RESULT_OK and
 * closes the screen. The back key does nothing here.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.common.CountDownTask;
import com.obrinor.gps.common.TimerManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountDownActivity extends BaseActivity
{
  int countdownNumber = 0;
  private Button addSsButton;
  TextView countdownText;
  private RelativeLayout countdownLayout;
  private ScheduledExecutorService executor;
  /**
   * Guards finishCountdown so that teardown, setResult and finish run once even if it is called
   * again.
   */
  private boolean finished;
  private CountDownTask timerTask;
  Runnable updateRunnable = new CountdownRunnable(this);

  public CountDownActivity()
  {
    this.finished = false;
  }

  private void startCountdown()
  {
    startTimer();
  }

  /**
   * The task first fires after a 1000 ms delay and then every 1000 ms.
   */
  private void startTimer() {
    this.timerTask = new CountdownTimerTask(this, 1000L, 1000L, TimeUnit.MILLISECONDS);
    TimerManager.getInstance().addTask(this.timerTask);
  }

  /**
   * Removes the task from TimerManager so it stops firing, and drops the runnable reference. -1 is
   * Activity.RESULT_OK.
   */
  final void finishCountdown() {
    if (!this.finished) {
      this.finished = true;
      if (this.executor != null) {
        this.executor.shutdown();
      }
      if (this.timerTask != null) {
        TimerManager.getInstance().removeTask(this.timerTask);
        this.timerTask = null;
      }

      this.executor = null;
      this.updateRunnable = null;
      setResult(-1);
      finish();
    }
  }

  /**
   * Zero-pads single digits. For example, 12 gives "12", 7 gives "07", and 0 or a negative count
   * gives null.
   */
  final String formatCountdown() {
    if (this.countdownNumber >= 10) {
      return String.valueOf(this.countdownNumber);
    }
    if ((this.countdownNumber < 10) && (this.countdownNumber > 0)) {
      return "0" + String.valueOf(this.countdownNumber);
    }
    return null;
  }

  public void bindListeners()
  {
    this.addSsButton.setOnClickListener(new CountdownButtonClickListener(this));
    this.countdownLayout.setOnClickListener(new CountdownLayoutClickListener(this));
  }

  public void initViews()
  {
    SharedPreferences data = getSharedPreferences("countdown_number", Context.MODE_PRIVATE);
    this.countdownNumber = data.getInt("share_countdown", 10);
    this.countdownText = ((TextView)findViewById(R.id.tv_countdown_number));

    this.addSsButton = ((Button)findViewById(R.id.bt_add_ss));
    this.countdownLayout = ((RelativeLayout)findViewById(R.id.rl_countdown));
    // Posts the runnable once so the starting number shows before the first one-second tick.
    runOnUiThread(this.updateRunnable);
    startCountdown();
  }

  public void onReset()
  {
  }

  /**
   * The empty override swallows the back key, so the countdown cannot be left that way.
   */
  public void onBackPressed()
  {
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.countdown);
    this.finished = false;
    initialize();
  }
}
