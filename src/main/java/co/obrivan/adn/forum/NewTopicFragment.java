/*
 * Form for starting a topic. Both subject and question must be non-empty before a Topic carrying
 * the author email from shared preferences is posted through ForumApiManager. On success, once the
 * fragment is seen to be attached, it clears both fields, hides the soft keyboard, broadcasts
 * "REFRESH_TOPIC" for the forum list's receiver and goes back.
 */
package co.obrivan.adn.forum;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import co.obrivan.adn.R;
import co.obrivan.adn.api.ForumApiManager;
import co.obrivan.adn.models.Topic;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewTopicFragment extends Fragment implements View.OnClickListener {

    private EditText     mSubject;
    private EditText     mQuestion;
    private ImageButton  mValidButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_topic, null, false);
        mSubject = (EditText) view.findViewById(R.id.new_topic_subject_edittext);
        mQuestion = (EditText) view.findViewById(R.id.new_topic_question_edittext);
        mValidButton = (ImageButton) view.findViewById(R.id.new_topic_valid_button);
        mValidButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (mValidButton.equals(view)) {
            String subject = mSubject.getText().toString();
            String question = mQuestion.getText().toString();
            // Posting is blocked if either field is empty, and the toast is the only feedback.
            if (subject.length() == 0 || question.length() == 0) {
                Toast.makeText(getActivity(), R.string.toast_new_topic_error, Toast.LENGTH_SHORT).show();
            } else {
                // Post the topic
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        "co.obrivan.adn", Context.MODE_PRIVATE);
                // Reads the same preferences file and key as the reply form, so topics and replies
                // credit the same author.
                String author = preferences.getString("user_email", "default@app.example");
                Topic newTopic = new Topic(subject, question, author);

                ForumApiManager.postTopic(newTopic, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The user left the form before the answer came
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.toast_new_topic_ok, Toast.LENGTH_SHORT).show();
                        mSubject.setText("");
                        mQuestion.setText("");

                        // Close keyboard on view
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hiding the keyboard needs a token from a view attached to a window; the
                        // question's token is used when it has one, otherwise the subject's.
                        IBinder token = (mQuestion.getWindowToken() != null ?
                                mQuestion.getWindowToken() : mSubject.getWindowToken());
                        imm.hideSoftInputFromWindow(token, 0);

                        // Refresh forums list and go back
                        getActivity().sendBroadcast(new Intent("REFRESH_TOPIC"));
                        // Goes back only after broadcasting, so the refresh signal is already sent
                        // when this form closes.
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

}
