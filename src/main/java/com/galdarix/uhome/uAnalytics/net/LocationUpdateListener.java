package com.galdarix.uhome.uAnalytics.net;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class LocationUpdateListener implements LocationListener
{


	final DeviceInfo2 owner;

	LocationUpdateListener(DeviceInfo2 owner){
		this.owner = owner;
	}



	@Override 
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override 
	public void onProviderEnabled(String provider) {
		Log.d("test", "onProviderEnabled");
		//provider被user enabled 时触发此函数，比如GPS被打开 
	} 

	@Override 
	public void onProviderDisabled(String provider) { 
		Log.d("test", "onProviderDisabled");
		//provider被user disabled 时触发此函数，比如GPS被关闭 
	}

	@Override 
	public void onLocationChanged(Location location) { 
		if (location != null) 
		{ 
			Log.d("test", "Location changed : Lat: " + location.getLatitude() + " Lng: "+ location.getLongitude()); 
			owner.location = location.getLatitude()+":"+location.getLongitude();
		} 
	}
}
