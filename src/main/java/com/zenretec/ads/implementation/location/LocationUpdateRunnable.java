package com.zenretec.ads.implementation.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Runs location updates for one activity and keeps the latest fix. When no fix is available, it
 * falls back to a location saved in shared preferences.
 */
public class LocationUpdateRunnable implements Runnable, LocationListener 
{
	private Activity activity;
	private LocationManager locationManager;
	private Location location;

	public LocationUpdateRunnable(Activity activity)
	{
		this.activity = activity;
		this.locationManager = null;
		this.location = null;
	}

	@Override
	public void run() 
	{
		startLocationUpdates();
	}

	public void updateActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Registers this object with the best enabled provider at coarse accuracy. If the request
	 * fails, the failure is only logged.
	 */
	private void startLocationUpdates()
	{
		initLocationManager();

		Criteria criteria = new Criteria();
		try 
		{
			//ACCURACY CRITERIA CAN'T BE OTHER THAN THESE
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		} 
		catch(IllegalArgumentException e) 
		{
			e.printStackTrace();
	        Log.d("PA","Couldn't set accuracy criteria as the criteria needed is not accepted constant");
		}
		String provider = locationManager.getBestProvider(criteria, true);

		try 
		{
			// Updates come at most every 10000 ms and only after a move of at least 10 metres.
			locationManager.requestLocationUpdates(provider, 10000, 10.0f, this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
	        Log.d("PA", "Couldn't request location updates");
		}
	}

	/**
	 * Creates the manager only once, and only while an activity is set. Later calls keep the
	 * existing manager.
	 */
	private void initLocationManager()
	{
		if(activity != null && locationManager == null)
		{
			locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	/**
	 * The manager is cleared after updates are removed, so the next start or getLocation fetches a
	 * new one.
	 */
	public void stopUpdating()
	{
		//Remove updates
		if(locationManager != null)
		{
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * Returns the last known fix from the best enabled provider. If that is null or throws, the
	 * saved fallback is used instead. Returns null when neither exists.
	 */
	public Location getLocation()
	{
		// Reset first so the result comes only from this call's lookup or fallback, not from an
		// earlier listener fix.
		location = null;

		//Init manager if needed
		initLocationManager();

		Criteria criteria = new Criteria();
		try 
		{
			//ACCURACY CRITERIA CAN'T BE OTHER THAN THESE
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		} 
		catch(IllegalArgumentException e) 
		{
			e.printStackTrace();
	        Log.d("PA","Couldn't set accuracy criteria as the criteria needed is not accepted constant");
		}
		try
		{
			// Throws, and so falls back, while no activity has given a manager.
			String provider = locationManager.getBestProvider(criteria, true);
			location = locationManager.getLastKnownLocation(provider);
		}
		catch(Exception e)
		{
	        Log.d("PA", "Error getting last location");
			e.printStackTrace();
			//Make location null if exception occurs
			location = null;
		}

		if(location == null)
		{
			Log.d("PA", "location object is null so get saved location");
			//Get saved location if no location found
			getSavedLocationDetails();
		}
		else
		{
			Log.d("PA", "location object recieved");
		}
		return location;
	}

	/**
	 * saveLocationDetails and getSavedLocationDetails both use these keys in the "ZenreTecAds"
	 * preferences file.
	 */
	private final String kPAAdFallbackLocationLatitude = "fallback_latitude";
	private final String kPAAdFallbackLocationLongitude = "fallback_longitude";
	/**
	 * Stores the current fix as floats, which keep roughly seven significant digits. A coordinate
	 * equal to -1000 is never saved.
	 */
	private void saveLocationDetails()
	{
		//Save it so if location is null later we can get a fallback location
		if(activity != null && location != null && location.getLatitude() != -1000 &&
				location.getLongitude() != -1000)
		{
			Log.d("PA",
					"Saving fallback location : lat = " + location.getLatitude() + ", lon = " + location.getLongitude());
			SharedPreferences prefs = activity.getSharedPreferences("ZenreTecAds", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putFloat(kPAAdFallbackLocationLatitude, (float) location.getLatitude());
			prefsEditor.putFloat(kPAAdFallbackLocationLongitude, (float) location.getLongitude());
			prefsEditor.commit();
		}
	}

	/**
	 * Rebuilds a Location from the saved coordinates. It ends up null when no activity is set, a
	 * key is missing, or a stored value is not a float.
	 */
	private void getSavedLocationDetails()
	{
		if(activity != null)
		{
			SharedPreferences prefs = activity.getSharedPreferences("ZenreTecAds", Context.MODE_PRIVATE);
			location = null;

			// -1000 lies outside any valid latitude or longitude, so it marks "no value".
			double latitude = -1000;
			double longitude = -1000;
			if(prefs.contains(kPAAdFallbackLocationLatitude) && prefs.contains(kPAAdFallbackLocationLongitude))
			{
				try
				{
					latitude = prefs.getFloat(kPAAdFallbackLocationLatitude, -1000);
					longitude = prefs.getFloat(kPAAdFallbackLocationLongitude, -1000);
				}
				catch(ClassCastException e)
				{
					e.printStackTrace();
					latitude = -1000;
					longitude = -1000;
				}
			}
			if(latitude != -1000 && longitude != -1000)
			{
				Log.d("PA","Valid fallback location : lat = " + latitude + ", lon = " + longitude);
				// Only latitude and longitude are restored. Time, accuracy and the other fields
				// keep their defaults.
				location = new Location("gps");
				location.setLatitude(latitude);
				location.setLongitude(longitude);
			}
			else
			{
				Log.d("PA","Invalid fallback location");
				location = null;
			}
		}
		else
		{
			location = null;
		}
	}

	//LocationListener callbacks
	@Override
	public void onProviderDisabled(String provider) 
	{
		//This may be a change in location status write here code to handle a better location
		Log.d("PA","location listener on provider disabled");
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
		//This may be a change in location status write here code to handle a better location
		Log.d("PA","location listener on provided enabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		//This may be a change in location status write here code to handle a better location
		Log.d("PA","location listener on status changed");
	}

	/**
	 * Keeps the newest fix and saves it as the fallback. A null fix clears location but leaves the
	 * saved values as they are.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		this.location = null;
		if(location == null)
		{
			Log.d("PA", "location object in Listener is null");
		}
		else
		{
			this.location = location;
			Log.d("PA",
					"location object in Listener is : lat = " + location.getLatitude() + ", lon = " + location.getLongitude());
			//Save it so if location is null later we can get a fallback location
			saveLocationDetails();
		}
	}
}
