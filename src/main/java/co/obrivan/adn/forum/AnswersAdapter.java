/*
 * Binds a list of Answer objects to rows of list_item_answer and reuses inflated rows through a
 * holder stored in each view's tag. setAnswers swaps the whole list at once. Each row's report
 * button passes its own answer to the report listener, if one has been set.
 */
package co.obrivan.adn.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import co.obrivan.adn.R;
import co.obrivan.adn.models.Answer;

import java.util.ArrayList;
import java.util.List;

public class AnswersAdapter extends BaseAdapter {

    /**
     * Created from the context given to the constructor; every row is inflated from it.
     */
    private LayoutInflater mInflater;
    private List<Answer>   mAnswers;

    private OnReportReplyListener mReportListener;

    class ViewHolder {
        public TextView    text;
        public TextView    author;
        public ImageButton report;
    }

    public AnswersAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mAnswers = new ArrayList<Answer>();
    }

    /**
     * Keeps the given list itself rather than a copy, then invalidates so the list view rebuilds
     * every row from it.
     */
    public void setAnswers(List<Answer> answers) {
        mAnswers = answers;
        notifyDataSetInvalidated();
    }

    public void setReportListener(OnReportReplyListener listener) {
        mReportListener = listener;
    }

    @Override
    public int getCount() {
        return mAnswers.size();
    }

    @Override
    public Object getItem(int position) {
        return mAnswers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so the same answer gets a different id once the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_item_answer, null, false);

            holder.text = (TextView) view.findViewById(R.id.answer_text);
            holder.author = (TextView) view.findViewById(R.id.answer_author);
            holder.report = (ImageButton) view.findViewById(R.id.answer_report);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Fill fields with data
        final Answer answer = mAnswers.get(position);
        holder.text.setText(answer.getText());
        holder.author.setText(answer.getAuthor());
        // Rebound on every call because a recycled row would otherwise report the answer it showed
        // before; a null listener makes the tap do nothing.
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReportListener != null) {
                    mReportListener.onReportAnswer(answer);
                }
            }
        });

        return view;
    }

}
