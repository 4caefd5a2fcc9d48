/*
 * Declares four callbacks, each passed a WaterMarkModel.WaterMark together with the button and,
 * for all but selectWaterMark, the image view. previewWaterMark takes its arguments in a different
 * order.
 */
package com.obrinor.gps.task;

import android.widget.Button;
import android.widget.ImageView;

import com.obrinor.gps.model.WaterMarkModel;

public abstract interface WaterMarkListener
{
  public abstract void applyWaterMark(Button actionButton, ImageView signView, WaterMarkModel.WaterMark waterMark);

  public abstract void selectWaterMark(Button actionButton, WaterMarkModel.WaterMark waterMark);

  public abstract void previewWaterMark(WaterMarkModel.WaterMark waterMark, Button actionButton, ImageView signView);

  public abstract void clearWaterMark(Button actionButton, ImageView signView, WaterMarkModel.WaterMark waterMark);
}
