/*
 * Sends the two-byte request 'C' 0xFF and reports true once the matching OK reply arrives. reset
 * returns the flag to false so a resend starts unacknowledged.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;

// Acknowledged with 67 -1 79 75 ('C', -1, 'O', 'K')
public class EraseAckCommand extends BleCommand<Boolean>{
	
	private boolean result = false;
	
	private EraseAckCommand() {}
	
	public static EraseAckCommand create() {
		return new EraseAckCommand();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0xFF;
	}

	@Override
	public void onReceive(byte[] response) {
		result = true;
	}

	@Override
	public void reset() {
		result = false;
	}

	@Override
	protected void onFinish() {
		notifyResult(result);
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		// Byte 1 is compared with -1 because Java bytes are signed and 0xFF reads back as -1.
		return ((response[0] == 0x43)
				&& (response[1] == -1)
				&& (response[2] == 0x4F) 
				&& (response[3] == 0x4B));
	}
}
