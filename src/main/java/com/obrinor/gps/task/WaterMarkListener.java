package com.obrinor.gps.task;

import android.widget.Button;
import android.widget.ImageView;

import com.obrinor.gps.model.WaterMarkModel;

/**
 * Receives watermark actions together with the views involved; watch the argument order, since
 * previewWaterMark takes the WaterMark first.
 */
public abstract interface WaterMarkListener
{
  public abstract void applyWaterMark(Button paramButton, ImageView paramImageView, WaterMarkModel.WaterMark paramWaterMark);

  public abstract void selectWaterMark(Button paramButton, WaterMarkModel.WaterMark paramWaterMark);

  public abstract void previewWaterMark(WaterMarkModel.WaterMark paramWaterMark, Button paramButton, ImageView paramImageView);

  public abstract void clearWaterMark(Button paramButton, ImageView paramImageView, WaterMarkModel.WaterMark paramWaterMark);
}
