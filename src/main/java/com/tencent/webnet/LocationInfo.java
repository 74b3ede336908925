/*
 * Reports the device's last known coordinates, operator codes, GSM cell and Wi-Fi address, each
 * read fresh from the system services on every call. The constructor stores the LocationManager in
 * a static field that the static getters use and Destroy clears; telephony and Wi-Fi come through
 * WebNetCommon.getActivity. Every getter swallows exceptions and returns 0 or an empty string
 * instead.
 */
package com.tencent.webnet;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The player's last known location, cell and Wi-Fi facts; 0 or "" where the device knows none.
 */
class LocationInfo
{
	/**
	 * Static, so a new LocationInfo replaces the manager for all callers, and after Destroy
	 * lastLocation finds nothing.
	 */
	private static LocationManager manager = null;

	protected LocationInfo(LocationManager locationManager)
	{
		manager = locationManager;
	}

	protected void Destroy()
	{
		manager = null;
	}

	private static Location lastLocation()
	{
		try
		{
			// Only enabled providers are tried, in the order getProviders returns; the first
			// non-null last-known fix wins, not the newest one.
			for (String provider : manager.getProviders(true))
			{
				Location location = manager.getLastKnownLocation(provider);
				if (location != null)
					return location;
			}
		}
		catch (Exception e)
		{
		}
		// A null manager, before construction or after Destroy, throws inside the try and also
		// ends here.
		return null;
	}

	protected static double getLongitude()
	{
		Location location = lastLocation();
		// With no fix the result is 0, which cannot be told apart from a real 0 coordinate.
		return location == null ? 0 : location.getLongitude();
	}

	protected static double getLatitude()
	{
		Location location = lastLocation();
		return location == null ? 0 : location.getLatitude();
	}

	private static TelephonyManager telephony()
	{
		return (TelephonyManager) WebNetCommon.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/* the network operator's MCC and MNC digits */
	private static int operatorPart(boolean countryCode)
	{
		try
		{
			String operator = telephony().getNetworkOperator();
			// The first three digits are the MCC and the rest the MNC; "31026" gives 310 and 26.
			// An empty or shorter string throws and yields 0.
			return Integer.parseInt(countryCode ? operator.substring(0, 3) : operator.substring(3));
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	protected static int getMobileCountryCode()
	{
		return operatorPart(true);
	}

	protected static int getMobileNetworkCode()
	{
		return operatorPart(false);
	}

	private static GsmCellLocation cell()
	{
		try
		{
			Object cell = telephony().getCellLocation();
			// A CDMA location or none at all gives null, so area code and cell id read 0.
			return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected static int getLocationAreaCode()
	{
		GsmCellLocation cell = cell();
		return cell == null ? 0 : cell.getLac();
	}

	protected static int getCellId()
	{
		GsmCellLocation cell = cell();
		return cell == null ? 0 : cell.getCid();
	}

	private static WifiManager wifi()
	{
		return (WifiManager) WebNetCommon.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	protected static int getIpAddress()
	{
		try
		{
			// Any failure, such as no activity, yields 0.
			return wifi().getConnectionInfo().getIpAddress();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	protected static String getMacAddress()
	{
		try
		{
			String mac = wifi().getConnectionInfo().getMacAddress();
			// A null MAC becomes an empty string, so this method never returns null.
			return mac == null ? "" : mac;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
