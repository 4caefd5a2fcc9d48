/*
 * Base for repeating work scheduled by TimerManager: run skips doWork while paused and catches its
 * exceptions. The pause flag is volatile because one thread sets it while the executor's threads
 * read it.
 */
package com.obrinor.gps.common;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicTask
  implements Runnable
{
  public String name = "";
  public long initialDelay;
  public long period;
  public TimeUnit unit;
  private volatile boolean paused;

  public PeriodicTask(long initialDelay, long period, TimeUnit unit) {
    this.initialDelay = initialDelay;
    this.period = period;
    this.unit = unit;
    this.name = ("Timer-" + System.currentTimeMillis());
  }

  public void resume() {
    this.paused = false;
  }

  public void pause() {
    this.paused = true;
  }

  public boolean isPaused() {
    return this.paused;
  }

  @Override
  public void run()
  {
    if (this.paused) {
      return;
    }
    // Catching here keeps the task repeating, since a fixed-rate schedule stops running a task
    // after one of its runs throws.
    try {
      doWork();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected abstract void doWork();
}
