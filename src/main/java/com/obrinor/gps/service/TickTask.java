/*
 * Adapts a PushMsgService.TickListener to PeriodicTask. The constructor hands the delay, period
 * and unit to the base class, and each doWork call invokes onTick. When no listener was given, the
 * call does nothing.
 */
package com.obrinor.gps.service;

import com.obrinor.gps.common.PeriodicTask;

import java.util.concurrent.TimeUnit;

/**
 * 定时触发 PushMsgService 的轮询回调
 */
class TickTask extends PeriodicTask {
    final PushMsgService service;
    private final PushMsgService.TickListener listener;

    TickTask(PushMsgService service, long initialDelay, long period, TimeUnit unit, PushMsgService.TickListener listener) {
        super(initialDelay, period, unit);
        this.service = service;
        this.listener = listener;
    }

    @Override
    protected void doWork() {
        if (listener != null) {
            listener.onTick();
        }
    }
}
