/*
 * Shows one forum topic with its answers, and lets the user reply to it or report the topic or an
 * answer. onCreate reads the topic from the arguments and registers a receiver for the
 * REFRESH_TOPIC broadcast. onCreateView builds the views and calls loadTopic, and each broadcast
 * calls it again. Each load fills the text, author and answer list from the service's copy of the
 * topic. A static field keeps the fragment created last for getInstance. Reports go to the web
 * service, and a toast shows when it answers, unless the fragment has lost its activity by then.
 */
package co.obrivan.adn.forum;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.obrivan.adn.R;
import co.obrivan.adn.api.ForumApiManager;
import co.obrivan.adn.models.Answer;
import co.obrivan.adn.models.Topic;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows the topic passed under the "topic" argument with its answers, reloaded when a reply is
 * posted; the topic and each answer can be reported.
 */
public class TopicFragment extends Fragment implements View.OnClickListener, OnReportReplyListener {

    /**
     * The topic screen created last, which NewReplyFragment removes to reach the forum list; a new
     * one, never added, until a topic screen is created.
     */
    private static TopicFragment mInstance;

    /**
     * Topic from the arguments. It is the key for getTopic and postReport, while the shown text
     * comes from each reloaded copy.
     */
    private Topic          mTopic;
    private TextView       mText;
    private TextView       mAuthor;
    private View           mReplyButton;
    private View           mReportButton;
    private AnswersAdapter mAdapter;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered on the activity.
     */
    private BroadcastReceiver mReceiver;

    public static TopicFragment getInstance() {
        if (mInstance == null) {
            mInstance = new TopicFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on getInstance returns this screen, even while an older topic screen is still
        // on the back stack.
        mInstance = this;

        // Retrieve the topic
        mTopic = (Topic) getArguments().getSerializable("topic");

        // Reload the topic when a reply is posted
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadTopic();
            }
        };
        getActivity().registerReceiver(mReceiver, new IntentFilter("REFRESH_TOPIC"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without the container, so the container supplies the layout params when the
        // view is attached.
        View view = inflater.inflate(R.layout.fragment_topic, null, false);

        // Breadcrumb: back to the forum list, then the topic's subject
        view.findViewById(R.id.topic_detail_breadcrumb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView breadcrumb = (TextView) view.findViewById(R.id.topic_detail_breadcrumb_2);
        // Shown in capitals, e.g. the subject 'Silence' becomes 'SILENCE'.
        breadcrumb.setText(mTopic.getSubject().toUpperCase());

        mText = (TextView) view.findViewById(R.id.topic_detail_text);
        mAuthor = (TextView) view.findViewById(R.id.topic_detail_author);
        mReplyButton = view.findViewById(R.id.topic_detail_reply);
        mReplyButton.setOnClickListener(this);
        mReportButton = view.findViewById(R.id.topic_detail_report);
        mReportButton.setOnClickListener(this);

        // Taps on an answer's report button come back through onReportAnswer below.
        mAdapter = new AnswersAdapter(getActivity());
        mAdapter.setReportListener(this);
        ((ListView) view.findViewById(R.id.topic_detail_answers)).setAdapter(mAdapter);

        // The load is asynchronous: until the service answers, the views keep the layout's initial
        // contents.
        loadTopic();
        return view;
    }

    private void loadTopic() {
        ForumApiManager.getTopic(mTopic, new GetTopicResponse() {
            @Override
            public void handle(Topic topic) {
                // getTopic answers null when the request fails, and the views then keep what they
                // showed.
                if (topic != null) {
                    mText.setText(topic.getText());
                    mAuthor.setText(topic.getAuthor());
                    mAdapter.setAnswers(topic.getAnswers());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (mReplyButton.equals(view)) {
            // Open the reply form with this topic
            Fragment fragment = new NewReplyFragment();
            // The reply form gets a copy of these arguments, so it receives the same 'topic' entry
            // in a bundle of its own.
            fragment.setArguments(new Bundle(getArguments()));
            // Added on top rather than replacing this screen, and pushed on the back stack, so
            // Back returns to this topic with its views intact.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (mReportButton.equals(view)) {
            // The toast is the only feedback. A failed report shows nothing, because toastOnAnswer
            // handles success only.
            ForumApiManager.postReport(mTopic, toastOnAnswer(R.string.toast_topic_report_ok));
        }
    }

    @Override
    public void onReportAnswer(Answer answer) {
        ForumApiManager.postReportAnswer(answer, toastOnAnswer(R.string.toast_reply_report_ok));
    }

    /**
     * A handler that shows the given message once the web service answers.
     */
    private JsonHttpResponseHandler toastOnAnswer(final int messageId) {
        // Only onSuccess is overridden, so failures fall to the library's default handling and
        // show no toast.
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The user left the topic before the answer came
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
