/*
 * Shows one fiche. The fiche passed in the arguments under "fiche" supplies the title and the HTML
 * body. The two breadcrumb labels come from the titles that the opening screens stored on the
 * application object. The HTML is loaded into a WebView once its font-size placeholders are
 * replaced with pixel sizes, and a link tapped inside it opens the image activity with that URL
 * instead of navigating the WebView.
 */
package co.obrivan.adn.fiche;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.database.Fiche;

public class FicheDetailFragment extends Fragment {

    private Fiche mFiche;

    private TextView mBreadcrumb1TextView;
    private TextView mBreadcrumb2TextView;
    private TextView mTitleTextView;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve fiche
        mFiche = (Fiche) getArguments().get("fiche");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fiche_detail, container, false);

        // Findviews
        mBreadcrumb1TextView = (TextView) rootView.findViewById(R.id.detail_breadcrumb1_textview);
        mBreadcrumb2TextView = (TextView) rootView.findViewById(R.id.detail_breadcrumb2_textview);
        mTitleTextView = (TextView) rootView.findViewById(R.id.detail_fiche_textview);
        mWebView = (WebView) rootView.findViewById(R.id.detail_webview);

        // Apply levels in header
        String title1 = ((AdnApplication) getActivity().getApplication()).getTitle1();
        String title2 = ((AdnApplication) getActivity().getApplication()).getTitle2();
        mBreadcrumb1TextView.setText(title1 + " > ");
        mBreadcrumb2TextView.setText(title2);

        // Set title
        mTitleTextView.setText(mFiche.title);

        // Load webview with font size adaptation
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        Resources res = getResources();
        String html = mFiche.content;
        // Each placeholder token in the stored HTML is swapped for a dimension in pixels,
        // truncated by the int cast, so a dimension that resolves to 22.5px is written as 22.
        // replaceAll treats each token as a regex, and these tokens contain no special characters.
        html = html.replaceAll("fsizep", String.valueOf((int) res.getDimension(R.dimen.fsizep)));
        html = html.replaceAll("fsizeh2", String.valueOf((int) res.getDimension(R.dimen.fsizeh2)));
        html = html.replaceAll("fsizeh3", String.valueOf((int) res.getDimension(R.dimen.fsizeh3)));
        mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Show clicked link in a separate image activity
                Intent i = new Intent(getActivity(), ImageActivity.class);
                i.putExtra("url", url);
                startActivity(i);
                // Returning true tells the WebView the load is handled here, so the fiche page
                // stays in place while the image activity shows the URL.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Resources res = getResources();
        // Adapt font size to dpi
        if (res.getDisplayMetrics().density >= 3) {
            mWebView.getSettings().setTextZoom(65);
            mWebView.getSettings().setDefaultFontSize(9);
        } else {
            mWebView.getSettings().setTextZoom(100);
            mWebView.getSettings().setDefaultFontSize(17);
        }
    }


}
