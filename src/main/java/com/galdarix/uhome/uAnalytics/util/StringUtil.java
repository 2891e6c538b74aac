/*
 * Tests strings for emptiness while ignoring whitespace, and converts a stack trace to a string.
 */
package com.galdarix.uhome.uAnalytics.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return (str == null || "".equals(str.trim()));
	}
	
	public static String getStackTraceString(Throwable excp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pWriter = new PrintWriter(baos);
		excp.printStackTrace(pWriter);
		// Closing the PrintWriter flushes the trace into the byte stream, and toString then
		// decodes it with the default charset.
		pWriter.close();

		try {
			baos.close();
		} catch (IOException e) {
			
		}

		return baos.toString();
	}
}
