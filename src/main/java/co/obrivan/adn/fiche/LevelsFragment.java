/*
 * Offers three level buttons. Each one sets the second breadcrumb title on the application object,
 * then adds a list of that level's fiches on top of this screen with a back-stack entry. The three
 * listeners differ only in the level number passed to FicheManager.getFicheByLevel and in the
 * title string used for both the breadcrumb and the list header. The application reference is
 * captured in onCreateView, before any button exists to be clicked, so the listeners can rely on
 * it.
 */
package co.obrivan.adn.fiche;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.home.HomeActivity;

import java.io.Serializable;

public class LevelsFragment extends Fragment {

    /**
     * Null until onCreateView runs; the first two listeners read it on click.
     */
    private AdnApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        app = (AdnApplication) getActivity().getApplication();
        View rootView = inflater.inflate(R.layout.fragment_levels, container, false);
        rootView.findViewById(R.id.level_1_button).setOnClickListener(level1Listener);
        rootView.findViewById(R.id.level_2_button).setOnClickListener(level2Listener);
        rootView.findViewById(R.id.level_3_button).setOnClickListener(level3Listener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled on resume and disabled on pause, following the same pattern as the fiche list.
        getView().setEnabled(true);
        // Show ADN icon in toolbar
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).showADNIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().setEnabled(false);
    }

    View.OnClickListener level1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Initialize header title with level and category
            app.setTitle2(getString(R.string.level_1_title));

            // Add a fiches fragment with level fiches
            Bundle args = new Bundle();
            args.putInt("title_id", R.string.level_1_title);
            args.putSerializable("fiches", (Serializable) FicheManager.getFicheByLevel(1));
            FichesFragment fragment = new FichesFragment();
            fragment.setArguments(args);
            // The list goes over this view with a back-stack entry, so Back returns to the level
            // buttons.
            getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener level2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Initialize header title with level and category
            app.setTitle2(getString(R.string.level_2_title));

            // Add a fiches fragment with level fiches
            Bundle args = new Bundle();
            args.putInt("title_id", R.string.level_2_title);
            args.putSerializable("fiches", (Serializable) FicheManager.getFicheByLevel(2));
            FichesFragment fragment = new FichesFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
        }
    };

    View.OnClickListener level3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Initialize header title with level and category
            ((AdnApplication) getActivity().getApplication()).setTitle2(getString(R.string.level_3_title));

            // Add a fiches fragment with level fiches
            Bundle args = new Bundle();
            args.putInt("title_id", R.string.level_3_title);
            args.putSerializable("fiches", (Serializable) FicheManager.getFicheByLevel(3));
            FichesFragment fragment = new FichesFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
        }
    };
}
