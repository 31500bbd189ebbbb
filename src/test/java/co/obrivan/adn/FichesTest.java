/*
 * Robolectric tests of the fiche screens as a user reaches them. They cover the five discover
 * fiches opened from the login screen without an account, and a link in a fiche opening
 * ImageActivity. After login they cover the fiches of one level, those of one pacificat letter,
 * and the search field. Each test drives the real activities through clicks. Results are read from
 * the fiches list's adapter, the web view's last loaded HTML and the latest toast. listed and
 * titles turn the list on screen into titles that can be compared.
 */
package co.obrivan.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.obrivan.adn.database.Fiche;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.fiche.DiscoverFichesActivity;
import co.obrivan.adn.fiche.ImageActivity;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FichesTest extends AppHost {

    /** The fiches that the list on screen shows. */
    private static List<Fiche> listed(Activity activity) {
        // Reads the adapter rather than the visible rows, so items scrolled off screen count too.
        ListView list = (ListView) activity.findViewById(R.id.fiches_listview);
        List<Fiche> fiches = new ArrayList<Fiche>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            fiches.add((Fiche) list.getAdapter().getItem(i));
        }
        return fiches;
    }

    private static List<String> titles(List<Fiche> fiches) {
        List<String> titles = new ArrayList<String>();
        for (Fiche fiche : fiches) {
            titles.add(fiche.title);
        }
        return titles;
    }

    /** Opens the discover fiches from the login screen, then the first one. */
    private static DiscoverFichesActivity openFirstDiscoverFiche() {
        // Waits until FicheManager holds five discover fiches before opening the list, so the size
        // check below sees them all.
        waitFor(() -> FicheManager.getDiscoverFiches().size() == 5);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // showFiches only records the start of DiscoverFichesActivity; next() builds and resumes
        // it from that intent.
        login.showFiches(null);
        DiscoverFichesActivity activity = next(login, DiscoverFichesActivity.class);
        idle();
        assertEquals(5, listed(activity).size());
        ListView list = (ListView) activity.findViewById(R.id.fiches_listview);
        // A null view still fires the list's item click listener for position 0.
        list.performItemClick(null, 0, 0);
        idle();
        return activity;
    }

    @Test
    public void discoverFichesOpenWithoutLogin() {
        DiscoverFichesActivity activity = openFirstDiscoverFiche();

        assertEquals("FICHES > ", ((TextView) activity.findViewById(R.id.detail_breadcrumb1_textview)).getText().toString());
        assertEquals("Découverte", ((TextView) activity.findViewById(R.id.detail_breadcrumb2_textview)).getText().toString());
        assertEquals("Préparer sa négociation", ((TextView) activity.findViewById(R.id.detail_fiche_textview)).getText().toString());
        String html = shadowOf((WebView) activity.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data;
        // The detail HTML must carry both font sizes and contain no 'fsize' text.
        assertTrue(html, html.contains("font-size:20px") && html.contains("font-size:15px") && !html.contains("fsize"));

        // Robolectric's onBackPressed only finishes: pop the detail as a phone's Back does
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        // The list is left: a second Back has nothing to pop, so the phone closes the screen
        assertFalse(activity.getFragmentManager().popBackStackImmediate());
        // After the detail is popped, the list still holds its five fiches.
        assertEquals(5, listed(activity).size());
        assertFalse(activity.isFinishing());
        // Once only the list is left, back() finishes the screen.
        activity.back(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFicheLinkOpensImageActivity() {
        DiscoverFichesActivity activity = openFirstDiscoverFiche();
        WebView webView = (WebView) activity.findViewById(R.id.detail_webview);
        // This address appears in the first discover fiche's HTML, as the next line checks.
        String url = "http://images.adn.example/schema.png";
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(url));

        // Calls the web view client as a link tap would; the client must start ImageActivity with
        // this address under "url".
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        ImageActivity image = next(activity, ImageActivity.class);
        assertEquals(url, shadowOf((WebView) image.findViewById(R.id.image_webview)).getLastLoadedUrl());
    }

    @Test
    public void aLevelListsItsFichesByChapter() {
        HomeActivity home = login();
        home.findViewById(R.id.home_fiches_button).performClick();
        idle();
        // Opens level 2 from the fiches screen.
        home.findViewById(R.id.level_2_button).performClick();
        idle();

        List<Fiche> fiches = listed(home);
        // The service gives "Les quatre pouvoirs" without a theme
        assertEquals(Arrays.asList("Les quatre pouvoirs", "Choisir sa stratégie", "Créer la relation", "Organiser le débriefing"),
                titles(fiches));
        // Every listed fiche must be level 2. The int cast selects the numeric assertEquals.
        for (Fiche fiche : fiches) {
            assertEquals(2, (int) fiche.level);
        }
    }

    @Test
    public void pacificatLettersOpenTheirChapter() {
        HomeActivity home = login();
        home.findViewById(R.id.home_carnet_button).performClick();
        idle();
        LinearLayout letters = (LinearLayout) current(home).getView();
        // The carnet screen's root has nine children, and child 1 holds letter A with its label.
        assertEquals(9, letters.getChildCount());
        assertEquals(Arrays.asList("A", home.getString(R.string.carnet_pacificat_a)), texts(letters.getChildAt(1)));

        letters.getChildAt(1).performClick();
        idle();
        // Letter A lists exactly these two fiches, in this order.
        assertEquals(Arrays.asList("Dire non sans rompre", "L'objectif commun"), titles(listed(home)));
    }

    @Test
    public void searchListsTheMatchingFiches() {
        HomeActivity home = login();
        // The search field must become visible before anything is typed into it.
        home.showSearchField(null);
        EditText search = (EditText) home.findViewById(R.id.search_edittext);
        assertEquals(View.VISIBLE, search.getVisibility());

        search.setText("empathie");
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Arrays.asList("Écouter la partie adverse"), titles(listed(home)));

        search.setText("introuvable");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows a toast.
        waitForToast(R.string.home_no_result);

        // Back closes the results instead of leaving for the launcher
        home.onBackPressed();
        // No activity started, so HomeActivity handled Back itself.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
