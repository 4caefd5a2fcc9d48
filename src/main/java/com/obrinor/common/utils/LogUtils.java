/*
 * Routes log messages to logcat, to daily status files, or to both, according to the global
 * AppConfig.logLevel. GPS trace lines go separately to per-day files when AppConfig.gpsLogEnabled
 * is set. logAtLevel picks the sinks. logToLogcat splits long messages and maps the level to
 * android.util.Log calls. The location helpers prefix the caller's simple class name and line
 * number, taken from a fresh stack trace. The file writers get their folder from
 * StorageUtils.getLogPath, and the GPS writer prunes files older than seven days through
 * listLogFiles and a last-modified comparator.
 */
package com.obrinor.common.utils;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.obrinor.common.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class LogUtils {
	
	public static void log(String log) {
		// Uses the fixed tag SportTracker and DEBUG level, so whether anything appears still
		// depends on AppConfig.logLevel.
		log("SportTracker", log);
	}
	
	public static void log(String tag, String log) {
		logAtLevel(tag, Log.DEBUG, log);
	}
	/**
	 * 
	 * @param tag
	 *            Log's tag
	 * @param logLevel
	 *            Log level
	 * @param log
	 *            what ever you want to print
	 */
	public static void logAtLevel(String tag, int logLevel, String log) {
		// The message level logLevel only affects logcat output; the file line records no level.
		switch (AppConfig.logLevel) {
		case 3: // logcat 和文件
			logToLogcat(tag, logLevel, log);
			writeStatusLog(tag, log);
			break;
		case 2: // 只写文件
			writeStatusLog(tag, log);
			break;
		case 1: // 只输出到logcat
			logToLogcat(tag, logLevel, log);
			break;
		case 0: // 关闭
		default:
			break;
		}
	}

	public static void logDebug(String tag, String log){
		logToLogcat(tag, Log.DEBUG, log);
	}

	public static void info(String tag, String log) {
		logAtLevel(tag, Log.INFO, log);
	}
	
	/**
	 * 输出到logcat
	 */
	public static void logToLogcat(String tag, int logLevel, String log) {
		// Repeats the global check so that direct callers also obey it: settings 2 and 0 suppress
		// logcat output.
		if (AppConfig.logLevel == 2 || AppConfig.logLevel == 0) {
			return;
		}
		if (TextUtils.isEmpty(tag)) {
			tag = "SportTracker";
		}
		
		// The prefix counts toward the length used for splitting below.
		log = "===> " + log;
		
		// 若log过长，logcat会显示不全，需分段显示
		if (log.length() > 4000) {
			// Slices are 4000 characters long. For a 9000-character message, i runs from 0 to 2,
			// giving ranges 0-4000, 4000-8000 and 8000-9000, with end clamped to the length.
			for (int i = 0; i <= log.length() / 4000; i++) {
				int start = i * 4000;
				int end = (i + 1) * 4000;
				if (end > log.length()) {
					end = log.length();
				}
				// Besides the Log constants VERBOSE through ERROR (2 to 6), level 1 and level 0
				// route to the location-prefixed debug and error helpers; any other level prints
				// nothing.
				switch (logLevel) {
				case Log.VERBOSE:
					Log.v(tag, log.substring(start, end));
					break;
				case Log.DEBUG:
					Log.d(tag, log.substring(start, end));
					break;
				case Log.INFO:
					Log.i(tag, log.substring(start, end));
					break;
				case Log.WARN:
					Log.w(tag, log.substring(start, end));
					break;
				case Log.ERROR:
					Log.e(tag, log.substring(start, end));
					break;
				case 1:
					logDebugWithLocation(tag, log.substring(start, end));
					break;
				case 0:
					logErrorWithLocation(tag, log.substring(start, end));
					break;
				default:
					break;
				}
			}
		} else {
			switch (logLevel) {
			case Log.VERBOSE:
				Log.v(tag, log);
				break;
			case Log.DEBUG:
				Log.d(tag, log);
				break;
			case Log.INFO:
				Log.i(tag, log);
				break;
			case Log.WARN:
				Log.w(tag, log);
				break;
			case Log.ERROR:
				Log.e(tag, log);
				break;
			case 1:
				logDebugWithLocation(tag, log);
				break;
			case 0:
				logErrorWithLocation(tag, log);
				break;
			default:
				break;
			}
		}
	}

	public static void logDebugWithLocation(String tag, String log) {
		if (AppConfig.logLevel == 0) {
			return;
		}
		if(log == null) return;
		if (TextUtils.isEmpty(tag)) {
			tag = "SportTracker";
		}

		// Element 0 is this method and element 1 is its direct caller, whose class and line number
		// form the prefix; when reached via logToLogcat, that caller is LogUtils itself.
		StackTraceElement[] traceElements = new Throwable().getStackTrace();
		if (traceElements.length > 1){
			StackTraceElement traceElement = traceElements[1];

			String[] strs = traceElement.getClassName().split("\\.");
			Log.d(tag, strs[strs.length-1] + "第"+traceElement.getLineNumber() +"行-->" + log);
		}else{
			Log.d(tag, log);
		}
	}

    public static void logError(String log) {
        if (AppConfig.logLevel == 0) {
            return;
        }
        if(log == null) return;
        // Same caller lookup as the tagged helpers, but it always logs under SportTracker at error
        // level.
        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        if (traceElements.length > 1){
            StackTraceElement traceElement = traceElements[1];

            String[] strs = traceElement.getClassName().split("\\.");
            Log.e("SportTracker", strs[strs.length-1] + "第"+traceElement.getLineNumber() +"行:"+"---------" + log);
        }else{
            Log.e("SportTracker", log);
        }
    }
    
    public static void logErrorWithLocation(String tag, String log) {
		if (AppConfig.logLevel == 0) {
			return;
		}
		if(log == null) return;
		if (TextUtils.isEmpty(tag)) {
			tag = "SportTracker";
		}

		StackTraceElement[] traceElements = new Throwable().getStackTrace();
		if (traceElements.length > 1){
			StackTraceElement traceElement = traceElements[1];

			String[] strs = traceElement.getClassName().split("\\.");
			Log.e(tag, strs[strs.length-1] + "第"+traceElement.getLineNumber() +"行-->" + log);
		}else{
			Log.e(tag, log);
		}
	}

	public static void writeStatusLog(String tag, String log) {
		// 写本地文件,按日期分开
		BufferedWriter bw = null;
		try {
			// res[0] is the formatted line with its trailing newline, and res[1] is the MM-dd date
			// used to name the file.
			String[] res = buildLogEntry(tag, log);
			
			String logPath = StorageUtils.getLogPath();
			// Without a storage path, the entry is reported to logcat at error level instead of
			// being written.
			if (logPath == null) {
				logErrorWithLocation("getAppPath-->Null", "SDCard is Removed!log==>"
						+ res[0]);
				return;
			}

			File file = new File(logPath);
			if (!file.exists()) {
				boolean flag = file.mkdirs();
				if(!flag) return;
			}

			// One file per day, e.g. 03-07_status.log, opened in append mode so that every call
			// adds to that day's file.
			String fileName = logPath + "/" + res[1] + "_status.log";
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			bw = new BufferedWriter(new FileWriter(file, true));
			String content = res[0];
			bw.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 写入GPS日志文件, 文件名为 MM-dd_gps.log
	 * @param log
	 *            要写入的内容
	 * @param isWriteTitle
	 *            是否先写入"开始新运动"的标题
	 */
	public static void writeGpsLog(String log, boolean isWriteTitle) {
		// Independent of AppConfig.logLevel; only the gpsLogEnabled flag controls this writer.
		if (!AppConfig.gpsLogEnabled) {
			return;
		}

		BufferedWriter bw = null;
		try {
			String time = DateUtil.formatNow("MM-dd");
			String logPath = StorageUtils.getLogPath();
			// The GPS folder is the log path with gps appended. Pruning runs before the null check
			// because deleteLogsBefore7Days itself returns on null.
			String path = logPath == null ? null : logPath + "gps";
			deleteLogsBefore7Days(path);
			
			if (path == null) {
				return;
			}
			/********************** 获取文件夹创建文件 ************************/
			File file = new File(path);
			if (!file.exists()) {
				boolean flag = file.mkdirs();
				if(!flag) return;
			}
			
			String fileName = path + "/" + time + "_gps.log";
			file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			/********************* 写入文件 ***************************/
			bw = new BufferedWriter(new FileWriter(file, true));
			
			String nowTime = DateUtil.formatNow("HH:mm:ss");
			// A title starts a new session with three blank lines and a timestamped header, so
			// separate sessions stand apart within the same day's file.
			if(isWriteTitle){
				bw.newLine();
				bw.newLine();
				bw.newLine();
				bw.write(nowTime + "开始新运动");
				bw.newLine();
			}
			// A null or empty log still lets the title be written alone.
			if (!TextUtils.isEmpty(log)) {
				bw.write(nowTime + "==>" + log + "  ");
				bw.newLine();
			}
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
	}

	// 每个需要log的入口都需要的:time、pid、tid、tag、msg
	/**
	 * 此时返回的字符串中，包含换行
	 */
	private static String[] buildLogEntry(String tag, String log) {
		// Builds the line by hand with zero padding. At 9:05:02 on 7 March, it starts 03-07
		// 09:05:02, followed by the process and thread ids, the tag in brackets, ===>, the message
		// and a newline.
		StringBuilder sbBuffer = new StringBuilder();

		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		String curDate;

		// [ time ] MM-dd HH:mm:ss
		if (month < 10) {
			sbBuffer.append("0").append(month).append("-");
		} else {
			sbBuffer.append(month).append("-");
		}
		
		if (day < 10) {
			sbBuffer.append("0").append(day);
		} else {
			sbBuffer.append(day);
		}
		// Captured after the date part only, so it holds just MM-dd, e.g. 03-07, for the file
		// name.
		curDate = sbBuffer.toString();

		if (hour < 10) {
			sbBuffer.append(" ").append("0").append(hour).append(":");
		} else {
			sbBuffer.append(" ").append(hour).append(":");
		}
		if (minute < 10) {
			sbBuffer.append("0").append(minute).append(":");
		} else {
			sbBuffer.append(minute).append(":");
		}
		if (second < 10) {
			sbBuffer.append("0").append(second);
		} else {
			sbBuffer.append(second);
		}

		// [ pid ][ tid ]
		int pid = Process.myPid();
		int tid = Process.myTid();
		sbBuffer.append(" [Pid:").append(pid).append("] [Tid:").append(tid)
				.append("] ");

		// [ tag ]==> log
		sbBuffer.append("[").append(tag).append("]===>").append(log)
				.append("\n");

		String[] res = new String[] { sbBuffer.toString(), curDate };
		sbBuffer.delete(0, sbBuffer.length());

		return res;
	}
	
	/**
	 * 当日志文件夹下文件个数超过七个时，删除修改时间超过七天的文件
	 * @param destFolderPath  需要删除的文件夹的路径
	 */
	public static void deleteLogsBefore7Days(String destFolderPath){
		if(destFolderPath == null){
			return;
		}
		try {
			// A missing folder is created and nothing is deleted on this call.
			File destFolder = new File(destFolderPath);
			if(!destFolder.exists()){//判断路径是否存在
				destFolder.mkdirs();
			}else{
				File[] listFiles = listLogFiles(destFolderPath);
				// Pruning only starts above seven files; with seven or fewer, every file is kept
				// regardless of age.
				if (listFiles != null && listFiles.length > 7) {
					LogUtils.logDebug("delBefore7daysLog",
							"have " + listFiles.length
									+ " files, start to delete...");
					long currentTimeMillis = System.currentTimeMillis();
					for (int i = 0; i < listFiles.length; i++) {
						File logFile = listFiles[i];
						if (logFile == null || (!logFile.exists())) {
							continue;
						}
						// The threshold 7*24*60*60*1000 is 604,800,000 ms, which still fits in an
						// int. A file last modified exactly seven days ago is deleted.
						if (currentTimeMillis - logFile.lastModified() >= 7 * 24 * 60 * 60 * 1000) {
							if (logFile.delete()) {
								LogUtils.logDebug("delBefore7daysLog",
										logFile.getName() + " is deleted !");
							} else {
								LogUtils.logDebug(
										"delBefore7daysLog",
										logFile.getName() + " delete failed !");
							}
						}
					}
				} else {
					LogUtils.logDebug(
							"delBefore7daysLog",
							"have " + listFiles.length
									+ " files, do not need to delete!");
				}
			}
		} catch (Exception e) {
			// Any failure during pruning is only logged, so writeGpsLog still goes on to write its
			// entry.
			log(e.getMessage());
		}
		
	}

	/**
	 * 查看某个路径下面的文件，如果其个数超过7个，则按照文件的修改时间排序并log
	 */
	public static File[] listLogFiles(String destfolderPath) {
		File[] listFiles = null;
		File destFolder = new File(destfolderPath);
		if (destFolder.exists()) {
			listFiles = destFolder.listFiles();
			// Sorting and the per-file debug listing happen only above seven files. Otherwise the
			// listFiles order is returned as is, or null when the folder cannot be listed.
			if (listFiles != null && listFiles.length > 7) {
				// Ascending by last-modified time, so the oldest files come first.
				Arrays.sort(listFiles,new CompratorByLastModified());
				for(int i = 0; i < listFiles.length; i++){
					File file = listFiles[i];
					if(file == null || (!file.exists())){
						continue;
					}
					LogUtils.logDebug("GetLogFiles",  "fileName : " + file.getName() + " | lastModified : " + DateUtil.formatSmart(file.lastModified(), "yyyy-MM-dd HH:mm:ss"));
				}
			}
		} else {
			LogUtils.logDebug("GetLogFiles", "This Dir has not file!");
		}
		return listFiles;
	}

	private static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			return compareByLastModified(f1, f2);
		}

		public int compareByLastModified(File f1, File f2) {
			// Returns only the sign of the long difference instead of casting it to int, which
			// could overflow and flip the order for far-apart timestamps.
			long diff = f1.lastModified() - f2.lastModified();
			LogUtils.logDebug("CompratorByLastModified",
					"f1 : " + f1.getName() + " | f2 : " + f2.getName()
							+ " | diff: " + diff);
			if (diff > 0) {
				return 1;
			} else if (diff == 0) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
