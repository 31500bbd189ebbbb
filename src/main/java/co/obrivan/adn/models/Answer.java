/*
 * Holds one answer to a topic, built locally from a topic id, text and author, or parsed from JSON
 * by fromJSONObject, which returns null if author or text is missing or not a string.
 */
package co.obrivan.adn.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Answer implements Serializable {

	private Integer mId;
	private Integer mTopicId;
	private String mText;
	private String mAuthor;

	private Answer() {

	}

	public Answer(Integer topicId, String text, String author) {
		mTopicId = topicId;
		mText = text;
		mAuthor = author;
	}

	/**
	 * @return the parsed answer, or null if a required field is missing
	 */
	public static final Answer fromJSONObject(JSONObject jsonObject) {
		Answer answer = new Answer();
		try {
			// idAnswer is optional, so mId stays null when it is absent, and parsing never sets
			// mTopicId.
			if (jsonObject.has("idAnswer"))
				answer.mId = jsonObject.getInt("idAnswer");
			answer.mAuthor = jsonObject.getString("author");
			answer.mText = jsonObject.getString("text");
		} catch (JSONException e) {
			answer = null;
		}
		return answer;
	}

	public Integer getId() {
		return mId;
	}

	public Integer getTopicId() {
		return mTopicId;
	}

	public String getText() {
		return mText;
	}

	public String getAuthor() {
		return mAuthor;
	}
}
