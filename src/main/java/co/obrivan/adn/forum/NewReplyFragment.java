/*
 * Form for replying to one topic, which arrives as a serialized Topic under "topic" in the
 * fragment arguments. The first breadcrumb closes this form and TopicFragment's instance together;
 * the second shows the subject and goes back one step. Sending posts a non-empty reply through
 * ForumApiManager, with the author email taken from shared preferences. On success it broadcasts
 * "REFRESH_TOPIC" so the forum list reloads, then clears the field and goes back.
 */
package co.obrivan.adn.forum;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import co.obrivan.adn.R;
import co.obrivan.adn.api.ForumApiManager;
import co.obrivan.adn.models.Answer;
import co.obrivan.adn.models.Topic;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewReplyFragment extends Fragment implements View.OnClickListener {

    private Topic        mTopic;
    private EditText     mReplyText;
    private ImageButton  mValidButton;

    /**
     * The arguments must hold a Topic under "topic", because onCreateView reads its subject for
     * the breadcrumb.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve the topic
        mTopic = (Topic) getArguments().getSerializable("topic");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_reply, null, false);

        // Create breadcrumb
        TextView rootBreadcrumb = (TextView) view.findViewById(R.id.new_reply_breadcrumb_1);
        rootBreadcrumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both removals go into one commit so the two fragments leave the screen together.
                getActivity().getFragmentManager().beginTransaction()
                        .remove(NewReplyFragment.this)
                        .remove(TopicFragment.getInstance())
                        .commit();
            }
        });

        TextView breadcrumb = (TextView) view.findViewById(R.id.new_reply_breadcrumb_2);
        breadcrumb.setText(mTopic.getSubject().toUpperCase());
        breadcrumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's back handling, which pops this form's back stack entry.
                getActivity().onBackPressed();
            }
        });

        mReplyText = (EditText) view.findViewById(R.id.new_reply_edittext);
        mValidButton = (ImageButton) view.findViewById(R.id.new_reply_valid_button);
        mValidButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (mValidButton.equals(view)) {
            String reply = mReplyText.getText().toString();
            // Only an empty reply is refused; a reply made only of spaces is still sent.
            if (reply.length() == 0) {
                Toast.makeText(getActivity(),
                        R.string.toast_new_reply_error, Toast.LENGTH_SHORT).show();
            } else {
                // Post the reply
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        "co.obrivan.adn", Context.MODE_PRIVATE);
                // When "user_email" is missing, the default string given here becomes the author.
                String author = preferences.getString("user_email", "default@app.example");
                // The answer is tied to its topic by the topic's id.
                Answer answer = new Answer(mTopic.getId(), reply, author);
                ForumApiManager.postReply(answer, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The user left the form before the answer came
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),
                                R.string.toast_new_reply_ok, Toast.LENGTH_SHORT).show();

                        // Refresh list
                        getActivity().sendBroadcast(new Intent("REFRESH_TOPIC"));
                        mReplyText.setText("");
                        // Going back comes last, after the broadcast and the cleared field, so the
                        // form is already reset when it leaves.
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

}
