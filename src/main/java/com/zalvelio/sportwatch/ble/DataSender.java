/*
 * Holds a FIFO queue of requests and at most one message in flight, all guarded by this object's
 * monitor. next() takes a request, attaches it, writes its frame and arms a retry timer.
 * onCharacteristicChanged hands each matching notification to that request, which either finishes
 * or arms the packet-gap timer. Only one timer task is pending at a time, because schedule cancels
 * the previous one. BleConnector hears false when a request is queued and true when next() finds
 * the queue empty.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.request.BleRequest;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the queued requests one at a time over the connection's characteristic. A frame with no
 * reply is written again after RESPONSE_TIMEOUT, up to MAX_RETRY times, then the request fails.
 * A multi-packet reply is over when no packet came for PACKET_GAP.
 */
public class DataSender {

	static final long RESPONSE_TIMEOUT = 3000L;
	static final long PACKET_GAP = 1500L;
	static final int MAX_RETRY = 3;

	/**
	 * Holds one in-flight request: data is its main frame, kept for resending, and childData is
	 * the last follow-up frame.
	 */
	static class Message {
		final BleRequest<?> request;
		byte[] data;
		byte[] childData;

		Message(BleRequest<?> request) {
			this.request = request;
		}
	}

	private final LinkedList<BleRequest<?>> queue = new LinkedList<BleRequest<?>>();
	/**
	 * Non-null exactly while a request is in flight; next() will not start another until
	 * requestDone or destroy clears it.
	 */
	volatile Message currMsg;
	int retryCount;
	int childRetryCount;
	private Timer timer;
	private TimerTask pendingTask;

	protected DataSender() {
	}

	public synchronized <T> boolean addRequest(BleRequest<T> request) {
		// Without a gatt and a characteristic nothing is queued, and the false return is what
		// BleCommands turns into result -1.
		if (BleManager2.getInstance().getGatt() == null || BleManager2.getInstance().getCharacteristic() == null) {
			return false;
		}
		queue.add(request);
		BleConnector.notifyState(false);
		// The queue is only kicked when idle; otherwise the request waits behind the current one.
		if (currMsg == null) {
			next();
		}
		return true;
	}

	public synchronized boolean isSending() {
		return currMsg != null || !queue.isEmpty();
	}

	public synchronized boolean isCurrent(BleRequest<?> request) {
		return currMsg != null && currMsg.request == request;
	}

	/** Starts the next queued request if none is running. */
	public synchronized void next() {
		if (currMsg != null) {
			return;
		}
		BleRequest<?> request = queue.pollFirst();
		if (request == null) {
			BleConnector.notifyState(true);
			return;
		}
		currMsg = new Message(request);
		retryCount = 0;
		childRetryCount = 0;
		// Attached before its frame is built, so the request can reach this sender for
		// sendChildData and requestDone.
		request.attach(this);
		currMsg.data = request.getRequestData();
		BleLog.debug("send " + request.getTag() + " :" + ByteUtils.toHexString(currMsg.data));
		write(currMsg.data);
		schedule(new RetryTask(this), RESPONSE_TIMEOUT);
	}

	/** RetryTask: the request frame got no reply. */
	synchronized void retry() {
		if (currMsg == null) {
			return;
		}
		// Once retryCount passes MAX_RETRY the request is told to fail instead of writing again;
		// clearing currMsg is left to requestDone.
		if (retryCount > MAX_RETRY) {
			BleLog.info("request timeout :" + currMsg.request.getTag());
			currMsg.request.notifyFail();
			return;
		}
		write(currMsg.data);
		schedule(new RetryTask(this), RESPONSE_TIMEOUT);
	}

	/** A follow-up frame of the current request (e.g. asking for missing packages). */
	public synchronized void sendChildData(byte[] childData) {
		if (currMsg == null || childData == null) {
			return;
		}
		if (childRetryCount > MAX_RETRY) {
			BleLog.info("child data timeout :" + currMsg.request.getTag());
			currMsg.request.notifyFail();
			return;
		}
		currMsg.childData = childData;
		BleLog.debug("send child :" + ByteUtils.toHexString(childData));
		write(childData);
		schedule(new ChildDataRetryTask(this), RESPONSE_TIMEOUT);
	}

	synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic cha) {
		byte[] value = cha.getValue();
		// Local copy, so the check after receive() can tell whether the request completed during
		// the call.
		Message msg = currMsg;
		if (msg == null || value == null) {
			return;
		}
		BleLog.debug("receive :" + ByteUtils.toHexString(value));
		boolean matches;
		// A short packet can make matchesResponse index past the array. It is treated as not a
		// reply, and unmatched packets leave the timer running, so the retry still fires.
		try {
			matches = msg.request.matchesResponse(value);
		} catch (IndexOutOfBoundsException e) {
			matches = false;
		}
		if (!matches) {
			return;
		}
		// A matching packet cancels the pending retry or gap timer and resets both retry counters.
		cancelPending();
		retryCount = 0;
		childRetryCount = 0;
		msg.request.receive(value);
		// receive() may have completed the request, which clears currMsg through requestDone; then
		// nothing more is scheduled for it.
		if (currMsg != msg) {
			return;
		}
		if (msg.request.isMultiPacket()) {
			// Each packet re-arms the gap timer. Packets at 0, 1000 and 2000 ms keep the reply
			// open until 3500 ms.
			schedule(new SecondTimeoutTask(this), PACKET_GAP);
		} else {
			msg.request.finish();
		}
	}

	/** Called by the request as it completes, before its callback. */
	public synchronized void requestDone(BleRequest<?> request) {
		// A done call from a request that is no longer current is ignored, so it cannot clear a
		// newer message.
		if (currMsg != null && currMsg.request == request) {
			cancelPending();
			currMsg = null;
		}
	}

	private void write(byte[] data) {
		BluetoothGatt gatt = BleManager2.getInstance().getGatt();
		BluetoothGattCharacteristic characteristic = BleManager2.getInstance().getCharacteristic();
		if (gatt == null || characteristic == null) {
			BleLog.info("write without connection");
			return;
		}
		characteristic.setValue(data);
		// A refused write is only logged; for the main frame the already armed retry timer writes
		// it again later.
		if (!gatt.writeCharacteristic(characteristic)) {
			BleLog.info("writeCharacteristic failed");
		}
	}

	private void schedule(TimerTask task, long delay) {
		cancelPending();
		if (timer == null) {
			// A daemon timer, created on first use and created again after destroy() cancels it.
			timer = new Timer("ble-sender", true);
		}
		pendingTask = task;
		timer.schedule(task, delay);
	}

	private void cancelPending() {
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	/**
	 * Drops both the queued requests and the current one and stops the timer thread.
	 */
	public synchronized void destroy() {
		cancelPending();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		queue.clear();
		currMsg = null;
	}
}
