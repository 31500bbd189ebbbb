/*
 * Forum list screen that loads topics page by page from ForumApiManager into a ForumsAdapter shown
 * in a paging list view. mPage holds the next page to request and mPageMax the page count from the
 * latest reply. getTopics reads and advances both, and the paging callback asks for more only
 * while mPage is below mPageMax. A "REFRESH_TOPIC" broadcast, which both forms send after posting,
 * resets to page 0 and reloads. Choosing a topic, replying or pressing the new button adds the
 * matching fragment on the container with a back stack entry.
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
import android.widget.ImageButton;

import co.obrivan.adn.R;
import co.obrivan.adn.api.ForumApiManager;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.models.Topic;

import com.paging.listview.PagingListView;

import java.util.List;

public class ForumsFragment extends Fragment implements
        View.OnClickListener, OnReplyListener, OnTopicSelectListener {

    private ImageButton mNewButton;
    private ForumsAdapter mAdapter;
    private PagingListView mListView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * fragment.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Index of the next page to fetch; it moves forward only when a page comes back non-empty.
     */
    private int mPage = 0;
    private int mPageMax = 0;

	public ForumsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Catch signal to refresh topics
        mReceiver  = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("REFRESH_TOPIC".equalsIgnoreCase(intent.getAction())) {
                    // Page and rows are reset before fetching so the reload starts from the first
                    // page instead of appending to old rows.
                    mPage = 0;
                    mAdapter.clearTopics();
                    getTopics();
                }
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
		View view = inflater.inflate(R.layout.fragment_forums, null);

        // Obtain views
        mNewButton = (ImageButton) view.findViewById(R.id.forum_new_button);
        mNewButton.setOnClickListener(this);

        mAdapter = new ForumsAdapter(getActivity());
        mAdapter.setOnReplyListener(this);
        mAdapter.setOnSelectListener(this);

        mListView = (PagingListView) view.findViewById(R.id.forum_paging_listview);
        mListView.setAdapter(mAdapter);
        // Called when the user scrolls to the end; finishing with null when no pages remain stops
        // the loading indicator.
        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (mPage < mPageMax) {
                    getTopics();
                } else {
                    mListView.onFinishLoading(false, null);
                }
            }
        });

		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHeaderTitle(R.string.home_forum);
        }
        // Runs on every resume and fetches the page mPage points at, appending it to the rows
        // already shown.
        getTopics();
    }

    @Override
    public void onClick(View view) {
        if (mNewButton.equals(view)) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new NewTopicFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void getTopics() {
        // Example: with mPage 0 and a reply of 20 topics and nbPageMax 3, the topics are appended,
        // mPage becomes 1 and, since 1 < 3, the list is told more items exist. An empty reply
        // leaves mPage unchanged.
        ForumApiManager.getTopics(mPage, new GetTopicsResponse() {
            @Override
            public void handle(List<Topic> topics, int nbPageMax) {
                if (topics != null && topics.size() > 0) {
                    mAdapter.addTopics(topics);
                    mListView.onFinishLoading(false, topics);
                    mPage++;
                } else {
                    mListView.onFinishLoading(false, null);
                }
                // The latest reply's page count replaces the old one even when the page was empty.
                mPageMax = nbPageMax;
                if (mPage < mPageMax) {
                    mListView.setHasMoreItems(true);
                }
            }
        });
    }

    @Override
    public void onSelectTopic(Topic topic) {
        // Start new fragment with given topic
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);

        Fragment fragment = new TopicFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onReplyInTopic(Topic topic) {
        // Start new fragment with given topic
        Bundle args = new Bundle();
        // NewReplyFragment reads the topic back under this same key in onCreate, so the two keys
        // must stay equal.
        args.putSerializable("topic", topic);

        Fragment fragment = new NewReplyFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
