/*
 * Imports workout records from a connected device over the bound BltService. After binding, a
 * delayed task refreshes. requestRecordList sends a type 8 / reqType 4096 packet, and a type 16 /
 * respType 4096 reply brings the record list. That list is shown, and a deep copy of it is saved
 * through RecordDetailDao.saveAndMapIds, which yields newRecordIdMap. Each later 4097 reply
 * carries one record's points: they are stored under the mapped id, the record is dropped from the
 * list, and its device id is added to syncedRecordIds. A 4099 reply sends those ids back and
 * clears them. A send or read failure disconnects and leaves the screen.
 */
package com.obrinor.gps.view.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.BltManager;
import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.bluetooth.data.BltData;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.ConnectExternalActivity;
import com.obrinor.gps.view.fragment.adapter.RecordDetailAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SyncFromBrytonFragment extends BaseFragment implements BltCallback {

	/**
	 * Null until onServiceConnected and again after disconnect; sendData checks it before sending.
	 */
	private BltService.LocalBinder service;
	private BltData receivedData = new BltData();
	private ListView recordListView;
	private RecordDetailAdapter adapter;
	/**
	 * Filled from a list reply and shown by the adapter; a record is removed once its points
	 * packet has been handled.
	 */
	List<RecordDetailModel> syncRecords = new ArrayList<RecordDetailModel>();

	TextView emptyView;

	PtrClassicFrameLayout refreshLayout;

	/**
	 * The empty list the adapter starts with; list replies later replace what the adapter shows
	 * through refresh.
	 */
	private List<RecordDetailModel> records;
	/**
	 * Device-side ids whose points were inserted; they are reported to the device and cleared when
	 * a 4099 message arrives.
	 */
	private List<Long> syncedRecordIds = new ArrayList<>();

	/**
	 * Maps each device-side record id to the id returned by RecordDetailDao.saveAndMapIds. It
	 * stays null until a non-empty list reply has been stored.
	 */
	private LongSparseArray<Long> newRecordIdMap = null;

	// 是否在同步列表
	boolean syncing = false;

	@Override
	protected void initData() {
		records = new ArrayList<RecordDetailModel>();
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		mRootView = inflater.inflate(R.layout.frag_bluetooth_sync_data,
				container, false);


		recordListView = (ListView) mRootView
				.findViewById(R.id.external_record_list);

		emptyView = (TextView) mRootView.findViewById(R.id.empty_view);

		emptyView.setOnClickListener(new EmptyViewClickListener(this));

		refreshLayout = (PtrClassicFrameLayout) mRootView
				.findViewById(R.id.pull_to_refresh);
		// header
		refreshLayout.setLastUpdateTimeRelateObject(this);
		// Refresh starts on release rather than while pulling, and the header does not stay
		// visible during the refresh.
		refreshLayout.setPtrHandler(new ExternalRefreshHandler(this));
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(false);

		//设置listview adapter
		adapter = new RecordDetailAdapter(mContext, records);
		recordListView.setAdapter(adapter);

	}

	/**
	 * The import button belongs to the hosting ConnectExternalActivity, so its listener is set
	 * here; onResume shows the button and onDetach hides it.
	 */
	@Override
	protected void initListener() {

		((ConnectExternalActivity) mContext).importButton
				.setOnClickListener(new ExternalSyncClickListener(this));
	}

	@Override
	public void onResume() {
		((ConnectExternalActivity) mContext).importButton.setVisibility(View.VISIBLE);
		// Binds on every resume. onPause does not unbind; only disconnect unbinds the service.
		BltManager.bindService(mContext, this);
	
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		((ConnectExternalActivity) mContext).importButton.setVisibility(View.GONE);
		super.onDetach();
	}

	/**
	 * 其实就是刷新
	 */
	final void requestRecordList() {
		// The reply to this packet comes back as type 16 with respType 4096 and is handled in
		// onDataReceived.
		BltData data = new BltData();
		data.type = 8;
		data.reqType = 4096;
		data.body = "{}";
		sendData(data.getJsonString());
	}

	@Override
	public void onServiceConnected(IBinder communication) {
		// The refresh is posted 100 ms later even when the binder is null; sendData then drops the
		// request.
		service = (BltService.LocalBinder) communication;
		if (null != service) {
			service.setCallback(this);
		}
		// 100毫秒发送请求数据包
		refreshLayout.postDelayed(new DelayedRefreshTask(this), 100);
	}

	@Override
	public void onBltNotAvailable() {
	}

	@Override
	public void onBltStateChanged(int state) {
		// Only STATE_OFF is handled: it shows a toast and leaves the screen.
		switch (state) {
		case BluetoothAdapter.STATE_OFF:
			ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙重连设备", Toast.LENGTH_LONG);
			mContext.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBltStartDiscovery() {
	}

	@Override
	public void onBltFinishDiscovery() {
	}

	@Override
	public void onBltDeviceFound(BluetoothDevice device) {
	}

	@Override
	public void onBltBondStateChanged(BluetoothDevice device, int state) {
	}

	@Override
	public void onConnected(BluetoothDevice device) {
	}

	@Override
	public void onConnectFailed(BluetoothDevice device, IOException e) {
	}

	@Override
	public void onSendDataFailed(IOException e) {
		// Any send failure ends the session and leaves the screen.
		disconnect();
	}

	@Override
	public synchronized void onReadDataFailed(IOException e) {
		disconnect();
	}

	@Override
	public void onDataReceived(final String message) {
		// Empty messages are ignored; malformed JSON is printed and the message is dropped.
		if (!TextUtils.isEmpty(message)) {
			try {
				receivedData = new BltData().parse(message);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return;
			}
			if (receivedData == null) {
				return;
			}

			switch (receivedData.type) {
			case 16:
				// 蓝牙数据
				switch (receivedData.respType) {
				// syncing is true only while this case runs, and it is cleared again before break.
				case 4096:
					// 手机客户端请求记录列表的返回值
					syncing = true;
					// An empty body shows the empty view, keeps the previous list and leaves
					// newRecordIdMap unchanged.
					if (TextUtils.isEmpty(receivedData.body)) {
						ToastUtil.getInstance().show("当前没有需要同步的数据");
						emptyView.setVisibility(View.VISIBLE);
					} else {
						// Replaces syncRecords with the decoded list. A JSON null body leaves it
						// null, which shows the empty view.
						syncRecords = new Gson().fromJson(receivedData.body,
								new RecordDetailModelListToken(this).getType());
						if (syncRecords != null && syncRecords.size() > 0) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}

						List<RecordDetailModel> detailModels = null;
						try {
							// saveAndMapIds gets a serialized copy, so its changes never reach the
							// objects shown in the list. If copying throws, detailModels stays
							// null.
							detailModels = deepCopy(syncRecords);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (mContext != null) {
							// Records are saved under the "uName" preference, or under the
							// fallback user name "111111" when none is stored.
							String userName = Spref().getString(
									"uName", "111111");
							newRecordIdMap = RecordDetailDao.saveAndMapIds(
									mContext, detailModels, userName);
						}

					
						// The adapter shows the originals from syncRecords, not the copy that was
						// saved.
						adapter.refresh(syncRecords);
					}
					syncing = false;
					// Ends the pull-to-refresh for both the empty and the non-empty reply.
					refreshLayout.refreshComplete();
					break;

				case 4097:
					// 跑步详情数据包
					if (TextUtils.isEmpty(receivedData.body)) {
						ToastUtil.getInstance().show("当前没有需要同步的数据");
					} else {
						List<RecordDetailPoint> points = null;

						points = new Gson().fromJson(receivedData.body,
								new RecordDetailPointListToken(this).getType());

						// A packet without points changes nothing.
						if (points == null || points.size() == 0) {
							return;
						}
						// The whole packet is filed under the first point's record id. For
						// example, points carrying device record 7 are inserted under
						// newRecordIdMap.get(7), and nothing happens if 7 has no mapping.
						long oldRecordDetailId = points.get(0)
								.getRecordDetailId();
						Long newRecordDetailId = newRecordIdMap
								.get(oldRecordDetailId);
						if (newRecordDetailId == null) {
							return;
						}
						LogUtils.log("SyncFromExternalFragment",
								"oldRecordDetailId--->" + oldRecordDetailId
										+ " | newRecordDetailId---->"
										+ newRecordDetailId);

						// 存储到数据库
						long inserted = RecordPointStore.bulkInsertPoints(
								mContext, newRecordDetailId, points);

						// Marks the matching record with status 1 and removes it. The break right
						// after remove stops the for-each from reading further from the changed
						// list, which would throw ConcurrentModificationException.
						if (syncRecords != null) {
							for (RecordDetailModel r : syncRecords) {
								if (oldRecordDetailId == r.getId()) {
									r.setStatus(1);
									syncRecords.remove(r);
									break;
								}
							}
						}
						// 导入成功，更新列表数据

						if (inserted > 0) {
							// 记录同步成功的record id
							syncedRecordIds.add(oldRecordDetailId);

							// 更新列表状态
							adapter.refresh(syncRecords);
						}

						// Runs whenever the list is null or empty after this packet, whether or
						// not this packet's insert succeeded, and reports that the whole import is
						// done.
						if (syncRecords == null || syncRecords.size() <= 0) {
							MobclickAgent.onEvent(
									SyncFromBrytonFragment.this.mContext,
									"bluetooth_device_data_sync_succeed");
							ToastUtil
									.getInstance()
									.show("数据全部导入成功，请进入首页记录查看", Toast.LENGTH_LONG);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					break;

				// Echoes the synced device ids back as a JSON array, for example ids 5 and 9
				// become "[5,9]". The list is then cleared so each id is reported once.
				case 4099:
					// 通知外设端已同步的记录
					BltData data = new BltData();
					data.type = 16;
					data.reqType = 4099;
					data.respType = 4099;
					data.body = new Gson().toJson(syncedRecordIds,
							new LongListToken(this).getType());
					sendData(data.getJsonString());
					syncedRecordIds.clear();
					break;
				}
			}

		}
	}

	/**
	 * Data is dropped without notice when the service is not bound.
	 */
	void sendData(String bltData) {
		if (null != service) {
			LogUtils.log("SyncFromExternalFragment", "Phone Client Send Data : "
					+ bltData);
			service.sendString(bltData);
		}
	}

	/**
	 * 断开
	 */
	private void disconnect() {
		// Releases and nulls the binder, unbinds the service, tells the user, and leaves the
		// screen.
		if (null != service) {
			service.release();
			service = null;
		}
		BltManager.unbindService(mContext);
		ToastUtil.getInstance().show("连接已断开，请重新连接设备");
		mContext.onBackPressed();
	}

	/**
	 * 深拷贝，避免对原始对象产生影响，对拷贝后的对象进行操作
	 */
	@SuppressWarnings("unchecked")
	public List deepCopy(List src) throws IOException, ClassNotFoundException {
		// Copies the list through a Java serialization round trip, so every element must be
		// Serializable. Otherwise writeObject throws NotSerializableException, an IOException, and
		// the caller's copy stays null.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(src);
		ByteArrayInputStream bi = new ByteArrayInputStream(bos.toByteArray());
		ObjectInputStream in = new ObjectInputStream(bi);
		return (List) in.readObject();
	}

}
