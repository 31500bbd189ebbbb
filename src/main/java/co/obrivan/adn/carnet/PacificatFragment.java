/*
 * Shows nine letters, each with its text, and opens the stored fiches of the matching chapter when
 * a row is tapped. The fiches are read from the local database at the tap and passed to a new
 * FichesFragment as arguments, stacked over this list.
 */
package co.obrivan.adn.carnet;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.fiche.FichesFragment;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.views.SquareTextView;

import java.io.Serializable;

/*
 Pacificat = liste des lettres
 
 Chaque lettre ouvre la liste des fiches de son chapitre
 
 */

public class PacificatFragment extends Fragment {

	private AdnApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		app = (AdnApplication) getActivity().getApplication();
		app.setTitle1(getString(R.string.home_pacificat));
		((HomeActivity) getActivity()).showHeaderTitle(R.string.home_pacificat);

		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_pacificat, container, false);

		// The two arrays are parallel: letters[i] and texts[i] make one row, so both need the same
		// length.
		final String[] letters = new String[] { "P", "A", "C", "I", "F", "I", "C", "A", "T" };
		final int[] texts = new int[] { R.string.carnet_pacificat_p, R.string.carnet_pacificat_a, R.string.carnet_pacificat_c, R.string.carnet_pacificat_i, R.string.carnet_pacificat_f,
				R.string.carnet_pacificat_i_, R.string.carnet_pacificat_c_, R.string.carnet_pacificat_a_, R.string.carnet_pacificat_t };

		for (int i = 0; i < letters.length; i++) {
			RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.list_item_pacificat, rootView, false);
			((SquareTextView) item.findViewById(R.id.pacificat_letter)).setText(letters[i]);
			((TextView) item.findViewById(R.id.pacificat_text)).setText(texts[i]);
			// A final copy of the loop index is needed for the click listener to read it.
			final int finalI = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AdnApplication) getActivity().getApplication()).setTitle2(getString(texts[finalI]));

					// Rows map to chapters offset by two: the first row, P at index 0, opens
					// chapter 2, and the last, T at index 8, opens chapter 10.
					final int targetChapter = finalI + 2;
					final Bundle args = new Bundle();
					args.putInt("title_id", texts[finalI]);
					args.putSerializable("fiches", (Serializable) FicheManager.getFicheByChapter(targetChapter));

					FichesFragment fragment = new FichesFragment();
					fragment.setArguments(args);

					// Added with a back-stack entry rather than replacing, so Back returns to this
					// list.
					getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
				}
			});
			rootView.addView(item);
		}

		return rootView;
	}
}
