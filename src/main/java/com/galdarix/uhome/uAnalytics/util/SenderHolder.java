/*
 * Holds the single LogCacheSender, which is built once when this class is first initialized.
 */
package com.galdarix.uhome.uAnalytics.util;

class SenderHolder {
	
	static final LogCacheSender INSTANCE = new LogCacheSender();
}
