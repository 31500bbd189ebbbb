/*
 * Collects an email, subject and message, checks them and posts them through ContactApiManager,
 * reporting each step with a toast. A caller can lock the subject through the forced_subject
 * extra.
 */
package co.obrivan.adn.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.obrivan.adn.R;
import co.obrivan.adn.api.ContactApiManager;

public class ContactActivity extends Activity {

	EditText mEmailEditText, mSubjectEditText, mContentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		mEmailEditText = (EditText) findViewById(R.id.contact_email_edittext);
		mSubjectEditText = (EditText) findViewById(R.id.contact_subject_edittext);
		mContentEditText = (EditText) findViewById(R.id.content_message_edittext);

		Intent intent = getIntent();
		if (intent != null) {
			String forcedSubject = intent.getStringExtra("forced_subject");

			// A non-empty forced subject fills the field and disables it so the user cannot change
			// it.
			if (forcedSubject != null && forcedSubject.length() > 0) {
				mSubjectEditText.setText(forcedSubject);
				mSubjectEditText.setEnabled(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void back(View view) {
		finish();
	}

	public void sendMessage(View view) {
		String email = mEmailEditText.getText().toString();
		String subject = mSubjectEditText.getText().toString();
		String message = mContentEditText.getText().toString();

		// Empty fields are checked before the email format, so an empty email gets the
		// empty-fields warning, not the invalid-email one.
		if (email.length() == 0 || subject.length() == 0 || message.length() == 0) {
			Toast.makeText(ContactActivity.this, R.string.contact_empty_fields_warning, Toast.LENGTH_LONG).show();
		} else if (!isEmailValid(email)) {
			Toast.makeText(ContactActivity.this, R.string.contact_email_invalid, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ContactActivity.this, R.string.toast_contact_send_loading, Toast.LENGTH_SHORT).show();
			// Returns at once; the callback gets true or false later and only shows a toast,
			// leaving the fields filled.
			ContactApiManager.postMessage(email, subject, message, new PostContactResponse() {
				@Override
				public void handle(boolean pResult) {
					int resource = pResult ? R.string.toast_contact_sent_success : R.string.toast_contact_sent_failure;
					Toast.makeText(ContactActivity.this, resource, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static boolean isEmailValid(String email) {
		String expression = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
		return email.matches(expression);
	}

}
