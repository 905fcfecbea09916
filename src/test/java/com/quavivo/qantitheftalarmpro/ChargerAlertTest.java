/*
 * Robolectric tests for the charger alerts that drive them the way the phone would. Each test
 * sends power broadcasts to the app and runs the main looper, so receivers, dialogs and services
 * react as they would on a device. Every test starts from a saved user with charger notifications
 * on. Results are checked through Robolectric's shadows: what was started, stopped, played, shown
 * or texted. Beyond that, the tests read only the stored flags and the services' media players.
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
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargerAlertTest {

    @Before
    public void user() {
        // Runs before every test; turning chargerNotificationStatus on is what lets a plug-in
        // broadcast open the prompt.
        Host.savedUser();
        Host.prefs().edit().putBoolean("chargerNotificationStatus", true).commit();
    }

    static void power(String action) {
        Host.app().sendBroadcast(new Intent(action));
        // idle(0) runs only what is already queued on the main looper, so the broadcast is
        // delivered without moving the clock.
        Host.idle(0);
    }

    static String started() {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        // Each call takes the next entry off the shadow's queue of started activities, so an
        // assertion consumes it, and null means nothing more was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void pluggingInOpensThePromptOnlyWithTheSwitchOnAndNoAlertRunning() {
        // The prompt should appear only while no motion alert runs and the charger notification
        // switch is on, so each later case turns one of these off.
        power(Intent.ACTION_POWER_CONNECTED);
        assertEquals(alertcharger.class.getName(), started());
        Host.prefs().edit().putBoolean("motionserviceOn", true).commit();
        power(Intent.ACTION_POWER_CONNECTED);
        assertNull(started());
        Host.prefs().edit().putBoolean("motionserviceOn", false).putBoolean("chargerNotificationStatus", false).commit();
        power(Intent.ACTION_POWER_CONNECTED);
        assertNull(started());
    }

    @Test
    public void thePromptArmsEitherChargerAlertAndCloses() {
        // Each pass builds a fresh prompt, so the three buttons are tested separately; cancel must
        // close the prompt without starting any service.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            alertcharger prompt = Robolectric.buildActivity(alertcharger.class).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            Host.idle(0);
            assertTrue(prompt.isFinishing());
            Intent service = shadowOf(Host.app()).getNextStartedService();
            String expected = button == AlertDialog.BUTTON_POSITIVE ? chargerService.class.getName()
                    : button == AlertDialog.BUTTON_NEUTRAL ? BothAlertService.class.getName() : null;
            assertEquals(expected, service == null ? null : service.getComponent().getClassName());
        }
    }

    @Test
    public void theChargerAlertSoundsOnUnplugAndRearmsOnPlug() {
        // With a PIN saved and the lock on, unplugging should also bring up the PIN screen.
        Host.prefs().edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        ServiceController<chargerService> alert = Robolectric.buildService(chargerService.class).create().startCommand(0, 1);
        assertTrue(Host.prefs().getBoolean("chargerServiceOn", false));
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(alert.get().mMediaPlayer.isPlaying());
        assertEquals(PinEntryView.class.getName(), started());
        power(Intent.ACTION_POWER_CONNECTED);
        // Plugging back in starts ReactivateChargerService; running it should stop and restart
        // chargerService, then stop itself.
        ServiceController<ReactivateChargerService> reactivate = Host.runStarted(ReactivateChargerService.class);
        assertEquals(chargerService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(chargerService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(reactivate.get()).isStoppedBySelf());
        // Destroying the alert must clear its flag, silence the player and unregister its
        // receiver. The receiver check looks at the receivers registered for a disconnect
        // broadcast.
        alert.destroy();
        assertFalse(Host.prefs().getBoolean("chargerServiceOn", true));
        assertFalse(alert.get().mMediaPlayer.isPlaying());
        assertTrue(shadowOf(Host.app()).getReceiversForIntent(new Intent(Intent.ACTION_POWER_DISCONNECTED)).stream()
                .noneMatch(r -> r instanceof chargerService.ChargerReceiver));
    }

    @Test
    public void unpluggingTheMotionAndChargerAlertBeforeActivationEndsIt() {
        ServiceController<BothAlertService> alert = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1);
        assertTrue(Host.prefs().getBoolean("MotionchargerServiceOn", false));
        // After one virtual second, the countdown notification is expected to read 00:14.
        Host.idle(1);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Motion&Charger alert activates in 00:14",
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Unplugging before activation ends the alert with a toast instead of sounding it.
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alert Terminated"));
        assertTrue(shadowOf(alert.get()).isStoppedBySelf());
        alert.destroy();
        assertFalse(Host.prefs().getBoolean("MotionchargerServiceOn", true));
    }

    @Test
    public void afterActivationUnplugOrMovementSoundsTheAlarmOnceAndMovementTexts() throws Exception {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // A known GPS fix is needed for the map link in the text.
        Host.place(12.97, 77.59);
        ServiceController<BothAlertService> alert = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1);
        BothAlertService service = alert.get();
        // Waits in real seconds, running the looper, until the service listens to the
        // accelerometer; the test treats that as the alert being active.
        assertTrue(Host.await(20, () -> shadowOf(sensors).hasListener(service)));
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(service.mMediaPlayer.isPlaying());
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the alert is active, the countdown notification is expected to be gone.
        assertEquals(0, shadowOf(notifications).size());
        // Three readings at rest, 9.81 on z, followed by two sharp ones of 15 are fed in as
        // movement.
        for (float z : new float[]{9.81f, 9.81f, 9.81f, 15f, 15f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
        }
        assertTrue(Host.prefs().getBoolean("antitheftactivate", false));
        // The text is expected to go to the saved contact, with the saved name and the planted
        // coordinates in a maps link.
        assertTrue(Host.await(25, () -> Host.lastText().contains("maps")));
        assertEquals("9876543210: Q Anti Theft alert: John's mobile last found at https://maps.google.com/maps?q=12.97,77.59",
                Host.lastText());
        alert.destroy();
    }

    @Test
    public void withTheAlarmStreamMutedBothAlertsStillSound() {
        ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        ServiceController<chargerService> charger = Robolectric.buildService(chargerService.class).create().startCommand(0, 1);
        shadowOf(charger.get().mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(charger.get().mMediaPlayer.isPlaying());
        charger.destroy();

        BothAlertService both = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1).get();
        shadowOf(both.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        both.playSound(both, both.getAlarmUri());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (float z : new float[]{9.81f, 9.81f, 9.81f, 15f, 15f}) {
            both.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
        }
        assertTrue(both.mMediaPlayer.isPlaying());
    }

    @Test
    public void theMainScreenShowsARunningChargerAlertAndItsToggleStopsIt() {
        // One pass per flag: the toggle should show the alert as on and disable the PIN lock
        // switch, and one click should stop the matching service, clear the flag and enable the
        // switch again.
        for (String flag : new String[]{"chargerServiceOn", "MotionchargerServiceOn"}) {
            Host.prefs().edit().putBoolean(flag, true).commit();
            AndroidAccelerometerExample1 main = Host.startMain();
            ToggleButton toggle = (ToggleButton) main.findViewById(R.id.toggleButton2);
            assertTrue(toggle.isChecked());
            assertFalse(main.findViewById(R.id.pinlockswitch).isEnabled());
            toggle.performClick();
            assertFalse(Host.prefs().getBoolean(flag, true));
            assertTrue(main.findViewById(R.id.pinlockswitch).isEnabled());
            String stopped = flag.equals("chargerServiceOn") ? chargerService.class.getName() : BothAlertService.class.getName();
            assertEquals(stopped, shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        }
    }
}
