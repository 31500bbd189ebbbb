/*
 * Builds the navigation drawer's content and routes taps to the host: the menu button, a list of
 * six section entries and a logout button. The host activity, cast in onAttach, receives only the
 * initial selection of position 0 in onCreate. Every tap goes to the item callbacks, which must be
 * set with setNavigationDrawerItemCallbacks before the user can tap. setUp must run with the
 * drawer layout before the drawer is opened or closed. Only isDrawerOpen tolerates a missing
 * layout.
 */
package co.obrivan.adn.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.login.LoginActivity;

/**
 * Navigation drawer of HomeActivity: the 'Home' entry, one row per section and the logout button.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the hosting activity; the drawer's initial selection goes through it.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Position 0 is the only value this fragment passes.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * One callback per drawer entry.
     */
    public static interface NavigationDrawerItemCallbacks {
        void onMenuItemSelected();
        void onFichesItemSelected();
        void onLivretItemSelected();
        void onPreparationFlashItemSelected();
        void onForumItemSelected();
        void onAdnConnexionItemSelected();
        void onAboutItemSelected();
    }

    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Must be set before any entry is tapped, since every click handler calls it without a check.
     */
    private NavigationDrawerItemCallbacks mItemCallbacks;

    private DrawerLayout mDrawerLayout;
    /**
     * View holding this fragment, found in setUp; the DrawerLayout opens and closes the drawer by
     * this view.
     */
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initial selection: shows the first screen in the activity's container
        if (savedInstanceState == null) {
            mCallbacks.onNavigationDrawerItemSelected(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        rootView.findViewById(R.id.drawer_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemCallbacks.onMenuItemSelected();
                // Closing after the callback needs setUp to have run.
                closeDrawer();
            }
        });

        // Entries in the order of the item callbacks
        ListView listView = (ListView) rootView.findViewById(R.id.drawer_listview);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_drawer, R.id.drawer_item_textview,
                new String[] { getString(R.string.drawer_fiche), getString(R.string.drawer_livret),
                        getString(R.string.drawer_preparation_flash), getString(R.string.drawer_forum),
                        getString(R.string.drawer_adn), getString(R.string.drawer_about) }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the array above, e.g. position 3 is the forum entry. Position
                // 5, and any value outside 0 to 4, falls to default and opens About.
                switch (position) {
                    case 0: mItemCallbacks.onFichesItemSelected(); break;
                    case 1: mItemCallbacks.onLivretItemSelected(); break;
                    case 2: mItemCallbacks.onPreparationFlashItemSelected(); break;
                    case 3: mItemCallbacks.onForumItemSelected(); break;
                    case 4: mItemCallbacks.onAdnConnexionItemSelected(); break;
                    default: mItemCallbacks.onAboutItemSelected(); break;
                }
                closeDrawer();
            }
        });

        rootView.findViewById(R.id.drawer_logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log out and go back to the login screen
                AdnApplication.getInstance().logout();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing after starting the login screen removes the home screen from the
                // stack, so Back from login does not return to it.
                getActivity().finish();
            }
        });

        return rootView;
    }

    public void setNavigationDrawerItemCallbacks(NavigationDrawerItemCallbacks callbacks) {
        mItemCallbacks = callbacks;
    }

    /**
     * @param fragmentId   id of this fragment in the activity's layout
     * @param drawerLayout the DrawerLayout holding it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looks the container up in the activity's view tree, so setUp must run after the activity
        // has set its layout.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        // Gives false before setUp instead of failing on a null layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            // Unlike isDrawerOpen, this uses mDrawerLayout without a null check, so setUp must
            // have run.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
