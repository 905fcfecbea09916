/*
 * Robolectric tests of the PIN lock. They cover the switch and the drawer item that open the main
 * screen's PIN dialog, the checks the dialog runs before saving to NewPin, and the PinEntryView
 * gate shown at launch and when the alarm triggers. Tests reach the dialog through
 * main.setPinDialog and drive it with save(), which reads back the first field error. Preferences
 * seeded before the main activity is built decide whether it opens directly or finishes and starts
 * PinEntryView.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    @Before
    public void user() {
        Host.savedUser();
    }

    /** Types into the PIN dialog's fields and presses save; returns the dialog's error, if any. */
    static String save(Dialog dialog, String oldPin, String newPin, String confirm) {
        // Errors are cleared first, so an error left by an earlier save cannot be read as this
        // save's result.
        for (int id : new int[]{R.id.oldPin, R.id.newPin, R.id.confirmpin}) {
            ((EditText) dialog.findViewById(id)).setError(null);
        }
        ((EditText) dialog.findViewById(R.id.oldPin)).setText(oldPin);
        ((EditText) dialog.findViewById(R.id.newPin)).setText(newPin);
        ((EditText) dialog.findViewById(R.id.confirmpin)).setText(confirm);
        dialog.findViewById(R.id.savepin).performClick();
        // Fields are checked in the order old, new, confirm, and the first error found is
        // returned; null means no field reported one.
        for (int id : new int[]{R.id.oldPin, R.id.newPin, R.id.confirmpin}) {
            CharSequence error = ((EditText) dialog.findViewById(id)).getError();
            if (error != null) {
                return error.toString();
            }
        }
        return null;
    }

    /**
     * Turning the switch on opens the dialog with the old-PIN field hidden, and cancelling it
     * turns both the switch and its saved status off.
     */
    @Test
    public void theLockSwitchSetsAPinAndCancellingTurnsItOff() {
        AndroidAccelerometerExample1 main = Host.startMain();
        SwitchCompat lock = (SwitchCompat) main.findViewById(R.id.pinlockswitch);
        lock.performClick();
        assertEquals(View.GONE, main.setPinDialog.findViewById(R.id.oldPin).getVisibility());
        main.setPinDialog.cancel();
        // Idling lets the cancel handling run before the switch and the preference are checked.
        Host.idle(0);
        assertFalse(lock.isChecked());
        assertFalse(Host.prefs().getBoolean("PinLockswitchstatus", true));

        lock.performClick();
        Dialog dialog = main.setPinDialog;
        // A two-digit PIN fails the length check and a mismatched confirmation is rejected; only
        // 1234 typed twice saves, closes the dialog and turns the status on.
        assertEquals("Enter 4-Digit PIN", save(dialog, "", "12", "12"));
        assertEquals("PIN must be Same.", save(dialog, "", "1234", "1235"));
        assertNull(save(dialog, "", "1234", "1234"));
        assertFalse(dialog.isShowing());
        assertEquals("1234", Host.prefs().getString("NewPin", ""));
        assertTrue(Host.prefs().getBoolean("PinLockswitchstatus", false));
    }

    /**
     * With NewPin already set, the drawer's change item shows the old-PIN field, and a wrong
     * current PIN is rejected.
     */
    @Test
    public void theDrawerChangesThePinOnlyWithTheCurrentOne() {
        Host.prefs().edit().putString("NewPin", "1234").commit();
        AndroidAccelerometerExample1 main = Host.startMain();
        ((NavigationView) main.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.ND_Change_Pin, 0);
        Dialog dialog = main.setPinDialog;
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.oldPin).getVisibility());
        assertEquals("Incorrect Current Pin", save(dialog, "0000", "5678", "5678"));
        // resetpin clears the new-PIN field before the retry with the right current PIN.
        dialog.findViewById(R.id.resetpin).performClick();
        assertEquals("", ((EditText) dialog.findViewById(R.id.newPin)).getText().toString());
        assertNull(save(dialog, "1234", "5678", "5678"));
        assertEquals("5678", Host.prefs().getString("NewPin", ""));
    }

    /**
     * With the lock on, the main activity finishes at once and starts PinEntryView. A wrong PIN
     * keeps the gate open, and the right one starts the main screen with EXIT set to true, which
     * then opens without asking again.
     */
    @Test
    public void theSavedPinOpensTheMainScreenAndTheAlarmAsksForIt() {
        Host.prefs().edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        AndroidAccelerometerExample1 locked = Robolectric.buildActivity(AndroidAccelerometerExample1.class).setup().get();
        assertTrue(locked.isFinishing());
        Intent asked = shadowOf(locked).getNextStartedActivity();
        PinEntryView pin = Robolectric.buildActivity(PinEntryView.class, asked).setup().get();
        EditText pinText = (EditText) pin.findViewById(R.id.pinText);
        pinText.setText("9999");
        pin.findViewById(R.id.unlock).performClick();
        assertFalse(pin.isFinishing());
        pinText.setText("1234");
        pin.findViewById(R.id.unlock).performClick();
        Intent opened = shadowOf(pin).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("EXIT", false));
        AndroidAccelerometerExample1 main = Robolectric.buildActivity(AndroidAccelerometerExample1.class, opened).setup().get();
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.toggleButton2));

        // A triggered alarm through motionCaptured also starts PinEntryView; onDestroy is called
        // directly because the controller is not kept.
        SensorService service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        service.playSound(service, service.getAlarmUri());
        service.motionCaptured();
        assertEquals(PinEntryView.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        service.onDestroy();
    }

    /**
     * Forgot PIN starts the main screen with a PIN dialog that cannot be cancelled, and a new PIN
     * saves in it without the old one.
     */
    @Test
    public void forgotPinLeadsToASetPinDialogThatCannotBeCancelled() {
        Host.prefs().edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        PinEntryView pin = Robolectric.buildActivity(PinEntryView.class).setup().get();
        pin.findViewById(R.id.forgotPin).performClick();
        Intent opened = shadowOf(pin).getNextStartedActivity();
        AndroidAccelerometerExample1 main = Robolectric.buildActivity(AndroidAccelerometerExample1.class, opened).setup().get();
        assertFalse(shadowOf(main.setPinDialog).isCancelable());
        assertNull(save(main.setPinDialog, "", "4321", "4321"));
        assertEquals("4321", Host.prefs().getString("NewPin", ""));
    }

    /**
     * With the switch off, a stored PIN does not gate the launch and nothing else is started.
     */
    @Test
    public void withTheLockOffTheAppStartsStraightIn() {
        Host.prefs().edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", false).commit();
        AndroidAccelerometerExample1 main = Host.startMain();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
