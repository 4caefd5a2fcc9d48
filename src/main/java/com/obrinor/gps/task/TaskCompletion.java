/*
 * Runs on the UI side after a response arrives. It dismisses the progress indicator when the
 * handler showed one, then passes the result text to the handler's handleResponse.
 */
package com.obrinor.gps.task;

import com.obrinor.common.utils.UiCallback;

public class TaskCompletion
  implements Runnable
{
  private ResponseHandler task;
  private String result;
  private UiCallback dialog;

  public TaskCompletion(String _result, UiCallback _dialog, ResponseHandler _task)
  {
    this.dialog = _dialog;
    this.task = _task;
    this.result = _result;
  }

  @Override
  public void run() {
    if (this.dialog != null)if (this.task.showProgress)
        this.dialog.dismissProgress();

    if (this.task != null)
      this.task.handleResponse(this.result);
  }
}
