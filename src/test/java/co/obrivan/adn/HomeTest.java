package co.obrivan.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.obrivan.adn.carnet.PacificatFragment;
import co.obrivan.adn.contact.ContactActivity;
import co.obrivan.adn.fiche.LevelsFragment;
import co.obrivan.adn.flash.FlashFragment;
import co.obrivan.adn.forum.ForumsFragment;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.home.HomeFragment;
import co.obrivan.adn.home.NavigationDrawerFragment;
import co.obrivan.adn.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppHost {
    private static final Class<?>[] SCREENS = { LevelsFragment.class, PacificatFragment.class, FlashFragment.class,
            ForumsFragment.class, ContactActivity.class, AboutActivity.class };

    private static NavigationDrawerFragment drawer(HomeActivity home) {
        return (NavigationDrawerFragment) home.getFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    /** Lets the drawer's slide end; no frame is drawn here to move it on. */
    private static void settle(HomeActivity home) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).computeScroll();
        }
    }

    /** Checks that the screen at SCREENS[index] is the one shown or started. */
    private static void assertShows(HomeActivity home, int index) {
        idle();
        if (Fragment.class.isAssignableFrom(SCREENS[index])) {
            assertEquals(SCREENS[index], current(home).getClass());
        } else {
            next(home, SCREENS[index].asSubclass(android.app.Activity.class));
        }
    }

    @Test
    public void gridAndDrawerOpenEachScreen() {
        HomeActivity home = login();
        assertTrue(current(home) instanceof HomeFragment);

        int[] buttons = { R.id.home_fiches_button, R.id.home_carnet_button, R.id.home_flash_button,
                R.id.home_forum_button, R.id.home_adn_button, R.id.home_about_button };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertShows(home, i);
            home.findViewById(R.id.drawer_menu_button).performClick();
            idle();
            assertTrue(current(home) instanceof HomeFragment);
        }

        ListView entries = (ListView) home.findViewById(R.id.drawer_listview);
        for (int i = 0; i < SCREENS.length; i++) {
            home.openDrawer(null);
            settle(home);
            assertTrue(drawer(home).isDrawerOpen());
            entries.performItemClick(null, i, i);
            settle(home);
            assertFalse(drawer(home).isDrawerOpen());
            assertShows(home, i);
        }
    }

    @Test
    public void logoutReturnsToLogin() {
        HomeActivity home = login();
        home.findViewById(R.id.drawer_logout_button).performClick();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        SharedPreferences prefs = home.getSharedPreferences("co.obrivan.adn", 0);
        assertFalse(prefs.contains("logged_in"));
    }

    @Test
    public void newTermsShowOnResumeUntilDismissed() {
        HomeActivity home = login("negociateur", "negociateur@adn.example");
        assertEquals("http://cgu.adn.example/cgu.html", HomeActivity.CGU_URL);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.cgu_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(HomeActivity.CGU_URL);
    }
}
