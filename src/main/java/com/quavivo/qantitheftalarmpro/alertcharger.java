/*
 * Shows a three-button dialog at once and does nothing else: the positive button starts
 * chargerService, the neutral one starts BothAlertService, and cancel starts nothing.
 */
package com.quavivo.qantitheftalarmpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by PlugInControlReceiver when the charger is plugged in: offers the charger alert and
 * the motion &amp; charger alert.
 */
public class alertcharger extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Charger connected. Activate an alert?");
		builder.setPositiveButton("Charger alert", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startService(new Intent(alertcharger.this, chargerService.class));
			}
		});
		builder.setNeutralButton("Motion & Charger alert", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startService(new Intent(alertcharger.this, BothAlertService.class));
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		// Every way out of the dialog, whether a button or a dismissal, ends up here, so this
		// activity, which has no view of its own, closes along with the dialog.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
}
