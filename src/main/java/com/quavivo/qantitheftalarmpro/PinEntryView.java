/*
 * Keeps the main screen behind the stored PIN. Unlock opens the main screen only when the typed
 * text passes Validation.isPin and equals the saved NewPin preference; otherwise it flags the
 * field and clears it. Both routes to the main screen pass a boolean extra that names what the
 * main screen should do.
 */
package com.quavivo.qantitheftalarmpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for the saved 4-digit PIN before the main screen; "Forgot PIN" opens the main screen's
 * set-PIN dialog.
 */
public class PinEntryView extends AppCompatActivity {

	SharedPreferences settings;
	EditText pinText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinentry);
		settings = getSharedPreferences("PREFS_NAME", 0);
		pinText = (EditText) findViewById(R.id.pinText);

		findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Validation.isPin(pinText, true)) {
					if (pinText.getText().toString().equals(settings.getString("NewPin", ""))) {
						openMain("EXIT");
					} else {
						pinText.setError("Incorrect PIN");
						pinText.setText("");
					}
				}
			}
		});

		findViewById(R.id.forgotPin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openMain("Forgot_Setpin");
			}
		});
	}

	private void openMain(String extra) {
		Intent intent = new Intent(this, AndroidAccelerometerExample1.class);
		intent.putExtra(extra, true);
		startActivity(intent);
		// Finishing takes this screen off the back stack, so pressing back on the main screen
		// cannot return to the PIN prompt.
		finish();
	}
}
