/*
 * Static helpers that decide whether a network request is worth trying and that build the HTTP
 * client for it. isNetworkUsable combines the airplane-mode setting with ConnectivityManager's
 * active network. The checks and the status-code test keep no state. createHttpClient builds its
 * client on a thread-safe connection manager over a scheme registry, so one client can be shared
 * across threads. getSecureHttpClient returns a newly built client on every call.
 */
package com.cyvotia.app528034.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app528034.errors.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Network state checks and the http clients built on them.
 */
public final class AirplaneMode {

	public static boolean isAirplaneModeOn(Context context) {
		// Reads the global setting with 0 as the default, so a missing setting counts as off and
		// any nonzero value counts as on.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isNotInAirplaneMode(Context context) {
		return !isAirplaneModeOn(context);
	}

	/**
	 * Whether the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both end in false rather than an
		// exception.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * Whether the network can be used: airplane mode off and a connected network.
	 */
	public static boolean isNetworkUsable(Context context) {
		return isNotInAirplaneMode(context) && isConnected(context);
	}

	public static boolean isSuccessStatusCode(int statusCode) {
		// Only 2xx passes: 200 and 299 are accepted, 199 and 300 are not, so redirects count as
		// failures.
		return statusCode >= 200 && statusCode < 300;
	}

	public static HttpClient getSecureHttpClient() {
		return createHttpClient();
	}

	/**
	 * A thread-safe client with http on plain sockets and https on TlsSocketFactory; the default
	 * client when the factory cannot be made.
	 */
	public static HttpClient createHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and null password gives an empty keystore, which is then
			// handed to TlsSocketFactory.
			trustStore.load(null, null);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));

			HttpParams params = new BasicHttpParams();
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Any failure while building the keystore, factory or manager is reported, and the
			// caller still gets a default client, never null.
			ErrorReporter.report(e);
			return new DefaultHttpClient();
		}
	}
}
