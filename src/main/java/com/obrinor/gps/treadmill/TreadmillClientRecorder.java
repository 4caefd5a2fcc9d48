/*
 * Decodes framed replies from a treadmill, keeps live and running statistics in one shared
 * TreadmillData, and posts each update to the Handler. It also turns a run into a
 * RecordDetailModel saved through RecordDetailDao and RecordPointStore. Outgoing frames wait in
 * pendingFrames: requestStatus writes the head frame, and a valid reply removes it. A run starts
 * with the first 0x51/0x03 frame, is stored again once distance has grown by at least 5, and ends
 * with 0x51/0x04 or 0x06. attachIoThread must run before requestStatus can write anything, and
 * before a run starts so the record gets the user name.
 */
package com.obrinor.gps.treadmill;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.obrinor.common.utils.DecimalMath;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.service.SportRecorder;

import java.util.ArrayList;
import java.util.List;

public class TreadmillClientRecorder implements TreadmillProtocol{
	private Handler handler;
	private TreadmillData data;
	/**
	 * FIFO of frames to send. The head is resent by requestStatus until a valid reply, or the
	 * error rule in onDataReceived, removes it.
	 */
	private List<byte[]> pendingFrames=new ArrayList<byte[]>();
	private TreadmillBluetoothClient.IoThread callback;
	private RecordDetailPoint currentPoint;
	private Context context;
	/**
	 * Null between runs. Non-null means a run is in progress, which decides whether a 0x51/0x03
	 * frame starts the record or updates it.
	 */
	public RecordDetailModel record;
	/**
	 * Counts frames in a row that fail; any frame with a valid checksum resets it to 0.
	 */
	private int errorCount = 0;
	/**
	 * Raw distance at the last stored point, used to skip storing until distance has grown by at
	 * least 5.
	 */
	private int lastSeq = 0;
	private long recordId;
	private String userName;
	private SharedPreferences prefs;

	public TreadmillClientRecorder(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
		data=new TreadmillData();
		if(prefs == null){
			prefs= this.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		}
	}
	/**
	 * Reads the user name again on every attach and falls back to "111111" when "uName" is not
	 * stored.
	 */
	@Override
	public void attachIoThread(TreadmillBluetoothClient.IoThread ioThread) {
		if(prefs == null){
			prefs= context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		 }
		userName = prefs.getString("uName", "111111");
		callback=ioThread;
	}
	
	/**
	 * Queues the bytes as given, without framing; null or empty input is ignored.
	 */
	@Override
	public void writeData(byte[] data) {
		if(data!=null&&data.length>0){
			pendingFrames.add(data);
		}
	}

	/**
	 * 返回当前需要命令数据
	 */
	@Override
	public synchronized byte[] encodeCommand(byte[] command) {
		byte[] pack=null;
		if(command!=null&&command.length>0){
			pack=new byte[command.length+3];//0x02+command+checkcode+0x03
			int checkCode=0;
			pack[0]=0x02;
			for(int i=0;i<command.length;i++){
				pack[i+1]=command[i];//赋值数据
				checkCode=checkCode^command[i];
			}
			pack[command.length+1]=(byte)checkCode;
			pack[command.length+2]=0x03;
			pendingFrames.add(pack);
		}
		return pack;
	}

	/**
	 * msg.obj is the one shared data object, not a copy, so a receiver reads whatever values it
	 * holds when the message is handled.
	 */
	public void notifyData(TreadmillData data) {
		Message msg=handler.obtainMessage(273);
		msg.obj=data;
		msg.arg1=257;
		msg.arg2 = data.getMode();
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送连接状态信息
	 * @param connectState
	 */
	private void notifyState(int connectState){
		Message msg=handler.obtainMessage(272);
		msg.arg1=connectState;
		handler.sendMessage(msg);
	}
	
	@Override
	public synchronized void onDataReceived(byte[] datas, int len) {
		// Only 4 to 20 byte frames are parsed. A header or footer mismatch returns without
		// counting, and a checksum failure counts but returns before the drop check at the end.
		if(len>3&&len<=20){
			byte head=datas[0];
			byte end=datas[len-1];
			byte checkcode=datas[len-2];
			if(head!=0x02||end!=0x03){
				return;
			}
			 
			//CHECK DATA-->包头和包位不包括
			int check=0;
			// XOR of every byte between the 0x02 head and the check byte. Example: 02 50 02 FA 64
			// CC 03 checks, since 0x50^0x02^0xFA^0x64 = 0xCC.
			for(int i=0;i<len-3;i++){
				check=check^datas[i+1];
			}
			if(checkcode!=(byte)check){
				errorCount++;
				return;
			}
			errorCount = 0;
			// Any valid frame acknowledges the head command, whatever command it answers.
			if(pendingFrames.size()>0){
				pendingFrames.remove(0);
			}
			switch(datas[1]){
			case (byte)0x50:
				switch (datas[2]) {
				case 0x00:
					//跑步机品牌型号
					int brandId = (datas[3]&0xff);
					// The device type is little-endian 16-bit. Bytes 0x34,0x12 give 4660, while
					// hexStr keeps frame order as "3412"; the serial is little-endian 32-bit.
					int deviceTypeId = (datas[4]&0xff)+(datas[5]&0xff)*256;
					int serialNum = (datas[6]&0xff)|(datas[7]&0xff)<<8
							|(datas[8]&0xff)<<16|(datas[9]&0xff)<<24;
					String hexStr = toHexString(new byte[]{datas[4],datas[5]}, 2);
					String brand = getModelCode(brandId);
					String device = String.valueOf(deviceTypeId);
					String code = brand + hexStr;
					data.setBrand(brand);
					data.setDeviceType(device);
					data.setSerialNumber(String.valueOf(serialNum));
					data.setCode(code + "-"+serialNum);
					data.setMode(0x100);
					notifyData(data);
					break;
				case 0x01:
					int year = (datas[3]&0xff);
					int month = (datas[4]&0xff);
					int day = (datas[5]&0xff);
					// The year is the raw byte; month and day are padded to two digits, so month 5
					// prints as "05".
					String date = year + "年" + month / 10 + month % 10 +"月" 
							+ day / 10 + day % 10 + "日";
					data.setDate(date);
					data.setMode(0x101);
					notifyData(data);
					break;
				case 0x02:
					//环境信息
					float temp = (datas[3] & 0xff)*0.1f;
					float humidity = (datas[4] & 0xff)*0.1f;
					data.setTemperature(temp);
					data.setHumidity(humidity);
					data.setMode(0x102);
					notifyData(data);
					break;
				case 0x03:
					// Cadence and resistance change only for 7-byte frames; otherwise the mode is
					// posted with the earlier values.
					if(len == 7){
						int cadence = datas[3]&0xff;
						int resistance = datas[4]&0xff;
						data.setCadence(cadence);
						data.setResistance(resistance);
					}
					data.setMode(0x103);
					notifyData(data);
					break;
				case 0x04:
					int altitude = datas[3]&0xff|(datas[4]&0xff)<<8|(datas[5]&0xff)<<16|(datas[6]&0xff)<<24;
					data.setAltitude(altitude);
					data.setMode(0x104);
					notifyData(data);
					break;
				}
				break;
			case (byte)0x51:
				switch (datas[2]) {
				case 0x02:
					//心率信息
					int heartRate = datas[3]&0xff;
					// The heart-rate byte is kept through setStepCount and posted only when it
					// changes.
					if(data.getStepCount() != heartRate){
						data.setStepCount(heartRate);
						data.setMode(0x105);
						notifyData(data);
					}
					break;
				case 0x03:
					//开始-数据
					int speed = datas[3]&0xff;
					int slope = datas[4]&0xff;
					int usedhour = ((datas[6]&0xff)<<8)+(datas[5]&0xff);
					int dis = (datas[8]&0xff)*256+(datas[7]&0xff);
					int cal = (datas[10]&0xff)*256+(datas[9]&0xff);
					int stepCount = (datas[12]&0xff)*256+(datas[11]&0xff);
					int hr = datas[13]&0xff;
					float rate =0;
					if(usedhour>0){
						rate = (float) DecimalMath.divide2(stepCount*60f, usedhour);
					}
					data.setDuration((long)(usedhour*1000));
					// Stats are cleared only while no run is open, so a new run does not carry the
					// previous run's averages and extremes.
					if(record == null){
						data.resetRunStats();
					}
					updateSlope(slope);
					updateSpeedDistance(speed, usedhour, dis);
					updateHeartRate(hr);
					data.setSlope(slope);
					data.setDistance((float)DecimalMath.multiply2(dis,0.001f));
					data.setCalories((float)DecimalMath.multiply2(cal, 0.1f));
					data.setTotalStepCount(stepCount);
					data.setSlopeRate(rate);
					data.setMode(0x106);
					if(datas[2] == 0x04){
						data.setMode(0x108);
					}
					notifyData(data);
					// The first frame of a run creates the record and its first point, then only
					// sets lastSeq.
					if(record == null){
						 startRecord();
						 lastSeq = dis;
						 return;
					}
					// Example: with lastSeq 100, dis 103 is skipped and dis 105 is stored.
					if((dis-lastSeq)<5&&datas[2] != 0x04){
						return;
					}
					updateRecord();
					lastSeq = dis;
					break;
				case 0x04:
				case 0x06:
					// End frames act only during a run. The fields are reset so the next 0x51/0x03
					// frame opens a new record.
					if(record != null){
						//终点
						if(finishRecord()){
							 data.setMode(0x109);
						}else{
							 data.setMode(0x110);
						}
						notifyData(data);
						notifyState(0);
						record = null;
						recordId = 0;
						lastSeq = 0;
						lastPointTime = 0;
					}
					break;
				}
				break;
			}
			return;
		}
		
		// Only frames with a bad length reach here; after three in a row, the head command is
		// dropped.
		errorCount++;
		if(errorCount >= 3 && pendingFrames.size()>0){
			//连续三次错误，则丢弃当前待发送的命令
			pendingFrames.remove(0);
		}
		
	}
	
	/**
	 * Epoch seconds of the last stored point. At 0, startRecord leaves the first point's usedTime
	 * unset.
	 */
	private long lastPointTime = 0;
	private void startRecord() {
		// Speed and distance are scaled by 1000 before storing, as they are in every stored point
		// and record.
		currentPoint = new RecordDetailPoint(data.getDuration()/1000);
		currentPoint.setSpeed(data.getSpeed() * 1000);
		currentPoint.setDistance(data.getDistance() * 1000);
		currentPoint.setHeartRate(data.getHeartRate());
		if(lastPointTime != 0){
			currentPoint.setUsedTime(System.currentTimeMillis() / 1000 - lastPointTime);
		}
		currentPoint.setSlope(data.getSlope());
		
		record = new RecordDetailModel(userName);
		record.setStartTime(System.currentTimeMillis() / 1000);
		record.setSportType(0);//默认跑步
		record.setSource(5);//设备来源
		record.setBrand(data.getBrand());
		record.setDeviceType(data.getDeviceType());
		record.setSerialNumber(data.getSerialNumber());
		record.setHeartRateAvg(data.getHeartRateAvg());
		record.setHeartRateMax(data.getHeartRateMax());
		record.setHeartRateMin(data.getHeartRateMin());
		record.setStepcount(data.getStepCount());//步数字段用来存放心率值
				
		record.setCurrentSpeed(data.getSpeed() * 1000);
		record.setaSpeed(data.getAverageSpeed() * 1000);
		record.setMaxSpeed(data.getMaxSpeed() * 1000);
		record.setMinSpeed(data.getMinSpeed() * 1000);
		
		record.setHeartRateAvg(data.getHeartRateAvg());
		record.setHeartRateMax(data.getHeartRateMax());
		record.setHeartRateMin(data.getHeartRateMin());
		record.setDistance(data.getDistance() * 1000);
		record.setSportTime(data.getDuration()/1000);
		record.setCalories((int)data.getCalories());
		record.setSlopeAvg(data.getSlopeAvg());
		
		record.getRecordPointList().add(currentPoint);
		long recordid = RecordDetailDao.insertRecord(context, record);
		// If the insert returns -1, the previous recordId is kept.
		recordId = (recordid == -1 ? recordId : recordid);
		RecordPointStore.insertPoint(context, recordId, currentPoint);
		if(record.getId() != recordId){
			 record.setId(recordId);
			 SportRecorder.getInstance().saveRecordId(String.valueOf(recordId));
		}
		lastPointTime = System.currentTimeMillis() / 1000;
	}

	public void updateRecord(){
		currentPoint = new RecordDetailPoint(data.getDuration()/1000);
		currentPoint.setSpeed(data.getSpeed() * 1000);
		currentPoint.setDistance(data.getDistance() * 1000);
		currentPoint.setHeartRate(data.getHeartRate());
		currentPoint.setSlope(data.getSlope());
		currentPoint.setUsedTime(System.currentTimeMillis() / 1000 - lastPointTime);
		lastPointTime = System.currentTimeMillis() / 1000;
		
		record.setCurrentSpeed(data.getSpeed() * 1000);
		record.setaSpeed(data.getAverageSpeed() * 1000);
		record.setMaxSpeed(data.getMaxSpeed() * 1000);
		record.setMinSpeed(data.getMinSpeed() * 1000);
		record.setHeartRateAvg(data.getHeartRateAvg());
		record.setHeartRateMax(data.getHeartRateMax());
		record.setHeartRateMin(data.getHeartRateMin());
		record.setDistance(data.getDistance() * 1000);
		record.setSportTime(data.getDuration()/1000);
		record.setStepcount(data.getTotalStepCount());
		record.setCalories((int)data.getCalories());
		record.setSlopeAvg(data.getSlopeAvg());
		
		record.getRecordPointList().add(currentPoint);
		record.setEndTime(System.currentTimeMillis() / 1000);
		RecordPointStore.insertPoint(context, recordId, currentPoint);
		RecordDetailDao.updateRecord(context, record);
		
	}
	
	/**
	 * The run is kept only with more than 3 points, at least MIN_SPORT_TIME seconds and at least
	 * 200 distance. Example: 90 s and 150 means status 2, and the last point is not inserted.
	 */
	private boolean finishRecord(){
		boolean suc= false;
		currentPoint = new RecordDetailPoint(data.getDuration()/1000);
		currentPoint.setSpeed(data.getSpeed() * 1000);
		currentPoint.setDistance(data.getDistance() * 1000);
		currentPoint.setHeartRate(data.getHeartRate());
		currentPoint.setSlope(data.getSlope());
		currentPoint.setUsedTime(System.currentTimeMillis() / 1000 - lastPointTime);
		lastPointTime = System.currentTimeMillis() / 1000;
		
		record.setCurrentSpeed(data.getSpeed() * 1000);
		record.setaSpeed(data.getAverageSpeed() * 1000);
		record.setMaxSpeed(data.getMaxSpeed() * 1000);
		record.setMinSpeed(data.getMinSpeed() * 1000);
		record.setHeartRateAvg(data.getHeartRateAvg());
		record.setHeartRateMax(data.getHeartRateMax());
		record.setHeartRateMin(data.getHeartRateMin());
		record.setDistance(data.getDistance() * 1000);
		record.setSportTime(data.getDuration()/1000);
		record.setStepcount(data.getTotalStepCount());
		record.setCalories((int)data.getCalories());
		record.setSlopeAvg(data.getSlopeAvg());
		
		record.getRecordPointList().add(currentPoint);
		record.setEndTime(System.currentTimeMillis() / 1000);
		data.setRecord(record);
		if(record.getRecordPointList().size()>3&&record.getSportTime()>=MIN_SPORT_TIME&&!(record.getDistance()<200)){
			record.setStatus(0);//标志上传
			RecordPointStore.insertPoint(context, recordId, currentPoint);
			RecordDetailDao.updateRecord(context, record);
			suc = true;
		}else{
			record.setStatus(2);//标志废弃
			record.setEndTime(System.currentTimeMillis() / 1000);
			RecordDetailDao.updateRecord(context, record);
		}
		return suc;
	}
	
	/**
	 * In seconds, compared against duration/1000.
	 */
	private static final int MIN_SPORT_TIME = 60;
	
	@Override
	public void reset() {
		if(record != null){
			record.setStatus(2);
			RecordDetailDao.updateRecord(context, record);
		}
	}
	
	/**
	 * Each new nonzero slope is averaged with the previous average, so recent values weigh more:
	 * an average of 4 and a slope of 6 give 5.
	 */
	private void updateSlope(int curSlope){
		data.setSlope(curSlope);
		if(curSlope>0){
			if(data.getSlopeAvg()==0){
				data.setSlopeAvg(curSlope);
			}else{
				data.setSlopeAvg(Math.round((data.getSlopeAvg()+curSlope)/(float)2));
			}
		}
	}
	
	/**
	 * Example: distance 1000 and usedTime 300 give averageSpeed 12.0 and averageSpeedKMH 300. A
	 * speed byte of 100 gives speed 10.0 and pace 360.
	 */
	private void updateSpeedDistance(int curSpeed,int usedTime,int distance) {
		float averageSpeed = 0;
		if (usedTime > 0) {
			averageSpeed = (float) DecimalMath.divide4(distance * 3.6f,usedTime, 3);
		}
		float speed = ((float) curSpeed) * 0.10f;
		float averageSpeedKMH=0;
		if(averageSpeed>0){
			averageSpeedKMH= (float)DecimalMath.divide4(3600, averageSpeed, 3);
		}
		float pace=0;
		if(speed>0){
			pace=(float)DecimalMath.divide4(3600, speed, 3);
		}
		data.setSpeed(speed);
		data.setAverageSpeed(averageSpeed);
		data.setMaxSpeed(Math.max(data.getMaxSpeed(), speed));
		// A minimum of 0 counts as unset, so the next speed replaces it.
		if(data.getMinSpeed()==0){
			data.setMinSpeed(speed);
		}else{
			data.setMinSpeed(Math.min(data.getMinSpeed(), speed));
		}
		
		data.setPace(pace);
		data.setAverageSpeedKmh(averageSpeedKMH);
	}
	
	/**
	 * Zero readings update the current value only; averaging works as in updateSlope.
	 */
	private void updateHeartRate(int curHeartRate) {
		data.setHeartRate(curHeartRate);
		if(curHeartRate>0){
			//更新平均心跳频率
			if(data.getHeartRateAvg()==0){
				data.setHeartRateAvg(curHeartRate);
			}else{
				data.setHeartRateAvg(Math.round((data.getHeartRateAvg()+curHeartRate)/(float)2));
			}
			
			//最大心跳频率
			data.setHeartRateMax(Math.max(data.getHeartRateMax(), curHeartRate));
			//最小心跳频率
			if(data.getHeartRateMin()==0){
				data.setHeartRateMin(curHeartRate);
			}else{
				data.setHeartRateMin(Math.min(data.getHeartRateMin(), curHeartRate));
			}
		}
	}

	/**
	 * Resends the head frame on every call until it is acknowledged; does nothing while the queue
	 * is empty or no io thread is attached.
	 */
	@Override
	public synchronized void requestStatus() {
		if(pendingFrames.size()>0&&callback!=null){
			callback.write(pendingFrames.get(0));
		}
	}
	
	/**
	 * Two lowercase hex digits: 0x3A gives "3a".
	 */
	public String toHex(byte b) {
		char[] digit = new char[] { Character.forDigit((b >>> 4) & 0x0f, 16),
				Character.forDigit(b & 0x0f, 16) };
		return new String(digit);
	}

	/**
	 * Converts the first len bytes; len must not exceed bs.length.
	 */
	public String toHexString(byte[] bs, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			sb.append(toHex(bs[i]));
		}
		return sb.toString();
	}
	
	/**
	 * Maps the brand byte to a code; any id outside 1 to 40 gives "UN".
	 */
	private String getModelCode( int brandCode){
		switch (brandCode) {
		case 1: return "SH";
		case 2: return "MD";
		case 3: return "KXD";
		case 4: return "AM";
		case 5: return "DK";
		case 6: return "JHN";
		case 7: return "YB";
		case 8: return "YB";
		case 9: return "JX";
		case 10: return "RH";
		case 11: return "HK";
		case 12: return "KL";
		case 13: return "ZX";
		case 14: return "SBA";
		case 15: return "GEP";
		case 16: return "YKL";
		case 17: return "FH";
		case 18: return "BLH";
		case 19: return "KLJ";
		case 20: return "YS";
		case 21: return "TK";
		case 22: return "YJ";
		case 23: return "JD";
		case 24: return "ZD";
		case 25: return "RD";
		case 26: return "XGM";
		case 27: return "TR";
		case 28: return "AL";
		case 29: return "GY";
		case 30: return "SEM";
		case 31: return "DS";
		case 32: return "JD";
		case 33: return "QS";
		case 34: return "MY";
		case 35: return "KY";
		case 36: return "BQ";
		case 37: return "HY";
		case 38: return "YJD";
		case 39: return "DF";
		case 40: return "YBT";
		default:
			return "UN";
		}
	}

}
