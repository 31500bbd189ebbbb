package co.obrivan.adn.fiche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.home.HeaderInterface;

import java.io.Serializable;

/**
 * Hosts one FichesFragment holding the discover fiches, and reports back to it through
 * HeaderInterface; here the header title request is ignored.
 */
public class DiscoverFichesActivity extends Activity implements HeaderInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiches);

        // Header
        AdnApplication.getInstance().setTitle1(getString(R.string.level_home));
        AdnApplication.getInstance().setTitle2(getString(R.string.level_4_title));

        // Add fiches fragment with discover fiches
        Bundle args = new Bundle();
        // The cast assumes the list FicheManager returns is Serializable; a list type that is not
        // would fail at this cast.
        args.putSerializable("fiches", (Serializable) FicheManager.getDiscoverFiches());
        args.putInt("title_id", R.string.level_4_title);
        FichesFragment fragment = new FichesFragment();
        fragment.setArguments(args);
        // The list is not pushed onto the back stack, so Back with only the list shown closes
        // this screen instead of leaving an empty container.
        getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public void showHeaderTitle(int resId) {
    }

    public void back(View v) {
        // With only the list fragment left, nothing is on the back stack and the activity closes.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            onBackPressed();
        }
    }
}
