/*
 * Fetches one fiche by its service id with a GET and hands the raw JSON to the caller's handler.
 */
package co.obrivan.adn.api;

import com.loopj.android.http.JsonHttpResponseHandler;

public class FicheApiManager extends ApiManager {
	public static void getFiche(int pId, @SuppressWarnings("rawtypes") JsonHttpResponseHandler pHandler) {
		String lUrl = getApiUrl("/fiche/webservice/" + pId);
		mHttpClient.get(getContext(), lUrl, pHandler);
	}
}
