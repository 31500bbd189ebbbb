/*
 * Gives subclasses one shared asynchronous HTTP client, the application context and service URLs
 * built on a configurable base.
 */
package co.obrivan.adn.api;

import android.content.Context;

import co.obrivan.adn.AdnApplication;

import com.loopj.android.http.AsyncHttpClient;

public class ApiManager {
	protected static final String TAG = "ApiManager";

	private static final String mBaseURL = System.getProperty("adn.api.url", "http://webservice.example/web");

	@SuppressWarnings("rawtypes")
	protected static AsyncHttpClient mHttpClient = new AsyncHttpClient();

	public ApiManager() {

	}

	protected static final Context getContext() {
		return AdnApplication.getInstance().getApplicationContext();
	}

	/**
	 * Plain concatenation with no separator, so each name passed starts with a slash, as in
	 * "/fiche/webservice/3".
	 */
	protected static String getApiUrl(String pApiName) {
		return mBaseURL + pApiName;
	}
}
