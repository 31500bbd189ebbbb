/*
 * Shows forum topics as rows of list_item_topic with subject, author and answer count, alternating
 * two background colors by position. Topics pile up across pages through addTopics and are all
 * dropped by clearTopics. The owning screen sets the select and reply listeners. A tap on a row,
 * or on its reply button, passes that row's topic to them. Rows are recycled through a holder kept
 * in the view tag.
 */
package co.obrivan.adn.forum;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import co.obrivan.adn.R;
import co.obrivan.adn.models.Topic;

import java.util.ArrayList;
import java.util.List;

public class ForumsAdapter extends BaseAdapter {

	private LayoutInflater    mInflater;
	private ArrayList<Topic>  mTopics;
    private OnReplyListener   mReplyListener;
    private OnTopicSelectListener mSelectListener;

    /**
     * Both colors are read once from resources in the constructor; mColorA paints even positions
     * and mColorB odd ones.
     */
    private int   mColorA;
    private int   mColorB;

	class ViewHolder {
		public TextView    subject;
		public TextView    author;
		public TextView    answersCount;
		public ImageButton replyButton;
	}
	
	public ForumsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mTopics = new ArrayList<Topic>();
        mReplyListener = null;
        mSelectListener = null;

        Resources res = context.getResources();
        mColorA = res.getColor(R.color.blue_light);
        mColorB = res.getColor(R.color.light_bkg);
	}

    /**
     * Appends after the rows already held, so earlier pages stay, then notifies the list to add
     * the new rows.
     */
    public void addTopics(List<Topic> topics) {
        mTopics.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * Invalidates rather than notifying a change, since every row is gone.
     */
    public void clearTopics() {
        mTopics.clear();
        notifyDataSetInvalidated();
    }

    public void setOnReplyListener(OnReplyListener listener) {
        mReplyListener = listener;
    }

    public void setOnSelectListener(OnTopicSelectListener listener) {
        mSelectListener = listener;
    }
	
	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public Object getItem(int position) {
		return mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across clearTopics.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_topic, null, false);
			
			holder.subject = (TextView) view.findViewById(R.id.listitem_topic_subject);
			holder.author = (TextView) view.findViewById(R.id.listitem_topic_author);
			holder.answersCount = (TextView) view.findViewById(R.id.listitem_topic_reply_count);
            holder.replyButton = (ImageButton) view.findViewById(R.id.listitem_topic_reply);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Fill fields with data
		final Topic topic = mTopics.get(position);
		holder.subject.setText(topic.getSubject());
		holder.author.setText(topic.getAuthor());
		holder.answersCount.setText(String.valueOf(topic.getAnswerCount()));
        // Both click listeners are rebound on each call so a recycled row acts on the topic it now
        // shows, not the one it held before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener != null) {
                    mSelectListener.onSelectTopic(topic);
                }
            }
        });
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReplyListener != null) {
                    mReplyListener.onReplyInTopic(topic);
                }
            }
        });

        // Alter background
        int color = ((position % 2) == 0 ? mColorA : mColorB);
        // Example: positions 0 and 2 get blue_light, 1 and 3 get light_bkg. The color is set on
        // every call because a recycled row keeps its old color otherwise.
        view.setBackgroundColor(color);

		return view;
	}

}
