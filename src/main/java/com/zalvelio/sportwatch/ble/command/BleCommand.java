package com.zalvelio.sportwatch.ble.command;

import com.zalvelio.sportwatch.ble.request.BleRequest;

/**
 * A watch command: the subclass fills a 20-byte request frame and parses the replies it matches.
 */
public abstract class BleCommand<T> extends BleRequest<T> {

	public static final int FRAME_SIZE = 20;

	private int commandType;

	protected void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getCommandType() {
		return commandType;
	}

	public abstract void fillRequest(byte[] requestData);

	@Override
	public byte[] getRequestData() {
		byte[] data = new byte[FRAME_SIZE];
		fillRequest(data);
		return data;
	}

	/**
	 * Once a reply has arrived the exchange is over and the result is delivered; before that the
	 * request frame is sent again.
	 */
	@Override
	public void sendRequest() {
		if (isReceived()) {
			finish();
		} else {
			sendData(getRequestData());
		}
	}
}
