/*
 * Shows the handler's error message, then dismisses the progress indicator; ResponseHandler posts
 * it through runOnactivity when a request fails.
 */
package com.obrinor.gps.task;

class NetErrorRunnable
  implements Runnable
{
  final ResponseHandler task;

  NetErrorRunnable(ResponseHandler handler)
  {
    this.task = handler;
  }

  @Override
  public void run() {
    this.task.dialog.netException(this.task.errorMessage);
    this.task.dialog.showMessage();
    this.task.dialog.dismissProgress();
  }
}
