/*
 * Installs a process-wide uncaught exception handler. In debug builds it writes each crash's stack
 * trace to a timestamped file under the app directory and then kills the process. When no file is
 * written, the trace goes to ErrorReporter and the log, and the crash is passed on to the handler
 * that was the default before init. init saves that previous handler before putting this one in
 * its place.
 */
package com.obrinor.gps.support;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrinor.common.AppConfig;
import com.obrinor.common.utils.AppDirectory;
import com.obrinor.common.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Names have one-second resolution, as Ex.<timestamp>.txt, so two crashes in the same second
	 * share a file name.
	 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private static CrashHandler instance = new CrashHandler();
	
	private Context context;
	
	private Map<String, String> customInfo = new HashMap<String, String>();
	
	private CrashHandler(){
	}
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	public void init(Context context){
		this.context = context;
		// Saved before the replacement so the fallback path can hand the crash to whatever handled
		// it before.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		//未写入本地日志时交给默认处理器，否则结束进程
		if(!writeCrashLog(ex) && defaultHandler != null){
			// This path runs only when writeCrashLog returned false and a prior handler exists. If
			// the log was written, or there is no prior handler, the process is killed instead.
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			
			ErrorReporter.getInstance(this.context, "crash").setExtra(stringWriter.toString());
			LogUtils.log("ObrinorApplication", stringWriter.toString());
			try {
				printWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The extra is set and logged before delegating, because the prior handler may end the
			// process.
			defaultHandler.uncaughtException(thread, ex);
		}else{
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
	
	/**
	 * Returns true only when the trace reached the file. It returns false for a null throwable, a
	 * null app directory, a non-debug build, or any exception while writing.
	 */
	private boolean writeCrashLog(Throwable ex){
		if(ex == null) return false;
		String text = null;		
		BufferedWriter fw = null;
		PrintWriter pw = null;
		try {
			Date cur = new Date(System.currentTimeMillis());
			String date = dateFormat.format(cur);
			String filename = "Ex." + date + ".txt";
			
			//保存路径
			String dstDir = AppDirectory.getAppDirectory();
			if (dstDir != null) {
				if (AppConfig.DEBUG) {
					dstDir = dstDir + "/Unhandled";
					File dirFile = new File(dstDir);
					if(!dirFile.exists()){
						// The result of mkdirs is ignored; if it fails, FileWriter throws and the
						// method returns false.
						dirFile.mkdirs();
					}
					String filePath = dstDir + "/" + filename;
					
					StringWriter sw = new StringWriter();
					pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					
		            text = sw.toString();
		            fw = new BufferedWriter(new FileWriter(filePath));
		            fw.write(text);
				} else {
					return false;
				}
			} else {
				return false;
			}
            
		} 
		
		catch (Exception e) {
			return false;
		}
		
		finally {
			// Runs on every return, including the early false ones. A flush or close failure is
			// printed and leaves the result unchanged.
			try {
				if(fw != null){
					fw.flush();
					fw.close();
				}
				
				if(pw != null){
					pw.close();
				}	
			} 
			
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
}
