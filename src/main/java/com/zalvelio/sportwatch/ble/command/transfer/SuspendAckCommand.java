/*
 * Sends the two-byte request 'C' 0xFE and reports true once the matching OK reply arrives. reset
 * returns the flag to false before each run.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;

// Acknowledged with 67 -2 79 75 ('C', -2, 'O', 'K')
public class SuspendAckCommand extends BleCommand<Boolean>{

	
	private boolean result = false;
	
	private SuspendAckCommand() {}
	
	public static SuspendAckCommand create() {
		return new SuspendAckCommand();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0xFE;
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
		// Byte 1 is compared with -2 because 0xFE reads back as -2 in a signed Java byte.
		return ((response[0] == 0x43)
				&& (response[1] == -2)
				&& (response[2] == 0x4F) 
				&& (response[3] == 0x4B));
	}
}
