/*
 * Shows a titled list of fiches given in the arguments and opens a detail fragment for the tapped
 * row. The title resource id and the list arrive under "title_id" and "fiches" and are read in
 * onCreate, before onCreateView uses them for the header text and the adapter. Tapping a row adds
 * a detail fragment on top of this one in the same container, with a back-stack entry so that Back
 * removes it and shows the list again. The hosting activity must implement HeaderInterface, since
 * onResume casts to it.
 */
package co.obrivan.adn.fiche;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.database.Fiche;
import co.obrivan.adn.home.HeaderInterface;
import co.obrivan.adn.home.HomeActivity;

import java.util.List;

public class FichesFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TextView mTitleTextView;
    private ListView mListView;

    private List<Fiche> mFiches;
    private int mTitleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If first level, init header title
        if(getActivity() instanceof HomeActivity) {
            // The first breadcrumb is set here only when the home activity hosts the list;
            // DiscoverFichesActivity sets its own before adding this fragment.
            AdnApplication.getInstance().setTitle1("FICHES");
        }

        // Retrieve parameters (title id and set of fiches)
        Bundle args = getArguments();
        mTitleId = args.getInt("title_id", 0);
        // The same list object backs the adapter and onItemClick, so a row position is directly an
        // index into it.
        mFiches = (List<Fiche>) args.getSerializable("fiches");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fiches, container, false);

        // Findviews
        mTitleTextView = (TextView) rootView.findViewById(R.id.fiches_title_textview);
        mTitleTextView.setText(mTitleId);
        mListView = (ListView) rootView.findViewById(R.id.fiches_listview);

        // Set adapter for list view
        mListView.setAdapter(new FicheAdapter());
        mListView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view and list are enabled in onResume and disabled in onPause, so taps are taken
        // only while the fragment is resumed.
        getView().setEnabled(true);
        mListView.setEnabled(true);
        ((HeaderInterface) getActivity()).showHeaderTitle(R.string.drawer_fiche);
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().setEnabled(false);
        mListView.setEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Retrieve fiche
        Fiche fiche = mFiches.get(position);

        // Add fiche detail fragment to view
        Bundle args = new Bundle();
        args.putSerializable("fiche", fiche);
        FicheDetailFragment fragment = new FicheDetailFragment();
        fragment.setArguments(args);
        // add rather than replace keeps this list under the detail view, and addToBackStack makes
        // Back pop only the detail.
        getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    // ------- Adapter -------

    class FicheAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFiches.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiches.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so the position and id passed to onItemClick
            // agree.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView rowTextView;
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle. The layout's root
                // must be a TextView for this cast and the recycled cast below to hold.
                rowTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_fiche, null, false);
            } else {
                rowTextView = (TextView) convertView;
            }

            Fiche fiche = (Fiche) getItem(position);
            rowTextView.setText(fiche.title);
            return rowTextView;
        }
    }

}
