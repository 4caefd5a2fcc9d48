/*
 * Screen that imports workout records from a connected external Bluetooth device into local
 * storage. On resume it binds the Bluetooth service; once connected, it registers itself as the
 * service callback and posts a refresh task after 100 ms. Device replies arrive as JSON in
 * onDataReceived. For type 16, respType 4096 carries the unsynced record list, which is saved
 * locally and mapped from device id to local id. 4097 carries one record's points, stored under
 * that mapped id. 4099 asks for the ids synced so far, which are sent back and then cleared. A
 * send or read failure tears the link down and leaves the screen.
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

public class SyncFromExternalFragment extends BaseFragment implements BltCallback {

    private static final String TAG = "SyncFromExternalFragment";
    private ListView mRecordListView;
    private RecordDetailAdapter mRecordListAdapter;
    /**
     * This list is handed to the adapter at construction; later updates go through
     * adapter.refresh.
     */
    private List<RecordDetailModel> mDetailModels;

    private BltService.LocalBinder mBltService;
    private BltData tmpbltData = new BltData();

    TextView mEmptyView;
    PtrClassicFrameLayout mPtrFrame;

    /**
     * Records still waiting for their points; each one is removed when its 4097 reply is handled.
     */
    List<RecordDetailModel> mNotSyncDetailModels = new ArrayList<>();
    /**
     * Device-side record ids whose points were stored, reported on the next 4099 request.
     */
    private List<Long> synedIds = new ArrayList<>();
    /**
     * Maps a device record id to the local id returned by saveAndMapIds; it stays null until a
     * non-empty list reply has been handled.
     */
    private LongSparseArray<Long> localIdMapping = null;

    /**
     * This is true only while a 4096 reply is being processed inside onDataReceived.
     */
    boolean isSyncingRecordList = false;

    @Override
    protected void initData() {
        mDetailModels = new ArrayList<RecordDetailModel>();
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {

        mRootView = inflater.inflate(R.layout.frag_bluetooth_sync_data, container, false);
        mRecordListView = (ListView) mRootView.findViewById(R.id.external_record_list);
        mEmptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(new SyncRefreshClickListener(this));

        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.pull_to_refresh);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new SyncRefreshHandler(this));
        // Resistance 1.7 and a header ratio of 1.2 set how far the user must pull before a refresh
        // fires.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(false);

        // This relies on initData having already created mDetailModels.
        mRecordListAdapter = new RecordDetailAdapter(mContext, mDetailModels);
        mRecordListView.setAdapter(mRecordListAdapter);
    }

    @Override
    protected void initListener() {
        ((ConnectExternalActivity)mContext).importButton.setOnClickListener(new SyncFragmentSyncClickListener(this));
    }

    @Override
    public void onResume() {
        ((ConnectExternalActivity)mContext).importButton.setVisibility(View.VISIBLE);
        // The service is bound on every resume, so each new connection posts a fresh refresh task.
        BltManager.bindService(mContext, this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        ((ConnectExternalActivity)mContext).importButton.setVisibility(View.GONE);
        super.onDetach();
    }

    final void syncRecordList() {
        BltData data = new BltData();
        // Request type 8 with reqType 4096 and an empty JSON body; the device answers with type 16
        // and respType 4096, handled in onDataReceived.
        data.type = 8;
        data.reqType = 4096;
        data.body = "{}";
        sendData(data.getJsonString());
    }

    @Override
    public void onServiceConnected(IBinder binder) {
        mBltService = (BltService.LocalBinder) binder;
        // The callback is set only when the binder is non-null, but the refresh task below is
        // posted either way.
        if (mBltService != null)
            mBltService.setCallback(this);

        mPtrFrame.postDelayed(new SyncFragmentRefreshTask(this), 100);
    }

    @Override
    public void onBltNotAvailable() {

    }

    @Override
    public void onBltStateChanged(int state) {
        switch (state) {
            // When Bluetooth turns off, a toast is shown and the screen is left; on and turning-on
            // are ignored.
            case BluetoothAdapter.STATE_OFF:
                ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙重连设备", 1);
                ((ConnectExternalActivity)mContext).onBackPressed();
                break;
            case BluetoothAdapter.STATE_ON:
            case BluetoothAdapter.STATE_TURNING_ON:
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
    public void onBltBondStateChanged(BluetoothDevice device, int bondState) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {
    }

    @Override
    public void onConnectFailed(BluetoothDevice device, IOException e) {
    }

    @Override
    public void onSendDataFailed(IOException e) {
        disconnect();
    }

    @Override
    public synchronized void onReadDataFailed(IOException e) {
        disconnect();
    }


    @Override
    public void onDataReceived(String json) {
        // Empty payloads are ignored, and malformed JSON is logged and dropped without touching
        // any state.
        if (TextUtils.isEmpty(json)) return;

        try{
            // tmpbltData is replaced on every message, so it holds only the latest parsed reply.
            tmpbltData = new BltData().parse(json);
        }catch(JsonSyntaxException e){
            e.printStackTrace();
            return;
        }

        if(tmpbltData == null) return;

        switch (tmpbltData.type) {
            case 16:
                switch (tmpbltData.respType) {
                    case 4096:
                        isSyncingRecordList = true;
                        // An empty body means the device has nothing to sync: the pending list is
                        // left as it was and the empty view is shown.
                        if(TextUtils.isEmpty(tmpbltData.body)){
                            ToastUtil.getInstance().show("当前没有需要同步的数据");
                            mEmptyView.setVisibility(View.VISIBLE);
                        }else{
                            mNotSyncDetailModels = new Gson().fromJson(
                                    tmpbltData.body, new SyncFragmentRecordModelListToken(this).getType()
                            );
                            if(null != mNotSyncDetailModels && mNotSyncDetailModels.size()>0){
                                mEmptyView.setVisibility(View.GONE);
                            }else{
                                mEmptyView.setVisibility(View.VISIBLE);
                            }

                            // Serializing and reading back gives the DAO model objects separate
                            // from mNotSyncDetailModels, whose ids stay the device ids matched
                            // against 4097 replies. If the copy throws, dumpData stays null and is
                            // still passed on.
                            List<RecordDetailModel> dumpData = null;
                            try {
                                dumpData = deepCopy(mNotSyncDetailModels);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(mContext!=null)
                                localIdMapping = RecordDetailDao.saveAndMapIds(mContext, dumpData, Spref().getString("uName", "111111"));

                            mRecordListAdapter.refresh(mNotSyncDetailModels);
                        }
                        isSyncingRecordList = false;
                        // refreshComplete runs on both branches, so the pull header always closes
                        // after a list reply.
                        mPtrFrame.refreshComplete();
                        break;

                    case 4097:
                        if(TextUtils.isEmpty(tmpbltData.body))
                            ToastUtil.getInstance().show("当前没有需要同步的数据");
                        else {
                            List<RecordDetailPoint> list = new Gson().fromJson(
                                    tmpbltData.body, new SyncFragmentPointListToken(this).getType()
                            );
                            if (list != null && list.size()!=0) {
                                // The record id of a batch comes from the first point only; for
                                // example, if the first point has id 42 and 42 maps to local id 7,
                                // every point in the list is inserted under 7.
                                long oldRecordDetailId = list.get(0).getRecordDetailId();
                                Long mapResult = localIdMapping.get(oldRecordDetailId);
                                // A device id with no mapping is skipped entirely: nothing is
                                // inserted and no status changes.
                                if (mapResult != null) {
                                    long newRecordDetailId = mapResult.longValue();
                                    LogUtils.log(TAG, "oldRecordDetailId--->" + oldRecordDetailId+" | newRecordDetailId---->"+newRecordDetailId);
                                    long bInsAfterRecord = RecordPointStore.bulkInsertPoints(mContext,newRecordDetailId,list);

                                    if (mNotSyncDetailModels != null){
                                        for (RecordDetailModel model : mNotSyncDetailModels) {
                                            if (oldRecordDetailId == model.getId()) {
                                                model.setStatus(1);
                                                // The loop breaks right after remove; continuing to
                                                // iterate the modified list would throw
                                                // ConcurrentModificationException.
                                                mNotSyncDetailModels.remove(model);
                                                break;
                                            }
                                        }
                                    }
                                    // The record has already left the pending list above, but it
                                    // is counted as synced only when the insert returned a
                                    // positive value.
                                    if (bInsAfterRecord > 0) {
                                        synedIds.add(Long.valueOf(oldRecordDetailId));
                                        mRecordListAdapter.refresh(mNotSyncDetailModels);
                                    }
                                    // An empty or null pending list after this batch means every
                                    // record has been imported, which triggers the success event
                                    // and toast.
                                    if(!(mNotSyncDetailModels != null && mNotSyncDetailModels.size()>0)){
                                        MobclickAgent.onEvent(mContext,
                                                "bluetooth_device_data_sync_succeed");
                                        ToastUtil.getInstance().show("数据全部导入成功，请进入首页记录查看",1);
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        break;
                    case 4099:
                        BltData data = new BltData();
                        data.type = 16;
                        data.reqType = 4099;
                        data.respType = 4099;
                        // The reply echoes 4099 with the synced ids as a JSON array, for example
                        // [42,43].
                        data.body = new Gson().toJson(synedIds,new SyncFragmentLongListToken(this).getType());
                        sendData(data.getJsonString());

                        // The list is cleared after sending, so the next 4099 request reports only
                        // ids synced since then.
                        synedIds.clear();
                        break;
                }
                break;
        }
    }

    public void onDisconnected() {

    }

    final void sendData(String data) {
        // Data is silently dropped while no service is bound.
        if (mBltService != null) {
            LogUtils.log(TAG, "Phone Client Send Data : " + data);
            mBltService.sendString(data);
        }
    }

    private void disconnect() {
        if (mBltService != null) {
            // After release the binder is dropped, BltManager is closed and the activity is backed
            // out, so the user must reconnect from the previous screen.
            mBltService.release();
            mBltService = null;
        }
        BltManager.close(mContext);
        ToastUtil.getInstance().show("连接已断开，请重新连接设备");
        ((ConnectExternalActivity)mContext).onBackPressed();
    }

    public void disconnectFromServer() {
        if (mBltService != null) {
            // Unlike disconnect, this stops connections without closing BltManager, showing a
            // toast or leaving the screen.
            mBltService.getManager().stopConnections();
            mBltService = null;
        }
    }

    public List deepCopy(List src) throws IOException, ClassNotFoundException {
        // Every element must be Serializable; otherwise writeObject throws
        // NotSerializableException, which is an IOException.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List dest = (List) in.readObject();
        return dest;
    }
}
