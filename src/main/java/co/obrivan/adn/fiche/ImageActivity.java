package co.obrivan.adn.fiche;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import co.obrivan.adn.R;

/**
 * Shows the address passed under "url", a link tapped in a fiche.
 */
public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold image_webview. The page shown is whatever address the caller put
        // under "url".
        setContentView(R.layout.activity_image);

        ((WebView) findViewById(R.id.image_webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
