package co.obrivan.adn.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.obrivan.adn.AboutActivity;
import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.carnet.PacificatFragment;
import co.obrivan.adn.contact.ContactActivity;
import co.obrivan.adn.database.Fiche;
import co.obrivan.adn.fiche.FichesFragment;
import co.obrivan.adn.fiche.LevelsFragment;
import co.obrivan.adn.flash.FlashFragment;
import co.obrivan.adn.forum.ForumsFragment;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;

import java.io.Serializable;
import java.util.List;

/**
 * Home Activity displayed when user logs in
 *
 */
public class HomeActivity extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, NavigationDrawerFragment.NavigationDrawerItemCallbacks,
        TextView.OnEditorActionListener, HeaderInterface {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Last screen title.
     */
    private CharSequence mTitle;

    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;

    private ImageButton mSearchButton;
    private EditText mSearchEditText;

    /**
     * Static and shared across instances; while non-null, every onResume shows the terms dialog
     * again. Each dialog button clears it to null.
     */
    public static String CGU_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mHeaderImageView = (ImageView) findViewById(R.id.home_header_imageview);
        mHeaderTextView = (TextView) findViewById(R.id.home_header_textview);

        mSearchButton = (ImageButton) findViewById(R.id.search_button);
        mSearchEditText = (EditText) findViewById(R.id.search_edittext);
        mSearchEditText.setOnEditorActionListener(this);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setNavigationDrawerItemCallbacks(this);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    protected void onResume() {
        super.onResume();

        // Checked on every resume rather than only on create, so the notice also appears when
        // returning from another screen.
        if (CGU_URL != null) {
            // Notify user new CGU are available
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.cgu_text)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User dismiss modifications
                            CGU_URL = null;
                        }
                    })
                    .setNegativeButton(R.string.cgu_open_in_browser, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User chose to view CGU in browser
                            try {
                                // Any failure to parse the URL or start a browser is only logged;
                                // the value is still cleared below, so the notice is not shown
                                // again.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CGU_URL));
                                startActivity(browserIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CGU_URL = null;
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The message view exists only after show(), so the text size can only be changed
            // after that call.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setTextSize(15);
        }
    }

    @Override
    public void onBackPressed() {
        // Every drawer transaction uses the tag "current", so this finds whichever drawer screen
        // is showing. Search results are added without a tag on the back stack above it.
        final Fragment f = this.getFragmentManager().findFragmentByTag("current");

        // On the home screen with nothing above it, Back sends the user to the launcher instead
        // of finishing, so this activity stays in the task.
        if (f != null && f instanceof HomeFragment && getFragmentManager().getBackStackEntryCount() == 0) {
            // Exit application
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by showing home fragment
        FragmentManager fragmentManager = getFragmentManager();
        // The position is ignored; any selection through this callback shows the home screen.
        fragmentManager.beginTransaction()
                .replace(R.id.container, new HomeFragment(), "current")
                .commit();
    }

    public void restoreActionBar() {
        // Nothing to do ...
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;

        // Menu items are inflated only while the drawer is closed.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing.
            getMenuInflater().inflate(R.menu.home, menu);
            restoreActionBar();
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Called when 'Home' item is selected in drawer
     */
    @Override
    public void onMenuItemSelected() {
        // update the main content by replacing fragments
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new HomeFragment(), "current")
                .commit();
    }

    /**
     * Called when 'Les Fiches' item is selected in drawer
     */
    @Override
    public void onFichesItemSelected() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new LevelsFragment(), "current")
                .commit();
    }

    /**
     * Called when 'Le Livret Pacificat' item is selected in drawer
     */
    @Override
    public void onLivretItemSelected() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new PacificatFragment(), "current")
                .commit();
    }

    /**
     * Called when 'La Préparation de la Flash' item is selected in drawer
     */
    @Override
    public void onPreparationFlashItemSelected() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new FlashFragment(), "current")
                .commit();
    }

    /**
     * Called when 'Forums' item is selected in drawer
     */
    @Override
    public void onForumItemSelected() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new ForumsFragment(), "current")
                .commit();
    }

    /**
     * Called when 'Se connecter à l'ADN' item is selected in drawer
     */
    @Override
    public void onAdnConnexionItemSelected() {
        startActivity(new Intent(this, ContactActivity.class));
    }

    /**
     * Called when 'Qui sommes-nous ?' item is selected in drawer
     */
    @Override
    public void onAboutItemSelected() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Open drawer when user clicks on drawer button
     *
     * @param view
     */
    public void openDrawer(View view) {
        this.mNavigationDrawerFragment.toggleDrawer();
    }

    /**
     * Show edit text field when user clicks on search button
     *
     * @param view
     */
    public void showSearchField(View view) {
        this.mSearchButton.setVisibility(View.GONE);
        this.mSearchEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Show ADN icon on header view
     */
    public void showADNIcon() {
        this.mHeaderImageView.setVisibility(View.VISIBLE);
        this.mHeaderTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showHeaderTitle(int titleStringId) {
        this.mHeaderImageView.setVisibility(View.INVISIBLE);
        this.mHeaderTextView.setVisibility(View.VISIBLE);
        this.mHeaderTextView.setText(titleStringId);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Run a search when the search action is triggered from the search field
        if (this.mSearchEditText.equals(v) && EditorInfo.IME_ACTION_SEARCH == actionId) {
            String textToSearch = this.mSearchEditText.getText().toString();

            // Do nothing if search text is empty
            if (textToSearch.length() != 0) {
                // Search results throughout fiches database
                Dao<Fiche, String> ficheDAO = ((AdnApplication) getApplication()).getDBHelper().getFicheDao();

                try {
                    // Wrapping in % makes LIKE match the text anywhere. For example "eau" becomes
                    // "%eau%". Percent or underscore typed by the user still act as wildcards.
                    textToSearch = "%" + textToSearch + "%";

                    // Each SelectArg binds the value as a parameter instead of inserting it into
                    // the SQL text. A fiche matches if any of the three columns contains the text.
                    PreparedQuery<Fiche> query = ficheDAO.queryBuilder().where()
                            .like("title", new SelectArg(textToSearch)).or()
                            .like("content", new SelectArg(textToSearch)).or()
                            .like("keywords", new SelectArg(textToSearch)).prepare();

                    List<Fiche> result = ficheDAO.query(query);

                    if (result.size() > 0) {
                        Bundle args = new Bundle();
                        args.putInt("title_id", R.string.level_1_title);
                        // The cast assumes the list returned by the DAO is Serializable.
                        args.putSerializable("fiches", (Serializable) result);
                        FichesFragment fragment = new FichesFragment();
                        fragment.setArguments(args);

                        // The results are added on top of the current screen and pushed on the
                        // back stack, so Back returns to the screen underneath.
                        getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container, fragment)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        Toast.makeText(this, R.string.home_no_result, Toast.LENGTH_LONG).show();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Always returns false, so the default handling of the editor action still runs.
        return false;
    }
}
