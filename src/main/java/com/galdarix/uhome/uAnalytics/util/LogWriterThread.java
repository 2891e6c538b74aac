/*
 * Background thread that flushes Logger's buffer only if the buffer is still at or over its size
 * threshold.
 */
package com.galdarix.uhome.uAnalytics.util;

final class LogWriterThread extends Thread{

	@Override
	public void run() {
		Logger.flushLogBuffer(false);
	}
}
