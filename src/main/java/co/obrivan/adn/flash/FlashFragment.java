/*
 * Builds a questionnaire from the JSON array returned by FlashUtils, lets the user type and save
 * an answer for each question, and sends the saved answers by email. The parsed array in
 * mQuestions is the shared state, and each question's JSONObject stays in it. The text watcher
 * writes the current draft under "tmp", the validate button copies that draft to "a", and the send
 * button hands the whole array to FlashUtils, which uses only entries holding "a". A typed answer
 * therefore reaches the email only after its validate button is pressed. The array is parsed anew
 * each time the view is created, which starts every question empty.
 */
package co.obrivan.adn.flash;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.obrivan.adn.R;
import co.obrivan.adn.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashFragment extends Fragment implements View.OnClickListener {

    private ImageButton mInfoButton;
    private ImageButton mSendButton;
    private LinearLayout mFlashContainer;

    private JSONArray mQuestions;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Show title
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).showHeaderTitle(R.string.home_flash);

        // Inflate flash layout
        View view = inflater.inflate(R.layout.fragment_flash, null);

        // Find views
        mInfoButton = (ImageButton) view.findViewById(R.id.flash_info_button);
        mInfoButton.setOnClickListener(this);
        mSendButton = (ImageButton) view.findViewById(R.id.flash_send_button);
        mSendButton.setOnClickListener(this);
        mFlashContainer = (LinearLayout) view.findViewById(R.id.flash_questions_container);

        // Must run after mFlashContainer is found, because it adds one view per array entry to
        // that container.
        buildQuestions();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep the keyboard hidden when the fragment is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        if (mInfoButton.equals(v)) {
            Toast.makeText(getActivity(), R.string.toast_forums_info, Toast.LENGTH_LONG).show();
        } else if (mSendButton.equals(v)) {
            // Only answers already validated, stored under "a", appear in this text.
            String text = FlashUtils.getEmailTextFromArray(mQuestions);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/html");
            i.putExtra(Intent.EXTRA_SUBJECT, "ADN Handbook - Préparation flash");
            // The HTML is turned into styled text, so the bold questions and line breaks can
            // survive in mail apps that read styled extras.
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
            try {
                startActivity(Intent.createChooser(i, "Envoyer un email..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), R.string.toast_no_email_activity_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void buildQuestions() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Parse json to catch questions
        String json = FlashUtils.getJSONQuestions();
        try {
            mQuestions = new JSONArray(json);
            int count = mQuestions.length();
            for (int i = 0; i < count; i++) {
                Object object = mQuestions.get(i);
                // Plain strings in the array are section headings and get no answer field; objects
                // are questions.
                if (object instanceof String) {
                    // Title section
                    TextView textView = (TextView) inflater.inflate(R.layout.list_item_flash_section, null, false);
                    textView.setText(object.toString());
                    mFlashContainer.addView(textView);
                } else if (object instanceof JSONObject) {
                    // final lets the listeners below keep this exact object. It is the same
                    // element held in mQuestions, so their writes are seen when the email is
                    // built.
                    final JSONObject question = (JSONObject) object;

                    // Inflate flash question layout
                    View view = inflater.inflate(R.layout.list_item_flash_question, null, false);

                    // Set question text
                    TextView questionTextView = (TextView) view.findViewById(R.id.flash_question);
                    questionTextView.setText(question.getString("q"));

                    // Add edittext answer
                    EditText answerEditText = (EditText) view.findViewById(R.id.flash_answer_edittext);
                    answerEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // s holds the whole current text, so each change overwrites "tmp"
                                // with the full draft; typing "oui" one letter at a time leaves
                                // "oui".
                                question.put("tmp", s.toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                    // Set on click validate listener
                    Button validateButton = (Button) view.findViewById(R.id.flash_validate_button);
                    validateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Save answer in json
                                question.put("a", question.optString("tmp"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Toast.makeText(getActivity(), R.string.toast_flash_answer_saved, Toast.LENGTH_SHORT).show();
                        }
                    });

                    mFlashContainer.addView(view);
                }
            }
        } catch (Exception e) {
            // Any JSON error ends the loop, so the entries already added stay on screen and the
            // later ones are missing.
            e.printStackTrace();
        }
    }

}
