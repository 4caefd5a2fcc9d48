package com.zalvelio.sportwatch.ble.request;

import com.zalvelio.sportwatch.ble.DataSender;
import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.callback.ProgressCallback;

/**
 * One exchange with the watch as the DataSender runs it: the request frame is written, replies
 * that match are handed to onReceive, and the request ends with notifyResult or notifyFail.
 * A multi-packet request ends when its packets stop coming (callbackToSecondTimeout).
 */
public abstract class BleRequest<T> {

	private BleResultCallback<T> callback;
	private ProgressCallback progressCallback;
	private DataSender sender;
	private boolean received;
	private boolean done;

	public String getTag() {
		return getClass().getSimpleName();
	}

	public void setCallback(BleResultCallback<T> callback) {
		this.callback = callback;
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	/** Called by the sender when this request becomes the current one. */
	public void attach(DataSender sender) {
		this.sender = sender;
		this.received = false;
		this.done = false;
		reset();
		if (progressCallback != null) {
			progressCallback.onStart();
		}
	}

	protected DataSender getSender() {
		return sender;
	}

	/** The frame that starts the exchange. */
	public abstract byte[] getRequestData();

	public abstract boolean matchesResponse(byte[] response);

	public abstract void onReceive(byte[] response);

	protected abstract void onFinish();

	/** Asks again for what is still missing, or ends the request once it has its answer. */
	public abstract void sendRequest();

	public boolean isMultiPacket() {
		return false;
	}

	public void reset() {
	}

	public boolean isReceived() {
		return received;
	}

	/** A matching reply arrived (the sender has already checked matchesResponse). */
	public void receive(byte[] response) {
		received = true;
		onReceive(response);
	}

	/** Ends the exchange with what was received. */
	public void finish() {
		if (!done) {
			onFinish();
		}
	}

	/** Packets of a multi-packet reply stopped coming. */
	public void callbackToSecondTimeout() {
		if (sender == null) {
			return;
		}
		synchronized (sender) {
			if (!done && sender.isCurrent(this)) {
				sendRequest();
			}
		}
	}

	protected void sendData(byte[] data) {
		if (sender != null) {
			sender.sendChildData(data);
		}
	}

	protected void notifyProgress(int progress) {
		if (progressCallback != null) {
			progressCallback.onProgress(progress);
		}
	}

	protected void notifyResult(T result) {
		complete(0, result);
	}

	public void notifyFail() {
		complete(-1, null);
	}

	private void complete(int code, T result) {
		if (done) {
			return;
		}
		done = true;
		if (sender != null) {
			sender.requestDone(this);
		}
		if (callback != null) {
			callback.onResult(code, result);
		}
		if (progressCallback != null) {
			progressCallback.onFinish(code == 0);
		}
		if (sender != null) {
			sender.next();
		}
	}
}
