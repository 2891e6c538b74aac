/*
 * Writes tagged messages to Logcat. Errors and warnings also go into an in-memory buffer that is
 * appended to a file under external storage. Each logging method checks its own static enable
 * flag, and buildLogTag prefixes a timestamp, a level and the caller's file, line and method. When
 * the buffer reaches maxBufferSize characters, a LogWriterThread runs the synchronized
 * flushLogBuffer, which checks storage state and free space, rotates the file and appends the
 * buffered text.
 */
package com.galdarix.uhome.uAnalytics.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Logger{

	protected static boolean debugEnabled = true;
	protected static boolean infoEnabled = true;
	protected static boolean warnEnabled = true;
	protected static boolean errorEnabled = true;
	
	protected static boolean infoFileEnabled = true;
	protected static boolean warnFileEnabled = true;
	protected static boolean verboseFileEnabled = true;
	protected static boolean errorFileEnabled = true ;
	
	private static int maxBufferSize = 1024;
	/**
	 * 4 * 1024 * 1024 = 4194304 bytes. At or above this size, the current file is renamed to
	 * oldLogFileName before the write.
	 */
	private static int maxLogFileSize = 1024 * 1024 * 4;
	/**
	 * Compared with StorageUtil.getAvailableSpaceMb. Below 500 MB, the flush turns off info and
	 * error file logging, and nothing in this class turns them back on.
	 */
	private static float minFreeSpaceMb = 500;

	/**
	 * Shared by appendToBuffer and flushLogBuffer, which runs on separate LogWriterThread
	 * instances. StringBuffer synchronizes each single call.
	 */
	private static StringBuffer logBuffer = new StringBuffer();

	protected static String logDirName = "haier_logs";

	protected static String logFileName = "log";
	protected static String oldLogFileName = "log.old";

	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	protected static File getLogDirectory(){
		
		return new File(Environment.getExternalStorageDirectory(), logDirName);
		
	}
	
	public static void logError(String message){
		
		if (message != null){
			
			String tag = "uAnalytics";
			String logInfo = buildLogTag("ERROR") + "[" + message +"]";
			if (errorFileEnabled) {
				appendToBuffer("E", logInfo);
			}
			
			if (errorEnabled){
				Log.e(tag, logInfo);				
			}
			
		}
		
	}
	
	public static void logInfo(String tag, String msg){
		
		if (infoEnabled) {
			
			String logInfo = buildLogTag("WRONG") + "[" + msg + "]";
			
			Log.i(tag, logInfo);	
			
		}
		
	}

	public static void logDebug(String tag, String msg){

			if (debugEnabled){
				
				String logInfo = buildLogTag("WRONG") + "[" + msg + "]";
				Log.d(tag, logInfo);
				
			}
			
		}
	
	public static void logErrorWithTag(String tag, String msg){
		
		if (errorEnabled){
			
			String logInfo = buildLogTag("WRONG") + "[" + msg + "]";
			
			Log.e(tag, logInfo);				
		}			
	}
	
	// 自定义tag的warning日志方法
	public static void logWarnWithTag(String tag, String msg){
		
		if (warnEnabled){
			
			String logInfo = buildLogTag("WRONG") + "[" + msg + "]";
			
			Log.w(tag, logInfo);				
		}
		
	}

	public static void logWarn(String warningMessage){
		
		if (warningMessage != null){
			
			String tag = "uAnalytics";
			String logInfo = buildLogTag("WRONG") + "[" + warningMessage + "]";
			
			if (warnFileEnabled){
				// Only the bare message is buffered here, while logError buffers the tagged text.
				appendToBuffer("W", warningMessage);
			}
			if (warnEnabled){
				Log.w(tag, logInfo);				
			}
			
		}

	}

	private static String buildLogTag(String log_level){
		
		Exception ex = new Exception();
		StackTraceElement[] stack = ex.getStackTrace();
		
		// stack[0] is this method, stack[1] the Logger method that called it, and stack[2] that
		// method's caller. For example, sendLogCache calling logWarn puts sendLogCache's file,
		// line and method into the tag.
		if (stack != null && stack.length >= 3){

			StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append("uSDKClient");
			sb.append("]");
			
			sb.append("[");
			sb.append(getCurrentTimestamp());
			sb.append("]");
			
			sb.append("[");
			sb.append(log_level);
			sb.append("]");
			
			sb.append("[");
			sb.append(stack[2].getFileName());
			sb.append(" : ");
			sb.append(stack[2].getLineNumber());
			sb.append("  ");
			sb.append(stack[2].getMethodName());
			sb.append("]");

			return sb.toString();
			
		}
		
		return null;

	}

	private static void appendToBuffer(String logLevel, String message){

		logBuffer.append(message).append("\n");

		// Every append at or past the threshold starts a new thread, so several threads may queue
		// on flushLogBuffer. Its length recheck lets the later ones return once the first has
		// drained the buffer.
		if (logBuffer.length() >= maxBufferSize){
			new LogWriterThread().start();
		}

	}

	static synchronized void flushLogBuffer(boolean forceFlush) {

		if ( ! forceFlush && logBuffer.length() < maxBufferSize){
			return;
		}

		String externalStorageState = Environment.getExternalStorageState();
		if ( ! externalStorageState.equals(Environment.MEDIA_MOUNTED)){
			logWarnWithTag("uAnalytics", "write log to file fail,because sdcard not mounted.");
			return;
		}

		float sdcardSpace = StorageUtil.getAvailableSpaceMb();
		if (sdcardSpace < minFreeSpaceMb){
			infoFileEnabled = false;
			errorFileEnabled = false;
			logWarnWithTag("uAnalytics", "write log to file fail,because sdcard free size is " + StorageUtil.getAvailableSpaceMb());
			return;
		}

		File logDir = getLogDirectory();
		File logFile = new File(logDir, logFileName);

		String logInfo = logBuffer.toString();
		// The buffer is emptied before the directory and file steps, so the text taken here is
		// dropped if any of those steps fails.
		logBuffer.delete(0, logBuffer.length());

		FileWriter fileWriter = null;

		try{
			if (! logDir.exists()){
				boolean b = logDir.mkdirs();
				if (! b){
					return;
				}
			}
			if (! logFile.exists()){
				boolean b = logFile.createNewFile();
				if (! b){
					return;
				}
			} else {
				// Rotation keeps at most one previous file: the old copy is deleted, the current
				// file is renamed to it, and a fresh file is created below.
				if (logFile.length() >= maxLogFileSize){
					File oldLogFile = new File(getLogDirectory(), oldLogFileName);
					oldLogFile.delete();
					logFile.renameTo(oldLogFile);
				}
				logFile = new File(getLogDirectory(), logFileName);
				if (! logFile.exists()){
					boolean b = logFile.createNewFile();
					if (! b){
						return;
					}
				}
			}
			fileWriter = new FileWriter(logFile, true);
			fileWriter.write(logInfo);
			fileWriter.flush();
		}
		catch (Exception e){
			// Failures are reported through logError, which puts the text back into the buffer
			// when error file logging is on.
			logError("Logger.writeLog2File catch exception--->" + StringUtil.getStackTraceString(e));			
		}
		finally{
			try{
				if (fileWriter != null){
					fileWriter.close();
				}
			} catch (IOException ioe){
				
			}
		}

	}

	protected static String getCurrentTimestamp(){
		
		GregorianCalendar gc = new GregorianCalendar();
		return timeFormat.format(gc.getTime());		
		
	}

	
}
