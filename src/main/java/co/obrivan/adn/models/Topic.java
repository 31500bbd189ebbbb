/*
 * Holds a topic with its subject, text, author, optional id, reported answer count and answers;
 * fromJSONObject parses each entry of an answers array with Answer.fromJSONObject and appends it
 * through addAnswer.
 */
package co.obrivan.adn.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable {

	private Integer mId;
	private Integer mNbAnswers;
	private String mSubject;
	private String mText;
	private String mAuthor;
	private List<Answer> mAnswers;

	private Topic() {
		mAnswers = new ArrayList<Answer>();
	}

	public Topic(String subject, String text, String author) {
		mSubject = subject;
		mText = text;
		mAuthor = author;
		mAnswers = new ArrayList<Answer>();
	}

	public Topic(Integer id, String subject, String text, String author) {
		mId = id;
		mSubject = subject;
		mText = text;
		mAuthor = author;
		mAnswers = new ArrayList<Answer>();
	}

	public static final Topic fromJSONObject(JSONObject jsonObject) {
		Topic topic = null;
		try {
			// The topic exists before any field is read, so a missing subject or author is caught
			// below and a partly filled topic is returned, not null.
			topic = new Topic();
			topic.mSubject = jsonObject.getString("subject");
			topic.mAuthor = jsonObject.getString("author");
			if (jsonObject.has("text"))
				topic.mText = jsonObject.getString("text");
			if (jsonObject.has("idSubject"))
				topic.mId = jsonObject.getInt("idSubject");
			if (jsonObject.has("answers")) {
				JSONArray array = jsonObject.getJSONArray("answers");
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject answerJson = array.getJSONObject(i);
					// A null from Answer.fromJSONObject is appended as is, so the list can hold
					// null entries.
					topic.addAnswer(Answer.fromJSONObject(answerJson));
				}
			}
			// The count comes from nbAnswers rather than the size of mAnswers, so getAnswerCount
			// returns null when the key is absent.
			if (jsonObject.has("nbAnswers"))
				topic.mNbAnswers = jsonObject.getInt("nbAnswers");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topic;
	}

	public Integer getId() {
		return mId;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void addAnswer(Answer answer) {
		mAnswers.add(answer);
	}

	public List<Answer> getAnswers() {
		return mAnswers;
	}
	
	public Integer getAnswerCount(){
		return mNbAnswers;
	}
}
