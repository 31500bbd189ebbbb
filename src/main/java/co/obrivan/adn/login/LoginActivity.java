package co.obrivan.adn.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.obrivan.adn.AboutActivity;
import co.obrivan.adn.R;
import co.obrivan.adn.api.SecurityApiManager;
import co.obrivan.adn.contact.ContactActivity;
import co.obrivan.adn.fiche.DiscoverFichesActivity;
import co.obrivan.adn.flash.FlashActivity;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.utils.ContextManagerUtils;

/**
 * Login Activity of App
 */
public class LoginActivity extends Activity {

    /**
     * Two fields: the login identifier and the email, both required by login().
     */
    EditText loginEditText, emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.loginEditText = (EditText) findViewById(R.id.login_id_edittext);
        this.emailEditText = (EditText) findViewById(R.id.login_email_edittext);
    }

    /**
     * Called when user clicks on 'OK' button from login activity
     * @param view
     */
    public void login(View view) {
        // Text made only of spaces counts as empty, as it is sent trimmed.
        if (this.loginEditText.getText().toString().trim().length() == 0
                || this.emailEditText.getText().toString().trim().length() == 0) {
            // Notify user there is an empty field
            Toast.makeText(this, R.string.login_empty_fields_warning, Toast.LENGTH_SHORT).show();
        } else {
            String login = this.loginEditText.getText().toString().trim();
            String email = this.emailEditText.getText().toString().trim();

            // Make sure an internet connection is available
            if (!ContextManagerUtils.internetConnectionIsAvailable(this)) {
                Toast.makeText(this, R.string.toast_no_internet_error, Toast.LENGTH_SHORT).show();
            } else {
                // Keep user email
                final SharedPreferences prefs = getSharedPreferences("co.obrivan.adn", Context.MODE_PRIVATE);
                prefs.edit().putString("user_email", email).commit();

                // Get stored registration ID
                final String regId = prefs.getString("registration_id", null);
                Toast.makeText(this, R.string.toast_log_in, Toast.LENGTH_SHORT).show();

                // Each outcome arrives through its own callback. Only success sets "logged_in" and
                // opens the home screen.
                SecurityApiManager.loginUser(email, login, regId, new OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // User is successfully signed it.
                        prefs.edit().putBoolean("logged_in", true).commit();
                        // Show Home activity
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    }

                    @Override
                    public void onBadCredentials() {
                        // User hasn't signed it. Warn him.
                        Toast.makeText(LoginActivity.this, R.string.login_bad_credentials_toast, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoginFailure() {
                        // Something went wrong during log in process. Notify user.
                        Toast.makeText(LoginActivity.this, R.string.login_failure_toast, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Opens the contact screen with a preset subject to request an ID.
     * @param view
     */
    public void getId(View view) {
        // Open ContactActivity
        Intent intent = new Intent(this, ContactActivity.class);
        // The "forced_subject" extra fills in the subject of the contact form to ask for an ID.
        intent.putExtra( "forced_subject", getString(R.string.contact_subject_content));
        startActivity(intent);
    }

    /**
     * Allow users to access Fiches from this activity without being logged
     * in the App.
     *
     * @param view
     */
    public void showFiches(View view) {
        // Show Fiches Activity
        Intent intent = new Intent(this, DiscoverFichesActivity.class);
        startActivity(intent);
    }

    /**
     * Allow users to access Flash from this activity without being logged
     * in the App.
     *
     * @param view
     */
    public void showFlash(View view) {
        // Show Flash Activity
        Intent intent = new Intent(this, FlashActivity.class);
        startActivity(intent);
    }

    /**
     * Allow users to access ADN informations
     *
     * @param view
     */
    public void showQui(View view) {
        // Show Qui Sommes-Nous Activity
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
