/*
 * Keeps one shared scheduled thread pool of eight threads and a map from each scheduled
 * PeriodicTask to its future. getInstance creates both lazily, and shutdown discards them, so the
 * next getInstance call builds a fresh pool. Cancelling pauses the task before cancelling its
 * future. isScheduled counts a task only when it is in the map and not paused.
 */
package com.obrinor.gps.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class TimerManager
{
  private static TimerManager instance = new TimerManager();
  private ScheduledExecutorService executor = null;
  private Map<PeriodicTask, ScheduledFuture<?>> futures;

  public static TimerManager getInstance()
  {
    if (instance.executor == null) {
      instance.executor = Executors.newScheduledThreadPool(8);
    }
    if (instance.futures == null) {
      instance.futures = new HashMap();
    }
    return instance;
  }

  public void cancelTimer(PeriodicTask task)
  {
    if (task != null) {
      // Pausing first makes any later run that still fires return at once.
      task.pause();
      ScheduledFuture future = (ScheduledFuture)this.futures.get(task);
      if (future != null) {
        future.cancel(true);
      }
      this.futures.remove(task);
    }
  }

  public void scheduleTimer(PeriodicTask task) {
    task.resume();
    ScheduledFuture future = this.executor.scheduleAtFixedRate(
            task, task.initialDelay, task.period, task.unit);
    if (future != null)
      this.futures.put(task, future);
  }

  public boolean isScheduled(PeriodicTask task)
  {
    return (this.futures != null) && (this.futures.size() > 0) && 
      (this.futures.containsKey(task)) && (!task.isPaused());
  }

  public void shutdown()
  {
    this.executor.shutdownNow();
    this.futures.clear();
    this.executor = null;
    this.futures = null;
  }
}
