package co.obrivan.adn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 'Qui sommes-nous ?' screen: the text about ADN and a back button.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	/**
	 * Called from the layout's back button. Finishing returns to the screen that started this one.
	 */
	public void back(View view) {
		finish();
	}
}
