package co.obrivan.adn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.forum.TopicFragment;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.login.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.WebServiceStub;

/**
 * What the phone does for the app: the web service stand-in on this machine, the permissions that
 * installation grants, and a fresh process for each test (Robolectric keeps static fields).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected static WebServiceStub sStub;

    @BeforeClass
    public static void startWebService() throws Exception {
        if (sStub == null) {
            sStub = new WebServiceStub(0);
            System.setProperty("adn.api.url", sStub.getUrl());
        }
    }

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Lets pending downloads end, then clears what a new process would not have. */
    @After
    public void endProcess() throws Exception {
        sStub.down = false;
        Field queue = FicheManager.class.getDeclaredField("mFichesToLoad");
        queue.setAccessible(true);
        // Waits until the fiche download queue is empty, so no download from this test runs into
        // the next one.
        waitFor(() -> ((List<?>) getStatic(queue)).isEmpty());
        // Statics outlive each test, so each one is set back to its starting value by hand.
        Field reloading = FicheManager.class.getDeclaredField("mReloading");
        reloading.setAccessible(true);
        reloading.set(null, false);
        HomeActivity.CGU_URL = null;
        Field topic = TopicFragment.class.getDeclaredField("mInstance");
        topic.setAccessible(true);
        // Without this, getInstance in the next test would return a fragment from a finished
        // activity.
        topic.set(null, null);
    }

    private static Object getStatic(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, where web answers arrive, until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds of a 10 ms sleep and 20 ms of looper time: 2.5 s of sleep and 5 s of
        // looper time. The sleep lets the HTTP threads deliver, and idleFor then runs what they
        // posted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never held.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the toast with the given text to show. */
    public static void waitForToast(int stringId) {
        String text = RuntimeEnvironment.getApplication().getString(stringId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void idle() {
        // 300 ms of looper time with no sleep. It runs posted UI work but does not wait for web
        // answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen shown last in the activity's container. */
    public static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The failure message shows the intent found, or null.
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen with a user of the stand-in and waits for every fiche. */
    public static HomeActivity login(String login, String email) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_id_edittext, login);
        type(activity, R.id.login_email_edittext, email);
        activity.login(null);
        // Login has succeeded once HomeActivity is started. The fiches keep downloading after
        // that, hence the toast wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        waitForToast(R.string.fiche_loading_end_download);
        return next(activity, HomeActivity.class);
    }

    public static HomeActivity login() {
        return login("claire", "claire@adn.example");
    }

    /** The texts that the views under root show, in order (a field's hint while it is empty). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // Hidden views are skipped. isShown also requires every parent to be visible.
        if (root instanceof TextView && root.isShown()) {
            TextView view = (TextView) root;
            // Empty text falls back to the hint. A null hint becomes the string "null".
            texts.add(String.valueOf(view.getText().length() > 0 ? view.getText() : view.getHint()));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
