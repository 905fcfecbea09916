/*
 * Test helpers that put the Robolectric app in the state a real install would be in. newUser
 * grants the permissions, marks the licence as checked, tells the shadow player about the bundled
 * tone and fakes a SIM. savedUser adds a returning user's stored preferences on top of that. The
 * other helpers read the shared preferences, plant a GPS fix, read the last sent SMS, start the
 * main screen or a requested service, and advance the main looper in virtual or real time.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests set up as a user, the phone and the host would. */
final class Host {

    /**
     * Must match the URI that chargerService.getAlarmUri builds for the default tone, or the
     * shadow player would have no media info for it.
     */
    static final String TONE = "android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("PREFS_NAME", 0);
    }

    /** Permissions granted and the licence checked, as every test begins. */
    static void newUser() {
        // Clears any earlier text, so lastText reflects only what this test sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        prefs().edit().putBoolean("licenseChecked", true).commit();
        // Registers the default tone as one second long with no preparation delay; without this
        // entry the shadow player cannot prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(TONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8991101200003204510");
        shadowOf(tm).setSimOperatorName("Airtel");
    }

    /** A user who has run the app before and saved a name and contact, SMS alert on. */
    static void savedUser() {
        newUser();
        // FIRST_RUN and SECOND_RUN mark the app as already run, so the first-run security prompt
        // that newUser alone gets is skipped; the SIM serial and operator match newUser's fake
        // SIM.
        prefs().edit().putBoolean("FIRST_RUN", true).putBoolean("SECOND_RUN", true)
                .putString("semail", "John").putString("sphone", "9876543210")
                .putString("nd_usernamepref", "John").putString("nd_emergencyContactpref", "9876543210")
                .putString("SIMSerialNumberAtFirst", "8991101200003204510").putString("SimOperator", "Airtel")
                .putBoolean("SecuritySwitchStatus", true).commit();
    }

    static void place(double latitude, double longitude) {
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Only the GPS provider gets a fix, and it is the one GPSTracker asks first.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The last text the phone sent, or "" before any. */
    static String lastText() {
        ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        return params == null ? "" : params.getDestinationAddress() + ": " + params.getText();
    }

    static AndroidAccelerometerExample1 startMain() {
        return Robolectric.buildActivity(AndroidAccelerometerExample1.class).setup().get();
    }

    /** Runs the service that the app asked Android to start last. */
    static <T extends Service> ServiceController<T> runStarted(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service is built with the exact intent the app sent, so its extras reach
        // onStartCommand.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    static void idle(int seconds) {
        // Moves the main looper's virtual clock by the given seconds and runs every task that
        // falls due; 0 runs only what is due already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits up to the given real seconds, running the main looper, until the condition holds. */
    static boolean await(int seconds, Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms of wall time, running whatever the main looper has queued, and
        // returns false once the time is up.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
