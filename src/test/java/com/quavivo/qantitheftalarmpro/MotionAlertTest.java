/*
 * Robolectric tests of the motion alarm from end to end. They cover arming from the main screen's
 * toggle, the countdown in the ongoing notification, accelerometer readings fed to SensorService,
 * the alarm sound and the alert texts. phone() adds a shadow accelerometer before each test.
 * Readings reach the service in two ways: through the sensor manager's listeners once the service
 * has registered, or by calling onSensorChanged directly through move(). The assertions read the
 * notification by its fixed id, the shared preferences and the last text that Host records.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.PowerManager;
import android.widget.TextView;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotionAlertTest {

    /**
     * Id under which every test here looks up the service's notification; text() returns null when
     * nothing is posted under it.
     */
    static final int NOTIFICATION = 1235445;
    SensorManager sensorManager;
    Sensor accelerometer;
    NotificationManager notifications;

    /**
     * Runs before each test and adds a shadow accelerometer to the application's SensorManager, so
     * events can be built for it and listener registration can be checked against that manager.
     */
    @Before
    public void phone() {
        Host.savedUser();
        sensorManager = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Resting readings, then the given z values. */
    static void move(SensorService service, Sensor sensor, float... z) {
        // playSound is called with the service's own alarm URI before any reading, so the readings
        // below run against a service whose player has been set up, as the later isPlaying check
        // needs.
        service.playSound(service, service.getAlarmUri());
        // Three readings of 9.81 on z, about gravity with the phone lying flat and x and y at 0,
        // give the service a resting baseline before the given values.
        for (int i = 0; i < 3; i++) {
            service.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, 9.81f}).build());
        }
        // Each given value becomes one more reading with only z changed; for 15f then 9.81f a test
        // sees one spike followed by rest.
        for (float value : z) {
            service.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, value}).build());
        }
    }

    /**
     * A posted notification without EXTRA_TEXT would throw here on toString rather than return
     * null.
     */
    String text() {
        Notification n = shadowOf(notifications).getNotification(NOTIFICATION);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Full armed path: a place is set, the toggle is pressed, the started SensorService is run,
     * and the clock is advanced through the countdown, activation, trigger and the text carrying
     * the place.
     */
    @Test
    public void armCountsDownThenMovementSoundsTheAlarmAndTextsThePlace() throws Exception {
        Host.place(12.97, 77.59);
        AndroidAccelerometerExample1 main = Host.startMain();
        ((ToggleButton) main.findViewById(R.id.toggleButton2)).performClick();
        SensorService service = Host.runStarted(SensorService.class).get();
        // After 3 idle seconds the countdown view and the notification both show 00:12, so the two
        // must be updated in step.
        Host.idle(3);
        TextView countdown = (TextView) main.findViewById(R.id.countdowntimer);
        assertEquals("00:12", countdown.getText().toString());
        assertEquals("Motion alert activates in 00:12", text());
        // Another 13 seconds, 16 in all, passes the end of that countdown, and the notification
        // switches to the activated text.
        Host.idle(13);
        assertEquals("Motion Alert Activated", text());

        // Host.await with 20 waits for the service to register as a listener; events sent before
        // that would reach no one.
        assertTrue(Host.await(20, () -> shadowOf(sensorManager).hasListener(service)));
        for (int i = 0; i < 3; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        }
        // Two readings at 15 follow the rest readings; the spike test below shows that one 15 on
        // its own does not trigger, so a second one is needed here.
        for (int i = 0; i < 2; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 15f}).build());
        }
        // Once triggered, the player is playing, the countdown notification is gone and the
        // antitheftactivate flag is saved.
        assertTrue(service.mMediaPlayer.isPlaying());
        assertNull(text());
        assertTrue(Host.prefs().getBoolean("antitheftactivate", false));
        // No activity may be started on trigger in this setup, unlike the PIN-locked case in
        // PinLockTest.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // The test waits for the text instead of checking at once, and the expected message puts
        // the coordinates from Host.place into a maps query.
        assertTrue(Host.await(20, () -> Host.lastText().contains("maps")));
        assertEquals("9876543210: Q-Anti Theft alert: John's mobile last found at https://maps.google.com/maps?q=12.97,77.59",
                Host.lastText());
    }

    /**
     * A second start command must not leave the first wake lock held, and destroying the service
     * must release the latest one too.
     */
    @Test
    public void aSecondStartLeavesNoWakeLockOrArmingTimerBehind() throws Exception {
        ServiceController<SensorService> motion = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        motion.startCommand(0, 2);
        motion.destroy();
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // await is expected to run out and return false, meaning that no registration of the
        // destroyed service happens during the arming time after destroy.
        assertFalse(Host.await(17, () -> shadowOf(sensorManager).hasListener(motion.get())));
    }

    /**
     * With the GPS provider disabled, pressing the arm toggle shows a dialog whose positive button
     * opens the location source settings.
     */
    @Test
    public void withGpsOffArmingOffersTheLocationSettings() {
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AndroidAccelerometerExample1 main = Host.startMain();
        ((ToggleButton) main.findViewById(R.id.toggleButton2)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work so that the started activity is recorded before it is read.
        Host.idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theToggleAndTheNotificationActionEachDisarm() {
        // With progresskey at 2 the notification reads 01:59 after one idle second, which is a
        // two-minute countdown in place of the 00:12 seen after three seconds in the first test.
        Host.prefs().edit().putInt("progresskey", 2).commit();
        AndroidAccelerometerExample1 main = Host.startMain();
        ToggleButton toggle = (ToggleButton) main.findViewById(R.id.toggleButton2);
        toggle.performClick();
        ServiceController<SensorService> armed = Host.runStarted(SensorService.class);
        Host.idle(1);
        assertEquals("Motion alert activates in 01:59", text());
        // While armed the securityswitch view is disabled; disarming must enable it again.
        assertFalse(main.findViewById(R.id.securityswitch).isEnabled());
        toggle.performClick();
        // Robolectric only records the stop request, so the test destroys the service itself to
        // run its cleanup.
        assertEquals(SensorService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        armed.destroy();
        assertFalse(Host.prefs().getBoolean("motionserviceOn", true));
        assertFalse(Host.prefs().getBoolean("antitheftactivate", true));
        assertNull(text());
        assertTrue(main.findViewById(R.id.securityswitch).isEnabled());

        toggle.performClick();
        armed = Host.runStarted(SensorService.class);
        Notification n = shadowOf(notifications).getNotification(NOTIFICATION);
        // The saved intent behind the notification's first action runs tapToDeactivate directly,
        // which asks SensorService and then BothAlertService to stop.
        Intent action = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(tapToDeactivate.class, action).create().startCommand(0, 1);
        assertEquals(SensorService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(BothAlertService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        armed.destroy();
        assertFalse(Host.prefs().getBoolean("motionserviceOn", true));
        assertNull(text());
    }

    @Test
    public void aSingleSpikeDoesNotTriggerAndTravelTakesAWiderBand() {
        ServiceController<SensorService> home = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        move(home.get(), accelerometer, 15f, 9.81f);
        assertFalse(Host.prefs().getBoolean("antitheftactivate", false));
        move(home.get(), accelerometer, 10.5f, 10.5f);
        assertTrue(Host.prefs().getBoolean("antitheftactivate", false));
        home.destroy();

        // The home service is destroyed before the mode is changed and a new service is built.
        Host.prefs().edit().putInt("modekey", 5).commit();
        ServiceController<SensorService> travel = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        move(travel.get(), accelerometer, 10.5f, 10.5f);
        assertFalse(Host.prefs().getBoolean("antitheftactivate", false));
        travel.destroy();
    }

    /**
     * sendsms is called directly with a new GPSTracker; in mode 2 the text names the office and
     * adds the alternate number saved under sofficeno.
     */
    @Test
    public void theTextsNeedANameAndContactAndCarryTheModesAlternateNumber() {
        SensorService service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        service.gps = new GPSTracker(service);
        Host.prefs().edit().putInt("modekey", 2).putString("sofficeno", "0801234567").commit();
        // The device id is set to null, and the office text is still sent as expected.
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        service.sendsms();
        assertEquals("9876543210: Q-Anti Theft alert: John's mobile was lost at office. "
                + "Please reach John at alternate office contact number:0801234567", Host.lastText());

        // With mode 1 and an empty semail, the last recorded text must not contain home, whether
        // no new text is sent or the wording leaves it out.
        Host.prefs().edit().putInt("modekey", 1).putString("semail", "").commit();
        service.sendsms();
        assertFalse(Host.lastText().contains("home"));
    }
}
