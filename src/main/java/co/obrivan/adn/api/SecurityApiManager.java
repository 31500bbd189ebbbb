/*
 * Logs a user in by posting email, login and registration id to the web service. On success it
 * reloads the local fiches and takes the terms-of-use address before telling the listener. The
 * listener gets one of three outcomes: onLoginSuccess when success is 1, onBadCredentials for any
 * other success value, and onLoginFailure when the request fails or the reply lacks an expected
 * field.
 */
package co.obrivan.adn.api;

import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.login.OnLoginListener;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityApiManager extends ApiManager {

	// Log in user

	public static final void loginUser(String pEmail, String pLogin, String pRegId, final OnLoginListener pListener) {
		String lUrl = getApiUrl("/security/webservice/login");
		RequestParams lParams = new RequestParams();
		lParams.put("email", pEmail);
		lParams.put("login", pLogin);
		lParams.put("regId", pRegId);

		mHttpClient.post(getContext(), lUrl, lParams, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getInt throws JSONException when success is missing, so such a reply ends in
					// onLoginFailure rather than onBadCredentials.
					if (response.getInt("success") == 1) {
						JSONObject lData = response.getJSONObject("data");
						// The logged-in user gets every fiche
						FicheManager.clearAndLoadFiches(lData.getJSONArray("fiches"));
						// New terms of use, shown by HomeActivity when it resumes
						if (lData.has("cgu"))
							HomeActivity.CGU_URL = lData.getString("cgu");
						// Called only after the fiches and CGU_URL are updated, so the listener
						// already sees the new data.
						pListener.onLoginSuccess();
					} else {
						pListener.onBadCredentials();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pListener.onLoginFailure();
				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pListener.onLoginFailure();
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pListener.onLoginFailure();
			}
		});
	}
}
