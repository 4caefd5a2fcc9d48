/*
 * Bridges a request's raw response text to the UI. postResponse and onError post runnables through
 * the UiCallback's runOnactivity. The completion runnable calls handleResponse, which parses the
 * text with the ApiResponse, shows a tip for a failed result and hands the raw text to the
 * StringCallback. Each constructor shows progress at once, except the boolean one when it is
 * passed false.
 */
package com.obrinor.gps.task;

import android.text.TextUtils;

import com.obrinor.common.utils.UiCallback;
import com.obrinor.gps.response.ApiResponse;

public class ResponseHandler
{
  private StringCallback callback;
  private ApiResponse parser;
  public boolean showProgress = true;
  UiCallback dialog;
  String errorMessage;

  public ResponseHandler(UiCallback _dialog, ApiResponse _parser, StringCallback _callback, String _errorMsg)
  {
    this.dialog = _dialog;
    this.callback = _callback;
    this.parser = _parser;
    this.errorMessage = _errorMsg;
    this.dialog.showProgress();
  }

  /**
   * errorMessage is left unset here, so netException receives null on a network error.
   */
  public ResponseHandler(UiCallback _dialog, ApiResponse _parser, StringCallback _callback)
  {
    this.dialog = _dialog;
    this.callback = _callback;
    this.parser = _parser;
    this.dialog.showProgress();
  }

  public ResponseHandler(UiCallback _dialog, ApiResponse _parser, StringCallback _callback, boolean _showProgress)
  {
    this.dialog = _dialog;
    this.callback = _callback;
    this.parser = _parser;
    this.showProgress = _showProgress;
    if (this.showProgress)
      this.dialog.showProgress();
  }

  public void handleResponse(String response) {
    try {
      this.parser.parseResponse(response);
      if ((!this.parser.isSuccess()) && (!TextUtils.isEmpty(this.parser.getResult())))
        this.dialog.showTip(this.parser.getResult());
    } catch (Exception e) {
      // A parse failure marks the parser with code 1, and the callback below still receives the
      // raw response.
      this.parser.setCode(1);
      e.printStackTrace();
    }
    this.callback.onResult(response);
  }

  public void postResponse(String response)
  {
    this.dialog.runOnactivity(new TaskCompletion(response, this.dialog, this));
  }

  private void showNetError() {
    this.dialog.runOnactivity(new NetErrorRunnable(this));
  }

  public void onError(Exception ex) {
    showNetError();
  }

  public void onError(Throwable ex) {
    showNetError();
  }
}
