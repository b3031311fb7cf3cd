package arb.mhm.arbstandard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's position once with LocationManager and hands it to the OnLocation set.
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

	public static final int requestCode = 7101;

	private OnLocation onLocation;
	private OnPermission onPermission;

	public void setOnLocation(OnLocation onLocation)
	{
		this.onLocation = onLocation;
	}

	public void setOnPermission(OnPermission onPermission)
	{
		this.onPermission = onPermission;
	}

	private void found(Location location)
	{
		if (location == null || onLocation == null)
			return;
		ArbClass.ArbTLocation res = new ArbClass.ArbTLocation();
		res.lat = location.getLatitude();
		res.lon = location.getLongitude();
		onLocation.onLocation(res);
	}

	@SuppressWarnings("MissingPermission")
	public void execute(Activity activity)
	{
		boolean granted = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (onPermission != null)
			onPermission.onPermission(granted);
		if (!granted)
		{
			activity.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
			return;
		}
		final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return;
		String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
		if (provider == null)
		{
			ArbGlobal.addMes("location: no provider enabled");
			return;
		}
		Location last = manager.getLastKnownLocation(provider);
		if (last != null && System.currentTimeMillis() - last.getTime() < 120000)
		{
			found(last);
			return;
		}
		manager.requestLocationUpdates(provider, 0, 0, new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				manager.removeUpdates(this);
				found(location);
			}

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
		}, Looper.getMainLooper());
	}
}
