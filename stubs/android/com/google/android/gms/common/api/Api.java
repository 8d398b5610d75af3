// Stand-in for Google Play services' com.google.android.gms.common.api.Api (the client library is
// not used; see the README): names a service a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
	final String name;

	public Api(String name) {
		this.name = name;
	}
}
