package co.obrivan.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import co.obrivan.adn.database.Fiche;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.login.LoginActivity;

import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {

    @Test
    public void startDownloadsTheDiscoverFiches() {
        waitFor(() -> FicheManager.getDiscoverFiches().size() == 5);
        List<Integer> ids = new ArrayList<Integer>();
        for (Fiche fiche : FicheManager.getDiscoverFiches()) {
            ids.add(fiche.remoteId);
        }
        assertEquals(Arrays.asList(10, 17, 4, 13, 14), ids);
    }

    @Test
    public void loginOpensHomeAndBringsEveryFicheOnce() throws Exception {
        // Logs in while the discover fiches are still downloading
        login("claire", "claire@adn.example");

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("co.obrivan.adn", 0);
        assertEquals("claire@adn.example", prefs.getString("user_email", null));
        assertTrue(prefs.getBoolean("logged_in", false));
        List<Integer> ids = new ArrayList<Integer>();
        for (Fiche fiche : AdnApplication.getInstance().getDBHelper().getFicheDao().queryForAll()) {
            ids.add(fiche.remoteId);
        }
        ids.sort(null);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 10, 13, 14, 17), ids);
    }

    @Test
    public void downloadGoesPastFichesTheServiceCannotGive() throws Exception {
        waitFor(() -> FicheManager.getDiscoverFiches().size() == 5);
        Dao<Fiche, String> fiches = AdnApplication.getInstance().getDBHelper().getFicheDao();
        FicheManager.clearAndLoadFiches(new JSONArray("[99, 2]"));
        waitForToast(R.string.fiche_loading_end_download);
        assertEquals(2, (int) fiches.queryForAll().get(0).remoteId);

        ShadowToast.reset();
        sStub.down = true;
        FicheManager.clearAndLoadFiches(new JSONArray("[1]"));
        waitForToast(R.string.fiche_loading_end_download);
        assertEquals(0, fiches.countOf());
    }

    @Test
    public void loginRefusals() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_id_edittext, "claire");
        activity.login(null);
        assertEquals(activity.getString(R.string.login_empty_fields_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        type(activity, R.id.login_email_edittext, "paul@adn.example");
        activity.login(null);
        waitForToast(R.string.login_bad_credentials_toast);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(activity, R.id.login_email_edittext, "claire@adn.example");
        activity.login(null);
        assertEquals(activity.getString(R.string.toast_no_internet_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("co.obrivan.adn", 0).contains("logged_in"));
    }
}
