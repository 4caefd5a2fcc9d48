package com.zalvelio.sportwatch.ble.command.sync;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

/**
 * Asks the watch for its model with 'C', 0x06. The reply is "TYPE" followed by the model name in
 * ASCII, ended by a 0 byte or the frame's end (e.g. "TYPEG3").
 */
public class DeviceTypeCommand extends BleCommand<String> {

	private String type;

	private DeviceTypeCommand() {
		setCommandType(6);
	}

	public static DeviceTypeCommand create() {
		return new DeviceTypeCommand();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0x06;
	}

	@Override
	public void onReceive(byte[] response) {
		StringBuilder sb = new StringBuilder();
		for (int i = 4; i < response.length && response[i] != 0; i++) {
			sb.append((char) (response[i] & 0xFF));
		}
		type = sb.toString().trim();
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		return "TYPE".equals(ByteUtils.readString(response, 4));
	}

	@Override
	public void reset() {
		type = null;
	}

	@Override
	protected void onFinish() {
		notifyResult(type);
	}
}
