/*
 * Sends a contact message to the web service as a form POST of email, subject and message, and
 * reduces the outcome to a single boolean for the caller's PostContactResponse. A JSON success
 * reports true only when the reply's success field is 1. Both failure overloads report false.
 */
package co.obrivan.adn.api;

import co.obrivan.adn.contact.PostContactResponse;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public final class ContactApiManager extends ApiManager {

	// Post contact message

	public static final void postMessage(String pEmail, String pSubject, String pMessage, final PostContactResponse pResponse) {
		String lUrl = getApiUrl("/contact/webservice/send");
		RequestParams lParams = new RequestParams();
		lParams.put("email", pEmail);
		lParams.put("subject", pSubject);
		lParams.put("message", pMessage);

		mHttpClient.post(getContext(), lUrl, lParams, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optInt gives 0 when success is missing or not a number, so such a reply counts
				// as a failure.
				pResponse.handle(response.optInt("success") == 1);
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pResponse.handle(false);
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pResponse.handle(false);
			}
		});
	}
}
