/*
 * Declares a callback that receives one RequestMessageModel.RequestMsg.
 */
package com.obrinor.gps.task;

import com.obrinor.gps.model.RequestMessageModel;

public abstract interface RequestMessageListener
{
  public abstract void onRequestMessage(RequestMessageModel.RequestMsg requestMsg);
}
