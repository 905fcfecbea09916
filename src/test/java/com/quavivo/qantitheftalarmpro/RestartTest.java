/*
 * Robolectric tests of what happens on boot, on phone state changes and when the SIM is changed. A
 * boot broadcast starts GpsSms. Depending on the saved state, it texts a new SIM serial or, after
 * a triggered alarm, the restart place, and then stops itself. On the main screen a saved
 * IsSIMchanged flag raises a dialog that either adopts the new SIM or only clears the flag. A
 * ringing call stops an armed SensorService, and idle starts it again.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    /**
     * Serial set on the shadow TelephonyManager so that it differs from the serial saved for the
     * user; texts and preferences are compared with it.
     */
    static final String NEW_SIM = "8991000000000000001";

    @Before
    public void user() {
        Host.savedUser();
    }

    static void newSim() {
        TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber(NEW_SIM);
        shadowOf(tm).setSimOperatorName("Jio");
    }

    /**
     * Sends the boot broadcast, runs the posted work, then runs the GpsSms service the receiver
     * started and returns its controller.
     */
    static ServiceController<GpsSms> boot() {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(0);
        return Host.runStarted(GpsSms.class);
    }

    /**
     * Sends the phone state broadcast with the given state in EXTRA_STATE and runs the posted
     * work.
     */
    static void phone(String state) {
        Host.app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        Host.idle(0);
    }

    /**
     * At boot with another SIM, the SIM-changed flag is set, both the motion and charger service
     * flags are cleared, the text ends with the new serial and the service stops itself.
     */
    @Test
    public void aBootWithAnotherSimTextsTheNewSerial() {
        Host.prefs().edit().putBoolean("motionserviceOn", true).putBoolean("chargerServiceOn", true).commit();
        newSim();
        ServiceController<GpsSms> run = boot();
        assertTrue(Host.prefs().getBoolean("IsSIMchanged", false));
        assertFalse(Host.prefs().getBoolean("motionserviceOn", true));
        assertFalse(Host.prefs().getBoolean("chargerServiceOn", true));
        // Only the start and the end are compared, since the middle of the text is not fixed by
        // the test.
        assertTrue(Host.lastText().startsWith("9876543210: Q Anti Theft alert: John's mobile SIM has been changed today at "));
        assertTrue(Host.lastText().endsWith("Current SimSerialNo:" + NEW_SIM));
        assertTrue(shadowOf(run.get()).isStoppedBySelf());
    }

    /**
     * A boot with antitheftactivate set texts the restart with the place from Host.place, and the
     * flag is cleared afterwards.
     */
    @Test
    public void aBootAfterTheAlarmTextsTheRestartAndThePlace() {
        Host.place(12.97, 77.59);
        Host.prefs().edit().putBoolean("antitheftactivate", true).commit();
        boot();
        assertEquals("9876543210: Q Anti Theft alert: John's lost mobile was restarted today at "
                + "https://maps.google.com/maps?q=12.97,77.59", Host.lastText());
        assertFalse(Host.prefs().getBoolean("antitheftactivate", true));
    }

    /**
     * An empty sphone leaves no one to text, so nothing is recorded, yet the flag is still cleared
     * and the service stops itself.
     */
    @Test
    public void aBootAfterTheAlarmWithNoContactSavedTextsNothing() {
        Host.prefs().edit().putBoolean("antitheftactivate", true).putString("sphone", "").commit();
        ServiceController<GpsSms> run = boot();
        assertEquals("", Host.lastText());
        assertFalse(Host.prefs().getBoolean("antitheftactivate", true));
        assertTrue(shadowOf(run.get()).isStoppedBySelf());
    }

    /**
     * With the same SIM and no alarm, nothing is texted and the SIM-changed flag stays false.
     */
    @Test
    public void aBootWithTheSameSimAndNoAlarmTextsNothing() {
        Host.place(12.97, 77.59);
        boot();
        assertEquals("", Host.lastText());
        assertFalse(Host.prefs().getBoolean("IsSIMchanged", true));
    }

    /**
     * Yes stores the new serial and operator as the defaults and shows both in the drawer's SIM
     * fields.
     */
    @Test
    public void yesToTheSimChangedDialogMakesTheNewSimTheDefault() {
        Host.prefs().edit().putBoolean("IsSIMchanged", true).commit();
        newSim();
        AndroidAccelerometerExample1 main = Host.startMain();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertFalse(Host.prefs().getBoolean("IsSIMchanged", true));
        assertEquals(NEW_SIM, Host.prefs().getString("SIMSerialNumberAtFirst", ""));
        assertEquals("Jio", Host.prefs().getString("SimOperator", ""));
        assertEquals("SIM Serial: " + NEW_SIM, ((TextView) main.findViewById(R.id.nd_SimSerial)).getText().toString());
        assertEquals("SIM Operator: Jio", ((TextView) main.findViewById(R.id.nd_SimOperator)).getText().toString());
    }

    /**
     * No clears the flag but keeps the serial saved first; once the saved serial and operator are
     * removed, the next start of the main screen saves the current operator under SimOperator.
     */
    @Test
    public void noOnlyClearsTheFlagAndALaterRunStoresTheOperatorWhereItIsRead() {
        Host.prefs().edit().putBoolean("IsSIMchanged", true).commit();
        newSim();
        Host.startMain();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        assertFalse(Host.prefs().getBoolean("IsSIMchanged", true));
        assertEquals("8991101200003204510", Host.prefs().getString("SIMSerialNumberAtFirst", ""));

        Host.prefs().edit().remove("SIMSerialNumberAtFirst").remove("SimOperator").commit();
        Host.startMain();
        assertEquals("Jio", Host.prefs().getString("SimOperator", ""));
    }

    /**
     * A ringing call with nothing armed stops no service; while armed it stops SensorService and
     * sets isRinging, and idle starts the service again, clears isRinging and shows the
     * reactivation toast.
     */
    @Test
    public void aCallPausesTheArmedMotionAlertAndIdleRestartsIt() {
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(Host.app()).getNextStoppedService());

        AndroidAccelerometerExample1 main = Host.startMain();
        ((ToggleButton) main.findViewById(R.id.toggleButton2)).performClick();
        ServiceController<SensorService> armed = Host.runStarted(SensorService.class);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(SensorService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(Host.prefs().getBoolean("isRinging", false));
        armed.destroy();
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // The restarted service is run and destroyed at once, before the preference and the toast
        // are checked.
        Host.runStarted(SensorService.class).destroy();
        assertFalse(Host.prefs().getBoolean("isRinging", true));
        assertEquals("Q Anti Theft Motion alert Re-activated due to Incoming Call", ShadowToast.getTextOfLatestToast());
    }
}
