/*
 * Robolectric tests of screens reached from the login screen without logging in. The flash
 * questionnaire is checked to mail only the answers the user validated. The contact form is
 * checked to send its fields to the web service, and to warn about empty fields and a malformed
 * email.
 */
package co.obrivan.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import co.obrivan.adn.contact.ContactActivity;
import co.obrivan.adn.flash.FlashActivity;
import co.obrivan.adn.login.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FlashContactTest extends AppHost {

    @Test
    public void flashMailsOnlyValidatedAnswers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.showFlash(null);
        FlashActivity activity = next(login, FlashActivity.class);
        idle();
        ViewGroup questions = (ViewGroup) activity.findViewById(R.id.flash_questions_container);
        // Rows: section "P", then its questions
        ((EditText) questions.getChildAt(1).findViewById(R.id.flash_answer_edittext)).setText("Le comité de direction");
        // Only question 1's answer is validated; question 2 is typed but never validated.
        questions.getChildAt(1).findViewById(R.id.flash_validate_button).performClick();
        assertEquals(activity.getString(R.string.toast_flash_answer_saved), ShadowToast.getTextOfLatestToast());
        ((EditText) questions.getChildAt(2).findViewById(R.id.flash_answer_edittext)).setText("Pas encore validée");

        // Sending starts a chooser whose EXTRA_INTENT holds the mail intent, with the body in
        // EXTRA_TEXT.
        activity.findViewById(R.id.flash_send_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Le comité de direction"));
        assertFalse(text, text.contains("Pas encore validée"));
    }

    @Test
    public void contactSendsTheIdRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // getId opens ContactActivity with the identifier-request subject filled in.
        login.getId(null);
        ContactActivity activity = next(login, ContactActivity.class);
        EditText subject = (EditText) activity.findViewById(R.id.contact_subject_edittext);
        assertEquals(activity.getString(R.string.contact_subject_content), subject.getText().toString());
        // The subject is disabled, so the user cannot change it.
        assertFalse(subject.isEnabled());

        type(activity, R.id.contact_email_edittext, "jean@adn.example");
        type(activity, R.id.content_message_edittext, "Bonjour, je voudrais un identifiant.");
        // sStub lives for the whole process, so the count of earlier messages marks where this
        // test's message lands.
        int received = sStub.messages.size();
        activity.sendMessage(null);
        // The success toast shows only after the service has replied.
        waitForToast(R.string.toast_contact_sent_success);
        // The posted fields must arrive under the names ContactApiManager uses: email, subject and
        // message.
        Map<String, String> message = sStub.messages.get(received);
        assertEquals("jean@adn.example", message.get("email"));
        assertEquals(activity.getString(R.string.contact_subject_content), message.get("subject"));
        assertEquals("Bonjour, je voudrais un identifiant.", message.get("message"));
    }

    @Test
    public void contactWarnings() {
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        type(activity, R.id.contact_email_edittext, "jean@adn.example");
        type(activity, R.id.contact_subject_edittext, "Question");
        // The message is still empty, so the empty-fields warning shows.
        activity.sendMessage(null);
        assertEquals(activity.getString(R.string.contact_empty_fields_warning), ShadowToast.getTextOfLatestToast());

        // All fields are filled, but the email has no @, so only the email check fails.
        type(activity, R.id.contact_email_edittext, "jean-adn.example");
        type(activity, R.id.content_message_edittext, "Bonjour");
        activity.sendMessage(null);
        assertEquals(activity.getString(R.string.contact_email_invalid), ShadowToast.getTextOfLatestToast());
        // Two toasts in all, one per sendMessage call.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
