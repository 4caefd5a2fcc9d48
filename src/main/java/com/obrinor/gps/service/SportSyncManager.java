/*
 * Synchronizes workout records between the local database and a server: a sync first uploads local
 * records, and after the upload it either downloads the full history in pages or fetches only the
 * changes since the last stored sync time. One shared instance holds the handler, the running
 * AsyncTasks, the page counters and the user's credentials, and getInstance reloads those
 * credentials from preferences on every call. Every step reports through dispatchStatus, which
 * stores the status, forwards it to the handler as a Message and picks the next step, so the chain
 * of upload, then download, then reset is driven by status codes rather than by direct calls.
 * Preference flags keyed by user name record whether the full history has been fetched once; after
 * that, only incremental changes are requested.
 */
package com.obrinor.gps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obrinor.common.utils.DeviceInfo;
import com.obrinor.common.utils.HttpUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.SportParam;
import com.obrinor.gps.common.postparam.SyncDownloadParams;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.SportRecordsModel;
import com.obrinor.gps.response.RecordDetailResponse;
import com.obrinor.gps.response.SportRecordsResponse;
import com.obrinor.gps.support.AppHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportSyncManager {
	
	/**
	 * Last non-zero status and detail stored by dispatchStatus; 144 is the value reset restores,
	 * and startSync resets first whenever syncStatus differs from it.
	 */
	private int syncStatus = 144;
	private int syncDetail = 144;
	/**
	 * Receives every status message; dispatchStatus skips sending when it is null, and the upload
	 * task picks between two sets of analytics event names depending on whether it is null.
	 */
	private Handler handler;
	private Context context = null;
	/**
	 * Only one task of each kind is kept; starting a new one cancels the previous one if it is not
	 * already cancelled.
	 */
	private AsyncTask<Void, Integer, Void> uploadTask = null;
	private AsyncTask<Void, Integer, Void> downloadTask = null;
	private AsyncTask<Void, Integer, Void> changedDataTask = null;
	private NotificationManager notificationManager;
	/**
	 * Filled by loadUserInfo; authCode is also placed in every request path.
	 */
	private String appVersion = "",userName = null,authCode = null;
	/**
	 * Read from preferences per user and set true when a paged full download reaches its last
	 * page; it decides whether the first page starts from a stored server id or from 0.
	 */
	private boolean hasReportHistory;
	private PrefsHelper userPrefs = null,syncPrefs;
	/**
	 * records is queried in startUpload and read by the upload task; uploadedRecords is filled by
	 * buildUploadJson in the same order as the JSON items, so the server's answer arrays can be
	 * matched to it by index.
	 */
	private ArrayList<RecordDetailModel> records = null;
	private ArrayList<RecordDetailModel> uploadedRecords = new ArrayList<RecordDetailModel>();
	private final int pageSize = 100;
	/**
	 * Set by ReportCountTask and advanced by DownloadReportTask.onPostExecute; pageIndex counts
	 * from 1, or is 0 when there are no pages.
	 */
	private int reportTotal = 0, pageCount = 0, pageIndex = 1;
	/**
	 * The value returned by saveRecords for the last saved page, used as the start of the next
	 * page request; -1 is turned into 0 by buildSportParam.
	 */
	private long lastDownloadId = -1;
	
	private static SportSyncManager instance = null;
	private SportSyncManager(){}
	/**
	 * Creates the instance on first use; loadUserInfo runs on every call so that a change of user
	 * is picked up before any sync starts.
	 */
	public static SportSyncManager getInstance(){
		if(instance == null){
			instance = new SportSyncManager();
		}
		// user data is reloaded on every access
		instance.loadUserInfo();
		return instance;
	}
	
	/**
	 * Reads credentials from one preference file and the per-user history flag from another; if
	 * the package lookup fails, appVersion keeps its previous value, which is "" at first.
	 */
	private void loadUserInfo(){
		context = MyApplication.getInstance();
		userPrefs = new PrefsHelper(context, "user_info", Context.MODE_PRIVATE);
		userName = userPrefs.getString("uName", "111111");
		authCode = userPrefs.getString("authCode", "");
		syncPrefs = new PrefsHelper(context, "user_infoExa", Context.MODE_PRIVATE);
		hasReportHistory = syncPrefs.getBoolean("reporthistory"+userName, false);
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a sync: uploads local records first, unless a route is still being recorded.
	 */
	public void startSync(Handler handler, boolean auto){
		// A sync started while an earlier one has not returned to 144 cancels that one first.
		if(syncStatus != 144)
			reset();
		this.handler = handler;
		// While a route is unfinished, the sync only dispatches failure 147/272, which
		// dispatchStatus turns into reset.
		if(SportRecorder.getInstance().hasUnfinishedRecord()){
			dispatchStatus(getClass().getSimpleName()+"~sync()", 147, 272);
		}else{
			startUpload(handler, auto);
		}
	}
	
	/**
	 * Chooses between the incremental and the full download by this user's is_first_download_all
	 * flag.
	 */
	public void startDownload(Handler handler){
		this.handler = handler;
		boolean isFirstDownload = syncPrefs.getBoolean("is_first_download_all"+userName,false);
			// after the first full download only the changes are fetched
			if(isFirstDownload){
				if(changedDataTask != null && !changedDataTask.isCancelled())changedDataTask.cancel(true);
				SyncDownloadParams params = new SyncDownloadParams();
				params.userName = userName;
				// Falls back to 0 when no sync time has been stored for this user.
				params.lastSyncTime = syncPrefs.getLong("sync_download_time"+userName, 0);
				Gson gson = new Gson();
				String json = gson.toJson(params);
				LogUtils.log("syn接口参数==" + json);
				changedDataTask = new DownloadChangedDataTask(json);
				changedDataTask.execute();
			}else{
			// Counts the records first; ReportCountTask then starts the paged download itself.
			new ReportCountTask().execute();
			}

	}
	
	
	/**
	 * Checks login first, then network; each failure dispatches 147 with detail 261 or 262, which
	 * cancels all tasks and removes the notification.
	 */
	public void startUpload(Handler handler, boolean auto){
		this.handler = handler;
		if(!UserShareHelper.isLoggedIn(context)){
			dispatchStatus("downloadAllSportData()", 147, 261);
		}else if(!AppHelper.isNetworkAvailable(context)){
			dispatchStatus("downloadAllSportData()", 147, 262);
		}else{
			records = RecordDetailDao.queryQualifiedRecords(context, userName, false);
			if(records != null && records.size() > 0){
				if(uploadTask != null && !uploadTask.isCancelled())uploadTask.cancel(true);
				uploadTask = new UploadSportDataTask();
				uploadTask.execute();
			}else{
				// With nothing to upload, 147/263 cancels the tasks; an automatic sync still goes
				// on to the download, while a manual one only removes the notification.
				dispatchStatus("uploadSportData()", 147, 263);
				if(auto)
					startDownload(handler);
				else
					cancelNotification();
			}
		}
	}
	
	/**
	 * Example: start -1 and size 100 give start 0, size 100, flag 1 and the given direction,
	 * serialized with Gson.
	 */
	private String buildSportParam(SportParam sportParam, long start,int size, int direction){
		if(start != -1)
			sportParam.start = start;
		else
			sportParam.start = 0;
		sportParam.direction = direction;
		sportParam.size = size;
		sportParam.flag = 1;
		Gson gson = new Gson();
		return gson.toJson(sportParam);
	}
	
	/**
	 * Requests a single record (size 1) from the given start without paging, so onPostExecute does
	 * not chain further pages.
	 */
	public void downloadSportData2(Handler handler, long start) {
		this.handler = handler;
		if (!UserShareHelper.isLoggedIn(context)) {
			dispatchStatus("downloadSportData()",
					147,
					261);
		} else if (!AppHelper.isNetworkAvailable(context)) {
			dispatchStatus("downloadSportData()",
					147,
					262);
		} else {
			if (downloadTask != null && !downloadTask.isCancelled())
				downloadTask.cancel(true);
			SportParam sportParam = new SportParam();
			int direction = 0;
			String param = buildSportParam(sportParam, start, 1, direction);
			downloadTask = new DownloadReportTask(param, false);
			downloadTask.execute();
		}
	}
	
	/**
	 * Cancels with interruption and drops the references, so the next start always creates fresh
	 * tasks, as an AsyncTask can be executed only once.
	 */
	private void cancelTasks(){
		if(changedDataTask != null && !changedDataTask.isCancelled())changedDataTask.cancel(true);
		if(downloadTask != null && !downloadTask.isCancelled())downloadTask.cancel(true);
		if(uploadTask != null && !uploadTask.isCancelled())uploadTask.cancel(true);
		
		downloadTask = null;
		changedDataTask = null;
		uploadTask = null;
	}
	
	/**
	 * Stores the status, passes it to the handler and continues or stops the sync.
	 * A status or detail of 0 only serves as a trace and changes nothing.
	 * @param arg trace text
	 * @param status 145 synchronizing, 146 success, 147 failed
	 * @param detail the step or reason of the status
	 */
	private void dispatchStatus(String arg, int status, int detail){
		// A status or detail of 0 stores nothing and sends nothing.
		if(status != 0 && detail != 0){
			syncStatus = status;
			syncDetail = detail;
			if(handler != null){
				Message msg = Message.obtain();
				msg.what = status;
				msg.arg1 = status;
				msg.arg2 = detail;
				// The message goes out before the switch, so the handler sees each status before
				// any follow-up step starts; tasks call this from their background threads too, so
				// follow-ups run on whichever thread reports.
				handler.sendMessage(msg);
			}
			switch (status) {
			case 145:
				switch (detail) {
				default:
					break;
				}
				break;
			case 146:
				switch (detail) {
				// Upload success 259 continues with the download, 260 ends the sync with reset,
				// and 272 starts a new automatic sync.
				case 259:
					startDownload(handler);
					break;
				case 260:
			      reset();
				  break;
				case 272:
					startSync(handler, true);
					break;
				default:
					break;
				}
				break;
			case 147:
				switch (detail) {
				case 261:
					cancelTasks();
					cancelNotification();
					break;
				case 262:
					cancelTasks();
					cancelNotification();
					break;
				case 263:
					cancelTasks();
					break;
				// Upload failure 264 does not stop the sync; the download still runs.
				case 264:
					startDownload(handler);
					break;
				case 265:
					cancelTasks();
					cancelNotification();
					break;
				case 272:
				      reset();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Builds an ongoing notification under id 145, the same id cancelNotification removes, so each
	 * call replaces the previous one. With progress, the text is the first six characters of the
	 * sync string plus a percentage: total 250 and current 100 give "40%".
	 */
	private void showProgressNotification(boolean hasProgress, int total, int current){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setTicker(context.getString(R.string.notification_synchronize_ticker))
			.setContentTitle(context.getString(R.string.notification_ongoing_workout_title))
			.setWhen(System.currentTimeMillis())
			.setOngoing(true)
			.setSmallIcon(AppHelper.getNotificationIconRes())
			.setPriority(Notification.PRIORITY_MAX)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
		
		String synchronize = context.getString(R.string.notification_synchronize);
		if(hasProgress){
			builder.setProgress(total, current, false);
			StringBuilder tmp = new StringBuilder(synchronize.substring(0, 6));
			tmp.append(" ").append((current*100/total + "%"));
			builder.setContentText(tmp.toString());
		}else{
			builder.setContentText(synchronize);
		}
		Notification notification = builder.build();
		if(notificationManager == null)
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(145, notification);
	}
	
	private void cancelNotification(){
		if(notificationManager == null)
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(145);
	}
	
	/**
	 * Stops all tasks and the notification and clears the sync state.
	 */
	public void reset(){
		cancelNotification();
		cancelTasks();
		handler = null;
		syncStatus = 144;
		syncDetail = 144;
		lastDownloadId = -1;
	}
	
	/**
	 * Builds the upload JSON of the given records with their points.
	 * @param records records to upload
	 * @return JSON
	 * @throws JSONException
	 */
	public String buildUploadJson(ArrayList<RecordDetailModel> records) throws JSONException{
		JSONObject json = new JSONObject();
		JSONArray reportHistory = new JSONArray();
		uploadedRecords.clear();
		for(int i=0; i<records.size(); i++){
			RecordDetailModel record = records.get(i);
			LogUtils.log("??上传的数据" + record + "当前的uname" + userName);
			// records under 200 m or under 60 s are marked and not uploaded
			if ((record.getDistance() < 200.0F)
					|| record.getSportTime() < 60L) {
				record.setStatus(2);
				RecordDetailDao.updateRecord(MyApplication.getInstance(), record);
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("startTime", record.getStartTime());
			item.put("endTime", record.getEndTime());
			item.put("sportType", record.getSportType());
			item.put("aSpeed", record.getaSpeed());
			item.put("maxSpeed", record.getMaxSpeed());
			item.put("minSpeed",record.getMinSpeed());
			item.put("maxHeight", record.getMaxHeight());
			item.put("minHeight", record.getMinHeight());
			item.put("longitudeOffset", record.getLongitudeOffset());
			item.put("latitudeOffset", record.getLatitudeOffset());
			item.put("distance", record.getDistance());
			item.put("calories", record.getCalories());
			item.put("sportTime", record.getSportTime());
			item.put("source", record.getSource());
			item.put("heartRateAvg", record.getHeartRateAvg());
			item.put("heartRateMax", record.getHeartRateMax());
			item.put("heartRateMin", record.getHeartRateMin());
			item.put("stepcount", record.getStepcount());
			item.put("brand", record.getBrand());
			item.put("deviceType", record.getDeviceType());
			item.put("serialNumber", record.getSerialNumber());
			item.put("slopeAvg", record.getSlopeAvg());
			
			// Loads the stored points of this record by its local id.
			List<RecordDetailPoint> points = RecordPointStore.queryPoints(context, record.getId(), 0.0, 0.0);
			if(points != null && points.size() >= 0){
				int dataLength = points.size();
				JSONArray location;
				// Source 5 stores each point's treadmill string parsed into a JSON object under
				// "treadmillItems"; every other source puts each point's sync value directly under
				// "location".
				switch (record.getSource()) {
				// treadmill records
				case 5:
					location = new JSONArray();
					for(int f=0; f<dataLength; f++){
						RecordDetailPoint point = points.get(f);
						JSONObject treadmillItem = new JSONObject(point.getSyncParamsTreadmill());
						location.put(treadmillItem);
					}
					item.put("treadmillItems", location);
					break;
				default:
					location = new JSONArray();
					for(int f=0; f<dataLength; f++){
						RecordDetailPoint point = points.get(f);
						location.put(point.getSyncParamsPoint());
					}
					item.put("location", location);
					break;
				}
				points.clear();
				uploadedRecords.add(record);
				reportHistory.put(item);
			}
		}
		json.put("reportHistory", reportHistory);
		return json.toString();
	}
	
	/**
	 * Asks the server for the number of the user's records.
	 */
	private int fetchReportCount(){
		int sportSize = -1;
		String url = "https://api.example/clientInterface/v1_1/sport/" + authCode + "/userSportInfo";
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Type","application/json; charset=utf-8");
    	httpPost.addHeader("PhoneType", "2");
    	httpPost.addHeader("App", ImageUrls.version);
    	httpPost.addHeader("AuthCode", UserShareHelper.getAuthCode(context));
    	httpPost.addHeader("AppVersion", DeviceInfo.getInstance(context.getApplicationContext()).getAppVersion());
    	
    	try {
			String model = buildUserJson(userName);
	    	httpPost.setEntity(new ByteArrayEntity(model.getBytes()));
	    	HttpClient client = new DefaultHttpClient();
	    	
	    	try {
	    		HttpResponse httpResponse = client.execute(httpPost);
				String responseStr = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonResponse = new JSONObject(responseStr);
				// The code is compared as the string "0"; any failure or other code returns -1,
				// which ReportCountTask reports as a failed download.
				if(jsonResponse != null && jsonResponse.getString("code").equals("0")){
					String message = jsonResponse.getString("message");
					JSONObject jsonMessage = new JSONObject(message);
					sportSize = jsonMessage.getInt("sportSize");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sportSize;
	}
		
	private String buildUserJson(String userName) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("uName", userName);
		return json.toString();
	}
	
	/**
	 * Shows a notification without progress, builds the upload JSON in the background, posts it
	 * and writes the server's answer back to the uploaded records.
	 */
	private class UploadSportDataTask extends AsyncTask<Void, Integer, Void>{
		private int recordCount;
		@Override
		protected void onPreExecute() {
			showProgressNotification(false, 0, 0);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			dispatchStatus(getClass().getSimpleName()+"~doInBackground() start ! ", 145, 257);
			String reqJson;
			try {
				if(records == null || records.size() == 0){
					dispatchStatus(getClass().getSimpleName()+"~doInBackground() has no sync data ! ", 147, 263);
					return null;
				}
				// recordCount counts every queried record, and the toast below appears whenever
				// the number of returned ids differs from it.
				recordCount = records.size();
				reqJson = buildUploadJson(records);
			} catch (Exception e) {
				if (handler == null) {
					MobclickAgent.onEvent(context, "sync_auto_param_error");
				} else {
					MobclickAgent.onEvent(context, "sync_param_error");
				}
				dispatchStatus(getClass().getSimpleName()+"~doInBackground() Exception", 147, 264);
				return null;
			}
			String url = "https://api.example/clientInterface/v1_1/sport/" + authCode + "/report";
			String resp = HttpUtils.postRequest(url, reqJson, appVersion, authCode);
			// Trace only; status 0 leaves the state unchanged.
			dispatchStatus(getClass().getSimpleName()+"~doInBackground() resp : "+resp, 0, 0);
			
			try {
				if(TextUtils.isEmpty(resp)){
					if (handler == null) {
						MobclickAgent.onEvent(context, "sync_auto_net_error");
					} else {
						MobclickAgent.onEvent(context, "sync_net_error");
					}
					dispatchStatus(getClass().getSimpleName()+"~doInBackground() resp is null", 147, 264);
				}else{
					JSONObject jsonObj = new JSONObject(resp);
					LogUtils.log("???????????" + jsonObj);
					// The code is read as an int here, and any non-zero value is reported as
					// failure 264.
					if(jsonObj.getInt("code") != 0){
						if (handler == null) {
							MobclickAgent.onEvent(context,"sync_auto_server_handle_error");
						} else {
							MobclickAgent.onEvent(context,"sync_server_handle_error");
						}
						dispatchStatus(getClass().getSimpleName()+"~doInBackground() server error", 147, 264);
					}
					else{
						JSONArray jsonArray = jsonObj.getJSONObject("message").getJSONArray("ids");
						JSONArray offJsonArray = jsonObj.getJSONObject("message").getJSONArray("offsets");
						JSONArray stateJsonArray = jsonObj.getJSONObject("message")
								.getJSONArray("states");
						if (jsonArray.length() != recordCount) {
							MyApplication.getInstance().showLongToast(
									"数据未能全部同步，请下拉重试");

						}
						// For each uploaded record, entry i of ids, states and offsets belongs to
						// it; only an id of at least 1 writes the server id, the [longitude,
						// latitude] offset pair, the state and status 1 to the database.
						for (int i = 0; i < uploadedRecords.size(); i++) {
							RecordDetailModel model = uploadedRecords.get(i);
							// the server answers in the order of the uploaded records
							long id = jsonArray.getLong(i);
							int state = stateJsonArray.getInt(i);
							if (id >= 1) {
								model.setServiceid(id);
								double longOff = offJsonArray.getJSONArray(i)
										.getDouble(0);
								double latOff = offJsonArray.getJSONArray(i)
										.getDouble(1);
								model.setLongitudeOffset(longOff);
								model.setLatitudeOffset(latOff);
								model.setState(state);
								if (model.getStatus() != 2) {
									model.setStatus(1);
									RecordDetailDao.updateRecord(context, model);
								}
							}
						}
						// Success 146/259 makes dispatchStatus start the download.
						dispatchStatus(getClass().getSimpleName()+"~doInBackground() server error", 146, 259);
					}
				}
			} catch (Exception e) {
				if (handler == null) {
					MobclickAgent.onEvent(context, "sync_auto_client_error");
				} else {
					MobclickAgent.onEvent(context, "sync_client_error");
				}
				// A parse failure in the answer is also reported as 264, so the download still
				// follows.
				dispatchStatus(getClass().getSimpleName()+"~doInBackground() Exception", 147, 264);
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	// fetches the record count and starts the paged download
	private class ReportCountTask extends AsyncTask<Void, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(Void... params) {
			return fetchReportCount();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A negative count, which fetchReportCount returns on any failure, ends the sync with
			// 147/265.
			if(result < 0){
				dispatchStatus(getClass().getSimpleName()+"~onPostExecute() count failed", 147, 265);
				return;
			}
			reportTotal = result;
			// Rounds up: a total of 250 gives 2, then 3 pages; a total of 0 gives 0 pages and
			// pageIndex 0.
			pageCount = reportTotal/pageSize;
			if((pageCount * pageSize) < reportTotal)pageCount++;
			
			if(pageCount == 0){
				pageIndex = 0;
			}else{
				pageIndex = 1;
			}
			
			if(downloadTask != null && !downloadTask.isCancelled())downloadTask.cancel(true);
			
			// The first page asks for at most pageSize records: 250 asks for 100, 40 asks for 40.
			int size = (pageSize >= reportTotal) ? reportTotal : pageSize;
			long maxId = RecordDetailDao.queryMinServerId(context, userName);
			// The first page starts at the id from queryMinServerId when this user has history,
			// otherwise at 0.
			long serverId = hasReportHistory ? maxId : 0;
			String param = buildSportParam(new SportParam(), serverId, size, 0);
			LogUtils.log("reportHistory的参数===" + param);
			downloadTask = new DownloadReportTask(param, true);
			downloadTask.execute();
		}
		
		
	}
	/**
	 * Downloads one page of the record history; with paging the next page follows.
	 */
	private class DownloadReportTask extends AsyncTask<Void, Integer, Void>{
		private String requestBody;
		private Boolean paging;
		
		public DownloadReportTask(String requestBody, boolean paging){
			this.requestBody = requestBody;
			this.paging = paging;
		}
		
		@Override
		protected void onPreExecute() {
			// Progress counts the pages already done: pageIndex 2 with total 250 shows 100 of 250,
			// which is 40%.
			if(paging && reportTotal > 0){
				showProgressNotification(true, reportTotal, (pageIndex-1)*pageSize);
			}else{
				showProgressNotification(false, 0, 0);
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			dispatchStatus("DownloadDataTask~doInBackground() start ! ", 145, 258);
			String url = "https://api.example/clientInterface/v1_1/sport/" + authCode + "/reportHistory";
			String resp = HttpUtils.postRequest(url, requestBody, appVersion, authCode);
			
			try {
				// An empty or null response fails to parse here and ends in failure 265.
				JSONObject jsonObj = new JSONObject(resp);
				if(jsonObj.getInt("code") != 0){
					dispatchStatus(getClass().getSimpleName()+"~doInBackground() server error", 147, 265);
				}else{
					// A missing "message" object counts as success 260, which resets the manager.
					JSONObject jsonArray = jsonObj.optJSONObject("message");
					long lastSyncTime = jsonArray == null ? 0 : jsonArray.optLong("lastSyncTime");
					LogUtils.log("首次下载的记录"+jsonArray);
					if(jsonArray == null){
						dispatchStatus(getClass().getSimpleName()+"~doInBackground() data null", 146, 260);
					}else{
						SportRecordsResponse sportRecordsResponse = new SportRecordsResponse();
						sportRecordsResponse.parseData(jsonArray.toString());
						SportRecordsModel model = sportRecordsResponse.getSportRecords();
						if (model != null) {
							List<RecordDetailModel> first = model.getReportHistory();
							LogUtils.log((first == null ? 0 : first.size())+"first===" + first);
							if (first != null && first.size() > 0) {
								// The saved page's result becomes the start of the next page; an
								// empty page leaves the previous value.
								lastDownloadId = RecordDetailDao.saveRecords(context,
										first, userName,
										1);
							}
						}
						// On the last page, the flags are written only once: the full-download
						// flag, the history flag and this page's lastSyncTime, which the
						// incremental download later uses.
						if(paging && pageIndex == pageCount){
							// the last page finishes the first full download
							if(!syncPrefs.getBoolean("is_first_download_all"+userName, false)){
								syncPrefs.putAndCommit("is_first_download_all"+userName, true);
								syncPrefs.putAndCommit("reporthistory"+userName, true);
								syncPrefs.putAndCommit("sync_download_time"+userName, lastSyncTime);
							}
						}
						
						// Dispatching 146/260 resets the manager and cancels the tasks, so only an
						// unpaged run or the last page does it; earlier pages leave the chain
						// running.
						if(!paging || (paging && pageIndex == pageCount)){
							if(paging && reportTotal > 0){
								showProgressNotification(true, reportTotal, reportTotal);
								// Shows 100% for half a second before the reset removes the
								// notification.
								Thread.sleep(500);
							}
							dispatchStatus(getClass().getSimpleName()+"~doInBackground() ok ! ", 146, 260);
						}
					}
				}
			} catch (Exception e) {
				dispatchStatus(getClass().getSimpleName()+"~doInBackground() Exception", 147, 265);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A task cancelled by a status dispatch gets onCancelled instead of this method, so no
			// further page follows a failure or the final reset.
			if(paging){
				pageIndex++;
				if(pageIndex <= pageCount){
					// the last page holds the rest of the records
					int pageRequestCount = (pageIndex < pageCount) ? pageSize : reportTotal-(pageCount-1)*pageSize;
					
					if(downloadTask != null && !downloadTask.isCancelled())downloadTask.cancel(true);

					// Each following page starts at the id returned when the previous page was
					// saved.
					String param = buildSportParam(new SportParam(), lastDownloadId, pageRequestCount, 0);
					
					downloadTask = new DownloadReportTask(param, true);
					downloadTask.execute();
				}
			}
		}
		
		
	}
	
	/**
	 * Incremental download: removes the notification, posts the user name and last sync time, and
	 * applies each changed record to the local database according to its dataStatus.
	 */
	private class DownloadChangedDataTask extends AsyncTask<Void, Integer, Void>{
		private String requestBody;
		
		public DownloadChangedDataTask(String requestBody){
			this.requestBody = requestBody;
		}
		
		@Override
		protected void onPreExecute() {
			cancelNotification();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = "https://api.example/commInterface/v1_1/status/" + authCode + "/sync";
			dispatchStatus(getClass().getSimpleName()+"~doInBackground() start Req : "+(url + requestBody), 145, 258);
			String resp = HttpUtils.postRequest(url, requestBody, appVersion,authCode);
			LogUtils.log("参数=" + requestBody + "     "+"返回的增量数据=" + resp);
			try {
				JSONObject jsonObj = new JSONObject(resp);
				if(jsonObj.getInt("code") != 0){
					dispatchStatus("DownLoadChangedDataTask~doInBackground() server error", 147, 265);
				}else{
					JSONObject response = jsonObj.optJSONObject("message");
					JSONArray jsonMessage = response == null ? null : response.optJSONArray("data");
					LogUtils.log("下载增量数据" + jsonMessage);
					if(jsonMessage == null){
						dispatchStatus("DownLoadChangedDataTask~doInBackground() datas is null", 146, 260);
					}else{
						// Required here: if it is absent, getLong throws and the download ends
						// with 265.
						long lastSyncTime = response.getLong("lastSyncTime");
						LogUtils.log(jsonMessage.length()+"change");
						if(jsonMessage.length() > 0) {
							RecordDetailResponse recordResponse;
							RecordDetailModel recordModel;
							for (int i = 0; i < jsonMessage.length(); i++) {
								JSONObject jsonObject = jsonMessage
										.getJSONObject(i);
								recordResponse = new RecordDetailResponse();
								recordResponse.parseData(jsonObject.toString());
							
								LogUtils.log("DownLoadChangedDataTask记录==" + i
										+ "==的JSON==" + jsonObject.toString());
								
								recordModel = recordResponse.getRecordDetail();
								// The changed record is matched to a local row by its server id
								// and the user name.
								recordModel.setUserid(userName);
								RecordDetailModel localDbModel = RecordDetailDao
										.queryByServerIdAndUser(context,
												recordModel.getServiceid(),
												userName, false);
								// Values 1 and 3 both set status 1 and update the matching row or
								// insert a new one; 2 sets status 2 on an existing row only; any
								// other value is skipped.
								switch (jsonObject.getInt("dataStatus")) {
								// added on the server
								case 1:
									recordModel.setStatus(1);
									if (localDbModel != null) {
										RecordDetailDao.updateRecordById(
												context, recordModel,
												localDbModel.getId());
										LogUtils.log("新增记录datastatus==1->更新记录");
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() update when insert data: " + recordModel.toString(),
														0, 0);
									} else {
										RecordDetailDao.insertRecord(context, recordModel);
										LogUtils.log("新增记录datastatus==1->增加记录");
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() insert data: "
												+ recordModel.toString(),
												0,
												0);
									}
									break;
								// deleted on the server
								case 2:
									recordModel
											.setStatus(2);
									if (localDbModel != null) {
										RecordDetailDao.updateRecordById(
												context, recordModel,
												localDbModel.getId());
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() delete data: "
												+ localDbModel.toString(),
												0,
												0);
									} else {
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() has no need to delete data for sync",
												0,
												0);
									}
									break;
								// changed on the server
								case 3:
									recordModel.setStatus(1);
									if (localDbModel != null) {
										RecordDetailDao.updateRecordById(
												context, recordModel,
												localDbModel.getId());
										LogUtils.log("更新记录datastatus==3->更新记录");
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() update data: " + localDbModel.toString(),
														0, 0);
									} else {
										RecordDetailDao.insertRecord(context, recordModel);
										LogUtils.log("更新记录datastatus==3->增加记录");
										dispatchStatus(getClass().getSimpleName()
												+ "~doInBackground() has no need to update data for sync",
												0,
												0);
									}
									break;
								}
							}
							// The new sync time is stored only after every item has been applied,
							// so a failure partway keeps the old time and the next run fetches the
							// same changes again.
							syncPrefs.putAndCommit("sync_download_time"+userName, lastSyncTime);
							
							dispatchStatus(getClass().getSimpleName()+"~doInBackground() ok ! ", 146, 260);
						}else{
							// An empty change list ends with success but does not store a new sync
							// time.
							dispatchStatus(getClass().getSimpleName()+"~doInBackground()  datas‘s length is 0", 146, 260);

						}
					}
				}
			} catch (Exception e) {
				dispatchStatus(getClass().getSimpleName()+"~doInBackground() Exception ", 147, 265);
				e.printStackTrace();
			}
			
			return null;
		}
	}

}
