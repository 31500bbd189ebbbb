/*
 * Screen that shows FlashFragment in its frame layout.
 */
package co.obrivan.adn.flash;

import android.app.Activity;
import android.os.Bundle;

import co.obrivan.adn.R;

/**
 * Hosts FlashFragment for users who are not logged in.
 */
public class FlashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        // On recreation the fragment manager restores the fragment itself, so adding again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.flash_framelayout, new FlashFragment()).commit();
        }
    }
}
