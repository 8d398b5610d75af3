/*
 * Tracks whether any mobile, Wi-Fi, WiMAX or Ethernet network is available and pushes that flag to
 * registered listeners. The flag is static, so isAvailable and every instance share whatever
 * result the last call to checkAvailability computed. Each broadcast received recomputes the flag
 * and then notifies every listener in this instance's set.
 */
package com.telvatra.godough.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class NetworkChangeReceiver extends BroadcastReceiver
{

	public interface NetworkListener
	{
		public void onStateChanged(boolean state);
	}

	public static final String CATEGORY = "android.intent.category.DEFAULT";
	public static final String ACTION = "com.telvatra.godough.action.NO_NETWORK";

	private static boolean available;

	private Set<NetworkListener> listeners = new HashSet<NetworkListener>();

	public NetworkChangeReceiver(Context ctx)
	{
		// Constructing a receiver replaces the default uncaught exception handler for all threads
		// in the process. From then on, any uncaught throwable is printed and the process is
		// killed.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{

			@Override
			public void uncaughtException(Thread thread, Throwable tw)
			{
				tw.printStackTrace();
			     android.os.Process.killProcess(android.os.Process.myPid());
			    System.exit(0);
			}
		});
		checkAvailability(ctx);
	}

	private static void checkAvailability(Context ctx)
	{
		// Reset first so the flag ends true only if at least one network of a wanted type reports
		// itself available.
		available = false;
		ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = conn.getAllNetworkInfo();
		if (nets != null)
		{
			for (NetworkInfo n : nets)
			{
				if (((n.getType() == ConnectivityManager.TYPE_MOBILE) || (n.getType() == ConnectivityManager.TYPE_WIFI) || (n.getType() == ConnectivityManager.TYPE_WIMAX) || (n.getType() == ConnectivityManager.TYPE_ETHERNET)) && n.isAvailable())
				{
					available = true;
				}
			}
		}
	}

	public static boolean isAvailable()
	{
		return available;
	}

	public void addNetworkListener(NetworkListener listener)
	{
		// The set ignores a duplicate listener, but every add still calls the listener at once
		// with the current state, even a repeated add.
		listeners.add(listener);
		listener.onStateChanged(available);
	}

	public void clearNetworkListener()
	{
		// Replaces the set rather than emptying it, so listeners added later go into a fresh set.
		this.listeners = new HashSet<NetworkChangeReceiver.NetworkListener>();
	}

	@Override
	public void onReceive(Context ctx, Intent i)
	{
		checkAvailability(ctx);
		// notify the listeners of the new state.
		for (NetworkListener g : listeners)
		{
			g.onStateChanged(available);
		}
	}

	public void removeNetworkListener(NetworkListener networkListener)
	{
		listeners.remove(networkListener);
	}

}
