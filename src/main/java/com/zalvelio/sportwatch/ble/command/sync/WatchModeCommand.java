package com.zalvelio.sportwatch.ble.command.sync;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.model.ModeConfig;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

/**
 * Reads the watch's mode with 'C', 0x05. The reply is 'C', 0x05, then byte 2 = GPS running
 * (1) or off (0) and byte 3 = the record format (1 extended summaries, 0 short ones).
 */
public class WatchModeCommand extends BleCommand<ModeConfig> {

	private ModeConfig config;

	private WatchModeCommand() {
		setCommandType(8);
	}

	public static WatchModeCommand create() {
		return new WatchModeCommand();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0x05;
	}

	@Override
	public void onReceive(byte[] response) {
		config = new ModeConfig();
		config.setTag("GPS");
		config.setActive(ByteUtils.toUnsignedInt(response[2]) != 0);
		config.setValue(ByteUtils.toUnsignedInt(response[3]));
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		return response.length >= 4 && response[0] == 0x43 && response[1] == 0x05;
	}

	@Override
	public void reset() {
		config = null;
	}

	@Override
	protected void onFinish() {
		notifyResult(config);
	}
}
