/*
 * Drives a Bluetooth sync with a sport watch: a pull-to-refresh list shows watch records, and a
 * worker thread runs either a statistics sync or a track import as a numbered sequence of watch
 * commands. Each command is sent, and then the worker blocks until that command's callback wakes
 * it, so every request depends on exactly one signal from its callback. Progress and errors travel
 * through ProgressCallback into ProgressHandler, which posts one shared runnable to the UI thread
 * to update the progress dialog and empty view and to navigate away. Import entries still pending
 * stay in fileEntries between runs, so an import can skip straight to the transfer step.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.fragment.adapter.RecordDetailAdapter;
import com.obrinor.gps.view.home.HomeActivity;
import com.zalvelio.sportwatch.ble.BleCommands;
import com.zalvelio.sportwatch.ble.BleConnector;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接第三方外设进行数据同步的界面
 */
@SuppressLint("InflateParams")
public class PeripheralSyncActivity extends BaseActivity implements View.OnClickListener{

	/** 左上的功能区 **/
	private RelativeLayout leftLayout;
	/** 左上的文字信息 **/
	private TextView infoText;

	/** 列表区 **/
	PtrClassicFrameLayout refreshLayout;
	/**
	 * Shown when the finished run left no pending import entries and hidden otherwise; stage 4 in
	 * StatusRunnable decides this.
	 */
	TextView emptyView;
	private ListView recordList;
	RecordDetailAdapter adapter;
	List<RecordDetailModel> records;
	
	/**
	 * Passed unchanged to every readFileSummary request in syncStatistics.
	 */
	boolean fullSync = false;
	
	/**
	 * Files listed by the watch, held as FileEntry; cleared before each file-list read and by
	 * reset(), then walked in order to request one summary each.
	 */
	List<FileEntry> fileInfos = new ArrayList<FileEntry>();
	/**
	 * Entries waiting to be imported; importTracks removes the ones it transferred, and a
	 * non-empty list lets an import start at step 3 and keeps the empty view hidden.
	 */
	List<FileInfo> fileEntries = new ArrayList<FileInfo>();
	LongSparseArray<RecordDetailModel> recordCache = new LongSparseArray<RecordDetailModel>();
	
	int syncCount;
	/** 用户名 **/
	String userName;

	/** 手表品牌，型号，SN **/
	String deviceBrand, deviceType, deviceSn;
	
	/** 右上功能区按钮 **/
	RelativeLayout importLayout;
	TextView importTagText;
	
	/**
	 * Reads the device brand, type and serial from the launching intent, builds the title bar and
	 * record list, and leaves the import button visible but disabled and grayed until something
	 * enables it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.frag_bluetooth_sync_data);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		
		userName = getUserInfoPrefs().getString("uName",
				"111111");
		records = new ArrayList<RecordDetailModel>();
		
		Intent intent = getIntent();
		deviceBrand = intent.getStringExtra("peripheral_device_brand");
		deviceType = intent.getStringExtra("peripheral_device_type");
		deviceSn = intent.getStringExtra("peripheral_device_sn");

		leftLayout = (RelativeLayout) findViewById(R.id.title_leftrl);
		infoText = (TextView)leftLayout.findViewById(R.id.tv_information);
		importLayout = (RelativeLayout)findViewById(R.id.title_import);
		importTagText = (TextView)findViewById(R.id.title_import_tag);
		
		recordList = (ListView) findViewById(R.id.external_record_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh);
		
		// With no brand the title shows a fixed unknown-name string; otherwise brand and type are
		// joined by a space, so a null type is printed as the text null.
		if (TextUtils.isEmpty(deviceBrand)) {
			infoText.setText(R.string.connect_bluetooth_name_unknown);
		} else {
			infoText.setText(deviceBrand + " " + deviceType);
		}
		importLayout.setVisibility(View.VISIBLE);
		importTagText.setTextColor(getResources().getColor(R.color.color_blue_gray));
		importLayout.setEnabled(false);
		emptyView.setOnClickListener(new PeripheralSyncClickListener(this));

		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PeripheralSyncRefreshHandler(this));
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(false);

		adapter = new RecordDetailAdapter(this, records);
		recordList.setAdapter(adapter);

		refreshLayout.autoRefresh(true, 100);
		
		leftLayout.setOnClickListener(this);
		importLayout.setOnClickListener(this);
		recordList.setOnItemClickListener(new PeripheralItemClickListener(this));
		
		initAll();
	}

	/**
	 * Created lazily and reused across runs, so every SyncThread reports through the same Handler,
	 * bound to the thread that first creates it.
	 */
	private ProgressHandler progressHandler;
	/** 蓝牙同步的工作线程 */
	private SyncThread syncThread;
	
	/**
	 * A Thread can be started only once, so each run gets a new SyncThread; mode 1 syncs
	 * statistics only.
	 */
	protected void startSync() {
		if (progressHandler == null) {
			progressHandler = new ProgressHandler();
		}
		syncThread = new SyncThread();
		syncThread.beginSync(progressHandler);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;
		// Import runs as mode 2; if entries are already pending, the worker jumps straight to the
		// transfer step.
		case R.id.title_import:
			if (progressHandler == null) {
				progressHandler = new ProgressHandler();
			}
			syncThread = new SyncThread();
			syncThread.beginImport(progressHandler);
			break;
		}
	}
	
	private List<String> toStringList(String[] arr) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			list.add(arr[i]);
		}
		return list;
	}
	
	/**
	 * Shows a sport-type picker for the list item at position, using the Holo dialog theme from
	 * Honeycomb on and the old dialog theme below it; a picked row goes with position and the
	 * dialog to SportTypeSelectListener.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	void showSiftDialog(int position) {
		
		List<String> items = toStringList(getResources().getStringArray(R.array.sift));
		Dialog dialog = new Dialog(this, 
				Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB?
						android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.history_sift_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.sift_title);
		title.setText("选择运动类型");
		ListView list = (ListView) view.findViewById(R.id.sift_item);
		View cancelText = view.findViewById(R.id.sift_cancel);
		cancelText.setOnClickListener(new PeripheralDismissListener(this, dialog));
		list.setOnItemClickListener(new SportTypeSelectListener(this, position, dialog));
		list.setAdapter(new SiftAdapter(this, items));
		
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	/**
	 * Interrupting the worker ends any pending wait, and destroy() also unregisters the connect
	 * listener and disconnects the watch before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (syncThread != null) {
			syncThread.destroy();
			syncThread = null;
		}
		super.onDestroy();
	}
	
	class SiftAdapter extends BaseAdapter{
		
		private List<String> items;
		private Context context;
		private LayoutInflater inflater;
		
		public SiftAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sift_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.sift_sport_type);
				holder.label = (TextView) convertView.findViewById(R.id.sift_sport_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items.get(position));
			// Icons are looked up by name with the row index appended, e.g. position 2 reads the
			// drawable named historyicon2, so the order of the sift array must match those
			// drawables.
			int drawbleId = ImageLoader.getDrawableId(context, "historyicon" + position);
			holder.icon.setBackgroundResource(drawbleId);
			holder.icon.setVisibility(View.VISIBLE);
			return convertView;
		}
		
		class ViewHolder{
			public ImageView icon;
			public TextView label;
		}
	}

	/**
	 * UI上显示的进度对源头的接口。
	 */
	static interface ProgressCallback {
		/** 进度改变时调用 */
		void onProgress(int step, int stage, int percent, String message);
		
		/** 正常或者出错通知 */
		void onStatus(int resultCode, int step, String message);
	}
	
	/**
	 * 蓝牙同步的工作线程，按步骤依次向手表发送命令并等待回调
	 */
	public class SyncThread extends Thread {
		private ProgressCallback callback;
		/** 1：同步统计数据，2：导入数据 */
		private int mode;
		/**
		 * Accumulated percent sent by updateProgress and notifyProgress, truncated to int when
		 * sent; reset() sets it back to 0.
		 */
		float progress;
		private Object lock = new Object();
		/**
		 * Set by notifyResult and consumed by waitForResult, so a result that arrives before the
		 * wait begins is still seen.
		 */
		private boolean resultReady = false;
		private boolean aborted = false;
		private boolean running = false;
		/**
		 * Current step of the run loop: 1 checks watch state, 2 reads statistics, 3 imports
		 * tracks, and any other value ends the run.
		 */
		private int step = -1;
		/**
		 * Last status and stage given to updateProgress or updateStatus; notifyProgress and
		 * notifyPercent send them again with a new percent.
		 */
		private int status = 0;
		private int stage = -1;
		final PeripheralSyncActivity outer = PeripheralSyncActivity.this;
		/**
		 * One listener per worker; run removes it before adding it so it is never registered
		 * twice, and complete() and destroy() remove it again.
		 */
		private BleConnectCallback connectCallback = new PeripheralSyncCallback(this);

		/**
		 * Checks the pending import list, not the displayed records.
		 */
		public boolean hasRecords() {
			return PeripheralSyncActivity.this.fileEntries != null && PeripheralSyncActivity.this.fileEntries.size() > 0;
		}

		public int getMode() {
			return mode;
		}

		public void beginSync(ProgressCallback callback) {
			this.callback = callback;
			mode = 1;
			start();
		}

		public void beginImport(ProgressCallback callback) {
			this.callback = callback;
			mode = 2;
			start();
		}

		/**
		 * Mode 1 runs steps 1 and 2, then the extra increment in step 2 lands on 4 and the run
		 * finishes; mode 2 runs 1, 2, 3, 4, or just 3, 4 when entries were already pending. The
		 * abort flag is checked after every step, so an abort raised by a callback stops the run
		 * before the next command.
		 */
		@Override
		public void run() {
			boolean finished = false;
			// prepare() sets step to 0 through reset(), so the start step has to be chosen after
			// it.
			prepare();
			BleManager2.getInstance().removeConnectListener(connectCallback);
			BleManager2.getInstance().addConnectListener(connectCallback);
			// 导入时已有待导入的数据则直接从导入开始
			if (mode == 2 && PeripheralSyncActivity.this.fileEntries.size() > 0) {
				step = 3;
			} else {
				step = 1;
			}
			try {
				steps:
				do {
					switch (step) {
					case 1:
						updateProgress(1, 1, null);
						checkStatus();
						break;
					case 2:
						updateProgress(1, 2, null);
						syncStatistics();
						if (mode == 1) {
							// 只同步统计数据时跳过导入步骤
							step++;
						}
						break;
					case 3:
						if (PeripheralSyncActivity.this.fileEntries.size() != 0) {
							updateProgress(1, 3, null);
							importTracks();
						}
						break;
					default:
						finished = true;
						break steps;
					}
					step++;
				} while (!checkAborted());
				// Stage 4 is reported only when the default branch was reached; an aborted loop
				// leaves the report to whichever abort method set the flag.
				if (finished) {
					updateProgress(0, 4, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				aborted = true;
				checkAborted();
			}
			complete();
		}

		protected void checkStatus() {
			BleCommands.readWatchStatus(new PeripheralBooleanCallback(this));
			waitForResult();
		}

		/**
		 * Reads the device info, then the file list, then one summary per listed file, each as a
		 * blocking request; the three lists are cleared between the first two reads so the
		 * callbacks refill them from empty.
		 */
		protected void syncStatistics() {
			BleCommands.readDeviceInfo(new PeripheralDeviceInfoCallback(this));
			waitForResult();
			this.progress += 2.0f;
			notifyProgress();
			if (PeripheralSyncActivity.this.fileInfos != null) {
				PeripheralSyncActivity.this.fileInfos.clear();
			}
			if (PeripheralSyncActivity.this.fileEntries != null) {
				PeripheralSyncActivity.this.fileEntries.clear();
			}
			if (PeripheralSyncActivity.this.records != null) {
				PeripheralSyncActivity.this.records.clear();
			}
			BleCommands.readFileList(new PeripheralRecordListCallback(this));
			waitForResult();
			this.progress += 2.0f;
			notifyProgress();
			float count;
			if (PeripheralSyncActivity.this.fileInfos != null) {
				count = PeripheralSyncActivity.this.fileInfos.size();
			} else {
				count = 0.0f;
			}
			float base = this.progress;
			if (count <= 0.0f) {
				notifyResult();
			} else {
				for (int i = 0; i < count; i++) {
					FileEntry info = PeripheralSyncActivity.this.fileInfos.get(i);
					BleCommands.readFileSummary(info, PeripheralSyncActivity.this.fullSync, new RecordDataCallback(this, info));
					waitForResult();
					// 所有文件的统计共占10%的进度
					this.progress = (i + 1) * 10.0f / count + base;
					notifyProgress();
				}
			}
		}

		/**
		 * Called only when fileEntries is non-empty, so the share per file stays finite: 4 entries
		 * give SyncProgressListener 25 each.
		 */
		protected void importTracks() {
			float count = PeripheralSyncActivity.this.fileEntries.size();
			float percentPerFile = 100.0f / count;
			ArrayList<FileInfo> imported = new ArrayList<FileInfo>();
			for (int i = 0; i < count; i++) {
				FileInfo entry = PeripheralSyncActivity.this.fileEntries.get(i);
				BleCommands.readFileData(entry, new PointDataCallback(this, imported, entry), new SyncProgressListener(this, percentPerFile));
				waitForResult();
				// After an abort the loop stops early, but finishTransfer is still sent and waited
				// on.
				if (checkAborted()) {
					break;
				}
			}
			// Transferred entries leave the pending list; any that remain make the next import
			// start at step 3.
			PeripheralSyncActivity.this.fileEntries.removeAll(imported);
			BleCommands.finishTransfer(new SyncDoneCallback(this));
			waitForResult();
		}

		/**
		 * Posts stage 0 with progress 0, so the UI shows its start message before any command goes
		 * out.
		 */
		private void prepare() {
			BleConnector.setStateListener(new PeripheralEmptyListener(this));
			running = true;
			reset();
			updateProgress(2, 0, null);
		}

		/**
		 * reset() clears the abort flag, progress and the file list, so a later run on a fresh
		 * worker starts clean.
		 */
		private void complete() {
			running = false;
			reset();
			BleConnectCallback cb = connectCallback;
			if (cb != null) {
				BleManager2.getInstance().removeConnectListener(cb);
			}
		}

		private boolean checkAborted() {
			boolean isAborted = isAborted();
			if (isAborted) {
				onAborted();
			}
			return isAborted;
		}

		/**
		 * Status and stage share the codes -1, -2 and -3, which StatusRunnable turns into closing
		 * the screen and showing a long toast with the message.
		 */
		final void abortGpsOn() {
			abort();
			updateStatus(-1, -1, "请关闭手表GPS后重新连接同步");
		}

		final void abortReadError() {
			abort();
			updateStatus(-2, -2, "读取数据错误，请重新连接同步");
		}

		final void abortDisconnected() {
			abort();
			updateStatus(-3, -3, "连接已断开，请重新连接同步");
		}

		final void notifyProgress() {
			updateProgress(status, stage, null);
		}

		/**
		 * Sends a percent supplied by the caller without changing progress, keeping the last
		 * status and stage.
		 */
		void notifyPercent(int percent) {
			if (callback != null) {
				callback.onProgress(status, stage, percent, null);
			}
		}

		private void updateProgress(int status, int stage, String message) {
			this.status = status;
			this.stage = stage;
			if (callback != null) {
				callback.onProgress(status, stage, (int) progress, message);
			}
		}

		private void updateStatus(int status, int stage, String message) {
			this.status = status;
			this.stage = stage;
			if (callback != null) {
				callback.onStatus(status, stage, message);
			}
		}

		/** 阻塞等待手表回调 */
		private void waitForResult() {
			// Every command's callback must call notifyResult once for each wait, or the thread
			// blocks here. An interrupt also ends the wait and aborts the run.
			synchronized (lock) {
				try {
					while (!resultReady) {
						lock.wait();
					}
					resultReady = false;
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					abort();
					throw new RuntimeException(e);
				}
			}
		}

		/** 手表回调后唤醒同步线程 */
		final void notifyResult() {
			synchronized (lock) {
				resultReady = true;
				lock.notify();
			}
		}

		private void onAborted() {}

		/**
		 * Runs on the calling thread, not on the worker: it interrupts the worker, drops the
		 * shared lists, unregisters the listener, then disconnects and destroys the Bluetooth
		 * manager.
		 */
		public void destroy() {
			interrupt();
			PeripheralSyncActivity.this.fileInfos = null;
			PeripheralSyncActivity.this.fileEntries = null;
			PeripheralSyncActivity.this.recordCache = null;
			if (connectCallback != null) {
				BleManager2.getInstance().removeConnectListener(connectCallback);
				connectCallback = null;
			}
			BleManager2.getInstance().disconnectDevice();
			BleManager2.getInstance().destroy();
		}

		/**
		 * Leaves fileEntries untouched so pending imports survive between runs.
		 */
		private void reset() {
			aborted = false;
			step = 0;
			if (PeripheralSyncActivity.this.fileInfos != null) {
				PeripheralSyncActivity.this.fileInfos.clear();
			}
			progress = 0.0f;
		}

		private boolean isAborted() {
			return aborted;
		}

		final void abort() {
			aborted = true;
		}
	}
	
	/**
	 * 将进度转换成对应的状态，交给Handler在主线程显示
	 */
	class ProgressHandler implements ProgressCallback {
		/**
		 * Bound to the thread that constructs ProgressHandler; the single StatusRunnable is
		 * reused, so several posts queued before it runs all show the latest stage, percent and
		 * message.
		 */
		private Handler handler = new Handler();
		private StatusRunnable updater = new StatusRunnable();

		public ProgressHandler() {}

		@Override
		public void onProgress(int step, int stage, int percent, String message) {
			updater.setStage(stage);
			updater.setPercent(percent);
			handler.post(updater);
		}

		@Override
		public void onStatus(int resultCode, int step, String message) {
			updater.setStage(resultCode);
			updater.setMessage(message);
			handler.postDelayed(updater, 50);
		}
		
		class StatusRunnable implements Runnable {
			private int stage, percent;
			private String message;

			public void setPercent(int percent) {
				this.percent = percent;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public void setStage(int stage) {
				this.stage = stage;
			}

			@Override
			public void run() {
				// stage is either a progress stage from 0 to 4 or, after onStatus, a negative
				// result code.
				switch (stage) {
				// 出错中止
				case -3:
				case -2:
				case -1:
					dismissProgress();
					onBackPressed();
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.getInstance().show(message, Toast.LENGTH_LONG);
					}
					break;
				case 0:
					showProgressMessage("开始同步数据...", false);
					break;
				case 1:
					showProgressMessage("检查手表状态...", false);
					break;
				case 2:
					showProgressMessage("获取统计数据...", false);
					break;
				case 3:
					// percent comes from progress or from notifyPercent, whichever posted last.
					showProgressMessage("已同步" + percent +"%", false);
					break;
				// 全部步骤完成
				case 4:
					dismissProgress();
					if (refreshLayout != null) {
						refreshLayout.refreshComplete();
					}
					if (syncThread != null) {
						// The worker is already leaving its loop; interrupting it ends any wait
						// that is still pending.
						syncThread.interrupt();
						if (!syncThread.hasRecords()) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						
						switch (syncThread.getMode()) {
						case 1:
							ToastUtil.getInstance().show("统计数据已同步，点击每条数据可设置运动类型（只对当前有效）", Toast.LENGTH_LONG);
							break;
						// If records are still listed the screen stays open; otherwise it shows a
						// success toast, returns to HomeActivity with clear-top and closes.
						case 2:
							if (records.size() > 0) {
								break;
							} 
							ToastUtil.getInstance().show(R.string.bluetooth_import_data_succed);
							startActivity(new Intent(PeripheralSyncActivity.this, 
									HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
							onBackPressed();
							break;
						}
					}
				}
			}
		}
	}
}
