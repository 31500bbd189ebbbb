package co.obrivan.adn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.obrivan.adn.database.Fiche;
import co.obrivan.adn.database.FicheManager;
import co.obrivan.adn.login.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would: `mvn -B test -Dtest=StartApp`. Prints the login screen's
 * texts and the fiches downloaded at start, and saves a screenshot in target/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> FicheManager.getDiscoverFiches().size() == 5);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Login screen: " + texts(screen));
        for (Fiche fiche : FicheManager.getDiscoverFiches()) {
            System.out.println("Fiche " + fiche.remoteId + ": " + fiche.title);
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/login.png");
    }
}
