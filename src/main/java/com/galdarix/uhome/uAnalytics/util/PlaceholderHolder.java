/*
 * Empty package-private class with no members or behavior.
 */
package com.galdarix.uhome.uAnalytics.util;

class PlaceholderHolder{
}
