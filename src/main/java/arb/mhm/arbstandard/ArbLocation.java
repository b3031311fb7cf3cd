/*
 * execute first reports the permission state to onPermission. It then either requests permission,
 * stops when no provider is on, passes a recent cached fix to sendLocation, or registers a
 * listener on the main looper. The listener removes itself after its first fix, and a lifecycle
 * callback removes it when the calling activity is destroyed. So each call delivers at most one
 * location, and only latitude and longitude reach onLocation.
 */
package arb.mhm.arbstandard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds where the device is: a recent last known position, or else the next one that GPS (or
 * the network, when GPS is off) reports. Without location permission it asks for it and ends.
 */
public class ArbLocation 
{
	public interface OnLocation
	{
		void onLocation(ArbClass.ArbTLocation location);
	}
	
	public interface OnPermission
	{
		void onPermission(boolean granted);
	}
	
	/**
	 * Request code sent with the permission request; 2601 marks it in the activity's permission
	 * result.
	 */
	private static final int REQUEST_LOCATION = 2601;
	
	/**
	 * Either listener may stay null: with no onLocation a fix is dropped, and with no onPermission
	 * the report is skipped.
	 */
	private OnLocation onLocation = null;
	private OnPermission onPermission = null;
	
	public void setOnLocation(OnLocation listener)
	{
		onLocation = listener;
	}
	
	public void setOnPermission(OnPermission listener)
	{
		onPermission = listener;
	}
	
	public void execute(Activity activity)
	{
		String fine = Manifest.permission.ACCESS_FINE_LOCATION;
		String coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
		// Either the fine or the coarse permission counts as granted.
		boolean isGranted = activity.checkCallingOrSelfPermission(fine) == PackageManager.PERMISSION_GRANTED
				|| activity.checkCallingOrSelfPermission(coarse) == PackageManager.PERMISSION_GRANTED;
		if (onPermission != null)
		{
			onPermission.onPermission(isGranted);
		}
		if (!isGranted)
		{
			// Below API 23 permissions are granted at install time, so there is nothing to
			// request.
			if (Build.VERSION.SDK_INT >= 23)
			{
				activity.requestPermissions(new String[] {fine, coarse}, REQUEST_LOCATION);
			}
			// The request's answer is not awaited, so execute must be called again after the user
			// grants it.
			return;
		}
		
		final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// GPS is preferred; the network provider is used only when GPS is off.
		String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
		if (provider == null)
		{
			ArbGlobal.addMes("location: no provider enabled");
			return;
		}
		// a last position older than two minutes is not where the device is now
		Location last = manager.getLastKnownLocation(provider);
		// A fix taken 90000 ms ago is used as it is; one 120000 ms or older falls through to a
		// live request.
		if (last != null && System.currentTimeMillis() - last.getTime() < 120000)
		{
			sendLocation(last);
			return;
		}
		final Activity owner = activity;
		final LocationListener listener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				// Removing the updates first makes the listener one-shot, so later fixes never
				// call onLocation again.
				manager.removeUpdates(this);
				sendLocation(location);
			}
			
			// declared for devices before Android 11, where these have no default body
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}
			
			@Override
			public void onProviderEnabled(String provider)
			{
			}
			
			@Override
			public void onProviderDisabled(String provider)
			{
			}
		};
		// Zero minimum time and distance deliver the first fix as soon as the provider has one.
		// Because the callbacks run on the main looper, onLocation runs on the UI thread.
		manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
		// the updates end with the screen that asked for them
		owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityDestroyed(Activity a)
			{
				// Destroy events from other activities are ignored. The callback stays registered
				// until this activity ends, even after a fix has arrived.
				if (a == owner)
				{
					manager.removeUpdates(listener);
					owner.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
			
			@Override
			public void onActivityCreated(Activity a, Bundle state)
			{
			}
			
			@Override
			public void onActivityStarted(Activity a)
			{
			}
			
			@Override
			public void onActivityResumed(Activity a)
			{
			}
			
			@Override
			public void onActivityPaused(Activity a)
			{
			}
			
			@Override
			public void onActivityStopped(Activity a)
			{
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle state)
			{
			}
		});
	}
	
	private void sendLocation(Location location)
	{
		if (onLocation == null)
		{
			return;
		}
		ArbClass.ArbTLocation loc = new ArbClass.ArbTLocation();
		loc.lat = location.getLatitude();
		loc.lon = location.getLongitude();
		onLocation.onLocation(loc);
	}
}
