// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the client
// library is not used; see the README): the status code the app checks.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
