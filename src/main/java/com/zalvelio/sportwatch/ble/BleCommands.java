/*
 * Static entry points for watch commands. Each method builds its command, and send() attaches the
 * result and progress callbacks before handing it to BleManager2.dispatchRequest. The methods
 * return at once and results arrive later through the callbacks. For file transfer the types
 * chain: readFileList yields FileEntry values for readFileSummary, whose FileInfo feeds
 * readFileData, and finishTransfer ends the session. queryDeviceInfo and readDeviceInfo send the
 * same WatchModeCommand.
 */
package com.zalvelio.sportwatch.ble;

import android.text.format.DateFormat;

import com.zalvelio.sportwatch.ble.callback.BleResultCallback;
import com.zalvelio.sportwatch.ble.callback.ProgressCallback;
import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.command.sync.DeviceTypeCommand;
import com.zalvelio.sportwatch.ble.command.sync.SyncTimeCommand;
import com.zalvelio.sportwatch.ble.command.sync.WatchModeCommand;
import com.zalvelio.sportwatch.ble.command.transfer.FileInfoCommand;
import com.zalvelio.sportwatch.ble.command.transfer.FileListCommand;
import com.zalvelio.sportwatch.ble.command.transfer.GpsTrackFetchCommand;
import com.zalvelio.sportwatch.ble.command.transfer.SuspendAckCommand;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;
import com.zalvelio.sportwatch.ble.command.transfer.data.GpsPointMap;
import com.zalvelio.sportwatch.ble.model.ModeConfig;

import java.util.List;

/**
 * The commands the app sends to the connected watch. Each result comes back through its
 * callback; without a connection the callback gets -1 on the main thread.
 */
public class BleCommands {

	public static void queryDeviceType(BleResultCallback<String> callback) {
		send(DeviceTypeCommand.create(), callback, null);
	}

	public static void queryDeviceInfo(BleResultCallback<ModeConfig> callback) {
		send(WatchModeCommand.create(), callback, null);
	}

	/** Checks that the watch answers by setting its clock. */
	public static void readWatchStatus(BleResultCallback<Boolean> callback) {
		// With no application available 24-hour format is assumed; otherwise the phone's
		// 12/24-hour setting is passed into the time command.
		boolean is24Hour = BleManager2.getApplication() == null || DateFormat.is24HourFormat(BleManager2.getApplication());
		send(SyncTimeCommand.create(is24Hour), callback, null);
	}

	public static void readDeviceInfo(BleResultCallback<ModeConfig> callback) {
		send(WatchModeCommand.create(), callback, null);
	}

	public static void readFileList(BleResultCallback<List<FileEntry>> callback) {
		send(FileListCommand.create(), callback, null);
	}

	public static void readFileSummary(FileEntry entry, boolean extended, BleResultCallback<FileInfo> callback) {
		send(FileInfoCommand.create(entry, extended), callback, null);
	}

	public static void readFileData(FileInfo info, BleResultCallback<GpsPointMap> callback, ProgressCallback progress) {
		// info.getFileEntry() is called before anything is sent, so info must not be null. This is
		// the only command that takes a progress callback.
		send(GpsTrackFetchCommand.create(info.getFileEntry(), info), callback, progress);
	}

	/** Ends the transfer session; the files stay on the watch. */
	public static void finishTransfer(BleResultCallback<Boolean> callback) {
		send(SuspendAckCommand.create(), callback, null);
	}

	private static <T> void send(BleCommand<T> command, final BleResultCallback<T> callback, ProgressCallback progress) {
		// Both callbacks are attached before dispatch, because dispatching may start the command
		// and write its first frame before send returns.
		command.setCallback(callback);
		command.setProgressCallback(progress);
		// A refused dispatch, such as when there is no connection, is reported as -1 through a
		// post, so the caller never gets it inside its own call. With a null callback the refusal
		// goes unreported.
		if (!BleManager2.getInstance().dispatchRequest(command) && callback != null) {
			BleManager2.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(-1, null);
				}
			});
		}
	}
}
