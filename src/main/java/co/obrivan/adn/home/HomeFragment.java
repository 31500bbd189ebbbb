/*
 * Builds the home grid screen: on creation it clears the two application-wide title values, then
 * inflates the grid layout and wires six buttons to the listener fields below. The listener fields
 * are set when the fragment is constructed, so they already exist when onCreateView reads them.
 * Four listeners swap a section fragment into the host's container view, and two start separate
 * activities.
 */
package co.obrivan.adn.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obrivan.adn.AboutActivity;
import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.carnet.PacificatFragment;
import co.obrivan.adn.contact.ContactActivity;
import co.obrivan.adn.fiche.LevelsFragment;
import co.obrivan.adn.flash.FlashFragment;
import co.obrivan.adn.forum.ForumsFragment;

/**
 * Home Fragment of HomeActivity displaying grid view of different App sections
 * to users.
 */
public class HomeFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both titles are emptied each time the fragment is created, including when it is
        // recreated from saved state.
        AdnApplication.getInstance().setTitle1("");
        AdnApplication.getInstance().setTitle2("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.home_fiches_button).setOnClickListener(fichesListener);
        rootView.findViewById(R.id.home_carnet_button).setOnClickListener(carnetListener);
        rootView.findViewById(R.id.home_flash_button).setOnClickListener(flashListener);
        rootView.findViewById(R.id.home_forum_button).setOnClickListener(forumListener);
        rootView.findViewById(R.id.home_adn_button).setOnClickListener(adnListener);
        rootView.findViewById(R.id.home_about_button).setOnClickListener(aboutListener);
        return rootView;
    }

    /**
     * The replace gives no tag and adds no back stack entry, so Back cannot bring this grid back
     * by popping a transaction.
     */
    View.OnClickListener fichesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show Fiches fragment
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new LevelsFragment())
                    .commit();
        }
    };

    /**
     * The carnet, flash and forum listeners follow the same pattern, each with its own section
     * fragment.
     */
    View.OnClickListener carnetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show Pacificat book fragment
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new PacificatFragment())
                    .commit();
        }
    };

    View.OnClickListener flashListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show flash fragment
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new FlashFragment())
                    .commit();
        }
    };

    View.OnClickListener forumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show forums fragment
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new ForumsFragment())
                    .commit();
        }
    };

    /**
     * Starts the contact screen as a new activity on top of the host, leaving this fragment in the
     * container underneath.
     */
    View.OnClickListener adnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show contact us activity
            startActivity(new Intent(getActivity(), ContactActivity.class));
        }
    };

    View.OnClickListener aboutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Show about us activity
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }
    };
}
