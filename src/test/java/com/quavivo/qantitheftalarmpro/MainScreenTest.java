package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startsIntoTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("PREFS_NAME", 0).edit().putBoolean("licenseChecked", true).commit();
        AndroidAccelerometerExample1 a = Robolectric.buildActivity(AndroidAccelerometerExample1.class).setup().get();
        assertFalse(((ToggleButton) a.findViewById(R.id.toggleButton2)).isChecked());
        assertEquals("Home", ((TextView) a.findViewById(R.id.modename)).getText().toString());
        assertEquals("15 Secs", ((TextView) a.findViewById(R.id.seekArcProgress)).getText().toString());
        assertEquals("Default:Siren", ((TextView) a.findViewById(R.id.tonename)).getText().toString());
    }
}
