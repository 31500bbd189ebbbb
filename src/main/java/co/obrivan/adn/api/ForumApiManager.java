/*
 * Wraps the forum service. Two readers fetch a page of topics or one topic's replies and turn the
 * JSON into Topic objects for a callback. The posting and report methods send requests and hand
 * the raw response to the caller's handler. Every call goes through the shared client from the
 * base class and returns at once, and results arrive later in the handler callbacks.
 */
package co.obrivan.adn.api;

import co.obrivan.adn.forum.GetTopicResponse;
import co.obrivan.adn.forum.GetTopicsResponse;
import co.obrivan.adn.models.Answer;
import co.obrivan.adn.models.Topic;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumApiManager extends ApiManager {

	// Get Topics list

	public static final void getTopics(int pPageNumber, final GetTopicsResponse pResponse) {
		// The page number goes straight into the path; the reply carries the topics under
		// data.subjects and the page count under data.nbPageMax.
		String lUrl = getApiUrl("/forum/webservice/subject/listing/" + pPageNumber);
		mHttpClient.get(getContext(), lUrl, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int lSuccess = response.getInt("success");
					// A success value other than 1, a JSON error and both HTTP failure callbacks
					// all end in handle(null, 0), so a null list is how the caller tells failure
					// from an empty page.
					if (lSuccess == 1) {
						List<Topic> arrayOut = new ArrayList<Topic>();
						JSONObject data = response.getJSONObject("data");
						int nbPageMax = data.getInt("nbPageMax");
						JSONArray jsonArray = data.getJSONArray("subjects");
						JSONObject item;

						// Topics keep the order of the subjects array.
						for (int iData = 0; iData < jsonArray.length(); ++iData) {
							item = jsonArray.getJSONObject(iData);
							arrayOut.add(Topic.fromJSONObject(item));
						}
						// The callback is optional; every path checks it for null before calling.
						if (pResponse != null)
							pResponse.handle(arrayOut, nbPageMax);
					} else {
						// TODO handle error situation
						if (pResponse != null)
							pResponse.handle(null, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pResponse != null)
						pResponse.handle(null, 0);
				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (pResponse != null)
					pResponse.handle(null, 0);
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (pResponse != null)
					pResponse.handle(null, 0);
			}
		});
	}

	public static final void getTopic(Topic pTopic, final GetTopicResponse pResponse) {
		// Only the topic's id is read from pTopic; the reply's data object is parsed into the
		// Topic handed to the callback.
		String lUrl = getApiUrl("/reponse/webservice/reponse/listing/" + pTopic.getId());
		mHttpClient.get(getContext(), lUrl, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					int lSuccess = response.getInt("success");

					// Every failure here reaches the callback as handle(null).
					if (lSuccess == 1) {
						JSONObject data = response.getJSONObject("data");

						Topic t = Topic.fromJSONObject(data);

						if (pResponse != null)
							pResponse.handle(t);
					} else {
						if (pResponse != null)
							pResponse.handle(null);
					}
				} catch (JSONException e) {
					if (pResponse != null)
						pResponse.handle(null);
				}
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (pResponse != null)
					pResponse.handle(null);
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (pResponse != null)
					pResponse.handle(null);
			}
		});
	}

	// Post Topic

	public static final void postTopic(Topic pTopic, JsonHttpResponseHandler pResponse) {
		// Sent as a form POST with subject, text and author taken from the topic.
		String lUrl = getApiUrl("/forum/webservice/subject/create");
		RequestParams params = new RequestParams();
		params.put("subject", pTopic.getSubject());
		params.put("text", pTopic.getText());
		params.put("author", pTopic.getAuthor());

		mHttpClient.post(getContext(), lUrl, params, pResponse);
	}

	// Post Reply

	public static final void postReply(Answer pAnswer, JsonHttpResponseHandler pResponse) {
		String lUrl = getApiUrl("/reponse/webservice/reponse/create");
		RequestParams params = new RequestParams();
		params.put("idSubject", pAnswer.getTopicId());
		params.put("text", pAnswer.getText());
		params.put("author", pAnswer.getAuthor());

		mHttpClient.post(getContext(), lUrl, params, pResponse);
	}

	public static final void postReport(Topic pTopic, JsonHttpResponseHandler pResponse) {
		// Reports use a GET carrying the topic id in the path; the caller's handler reads the
		// outcome.
		String lUrl = getApiUrl("/report/webservice/topic/" + pTopic.getId());
		mHttpClient.get(getContext(), lUrl, pResponse);
	}

	public static final void postReportAnswer(Answer pAnswer, JsonHttpResponseHandler pResponse) {
		String lUrl = getApiUrl("/report/webservice/answer/" + pAnswer.getId());
		mHttpClient.get(getContext(), lUrl, pResponse);
	}
}
