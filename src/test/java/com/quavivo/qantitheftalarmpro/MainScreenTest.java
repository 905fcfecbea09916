/*
 * Robolectric tests of the main screen, AndroidAccelerometerExample1, and of what it opens. They
 * cover the licence check, permission requests, the first-run and SMS settings dialogs, the
 * switches, the mode, delay and tone pickers, and the navigation drawer with its links. Each test
 * builds the user with Host, starts the screen and acts on real views or menu items. It then
 * checks the resulting dialogs, toasts, started intents and stored preferences. The helpers at the
 * top give the contact picker a fake contacts provider and wrap drawer actions, text reads and
 * touches.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.devadvance.circularseekbar.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The phone's contacts, as the contact picker's result is read. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+91 (987) 654-3210", "Mom"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void drawer(AndroidAccelerometerExample1 main, int item) {
        ((NavigationView) main.findViewById(R.id.nvView)).getMenu().performIdentifierAction(item, 0);
        Host.idle(0);
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void touch(View view, int action, float x, float y) {
        // Both times are the current uptime, so the event has no duration; a meta state of 0 means
        // no modifier keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void startsIntoTheMainScreen() {
        Host.savedUser();
        AndroidAccelerometerExample1 a = Host.startMain();
        // A returning user starts with the alert off, home mode, the 15-second default delay and
        // the bundled tone.
        assertFalse(((ToggleButton) a.findViewById(R.id.toggleButton2)).isChecked());
        assertNotNull(a.findViewById(R.id.securityswitch));
        assertNotNull(a.findViewById(R.id.chargenotifyswitch));
        assertNotNull(a.findViewById(R.id.pinlockswitch));
        assertEquals("Home", text(a, R.id.modename));
        assertEquals("15 Secs", text(a, R.id.seekArcProgress));
        assertEquals("Default:Siren", text(a, R.id.tonename));
    }

    @Test
    public void withoutALicenceCheckLicenseRefusesAndCloses() {
        Host.savedUser();
        // With licenseChecked false, the main screen hands over to checkLicense and closes. The
        // test expects the licence server to say no here, so checkLicense shows the refusal, opens
        // nothing and leaves the flag false.
        Host.prefs().edit().putBoolean("licenseChecked", false).commit();
        AndroidAccelerometerExample1 a = Host.startMain();
        assertTrue(a.isFinishing());
        Intent check = nextStarted(a);
        assertEquals(checkLicense.class.getName(), check.getComponent().getClassName());
        checkLicense license = Robolectric.buildActivity(checkLicense.class, check).setup().get();
        assertTrue(license.isFinishing());
        assertEquals("This copy of Q Anti Theft is not licensed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(license));
        assertFalse(Host.prefs().getBoolean("licenseChecked", false));
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainOnlyWhileAndroidLetsIt() {
        Host.savedUser();
        // With location denied, the screen requests the permission before building its views,
        // which is why the toggle is still missing.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AndroidAccelerometerExample1 a = Host.startMain();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(asked, first.requestedPermissions);
        assertNull(a.findViewById(R.id.toggleButton2));
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // The first argument is the request code handed back with the denied result.
        ReflectionHelpers.ClassParameter<?>[] answer = {ReflectionHelpers.ClassParameter.from(int.class, 157),
                ReflectionHelpers.ClassParameter.from(Intent.class, denied)};
        // While Android would still show a rationale, the screen asks again and stays open; once
        // it would not, the screen gives up with a toast and finishes.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult", answer);
        assertFalse(a.isFinishing());
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult", answer);
        assertTrue(a.isFinishing());
        assertEquals("Kindly, give permissions to use all features of this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstRunAsksForTheSecuritySettings() {
        Host.newUser();
        // The name prefilled in the prompt is expected to come from this account's address,
        // keeping letters only and capitalised; an address without letters leaves it empty, as the
        // next test checks.
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("john.doe@gmail.com", "com.google"));
        AndroidAccelerometerExample1 a = Host.startMain();
        Dialog prompt = a.alertDialog;
        assertTrue(prompt.isShowing());
        // The first-run prompt cannot be cancelled and hides the two extra number fields.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("Security Settings", ((TextView) prompt.findViewById(R.id.SettingsTitle)).getText().toString());
        assertEquals("Johndoe", ((EditText) prompt.findViewById(R.id.semail)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.homeno).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.officeno).getVisibility());
        // The welcome toast only appears once the clock has moved, so two seconds pass before it
        // is checked.
        Host.idle(2);
        assertEquals("Welcome Johndoe\nPlease fill all the details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountNameWithoutLettersLeavesTheNameEmpty() {
        Host.newUser();
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("1234@gmail.com", "com.google"));
        AndroidAccelerometerExample1 a = Host.startMain();
        assertEquals("", ((EditText) a.alertDialog.findViewById(R.id.semail)).getText().toString());
    }

    @Test
    public void smsSettingsRefuseBadEntriesAndSaveGoodOnes() {
        Host.savedUser();
        // Registers the fake provider under the contacts authority, so the picked contact's URI
        // resolves to its one row.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AndroidAccelerometerExample1 a = Host.startMain();
        drawer(a, R.id.ND_action_smssettings);
        Dialog prompt = a.alertDialog;
        EditText name = (EditText) prompt.findViewById(R.id.semail);
        EditText phone = (EditText) prompt.findViewById(R.id.sphone);
        EditText home = (EditText) prompt.findViewById(R.id.homeno);
        EditText office = (EditText) prompt.findViewById(R.id.officeno);
        // Reset should empty the fields, so the first save meets a too-short name and a blank
        // phone and keeps the dialog open.
        prompt.findViewById(R.id.reset).performClick();
        assertEquals("", phone.getText().toString());
        name.setText("Jo");
        prompt.findViewById(R.id.save).performClick();
        assertEquals("Username length should be 3-16 characters ", name.getError().toString());
        assertEquals("Required", phone.getError().toString());
        assertTrue(prompt.isShowing());

        name.setText("john  smith");
        // The touch at x 10000 is expected to open the contact picker, whose result is then fed
        // back with a contact URI.
        touch(phone, MotionEvent.ACTION_UP, 10000, 10);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // The picked number comes back with only the plus sign and digits, its spaces, brackets
        // and dashes dropped.
        assertEquals("+919876543210", phone.getText().toString());
        home.setText("12345");
        office.setText("+919876543210");
        prompt.findViewById(R.id.save).performClick();
        // A five-digit number is refused, and an office number equal to the emergency contact is
        // refused as a duplicate.
        assertEquals("Enter valid contact number", home.getError().toString());
        assertEquals("Numbers are Same, Use Different Number!", office.getError().toString());
        assertTrue(prompt.isShowing());

        home.setText("0801234567");
        office.setText("");
        prompt.findViewById(R.id.save).performClick();
        assertFalse(prompt.isShowing());
        // A valid save stores the name with single spaces and capitalised words, fills the drawer
        // header and closes the dialog; an empty office number is allowed.
        assertEquals("John Smith", Host.prefs().getString("semail", ""));
        assertEquals("+919876543210", Host.prefs().getString("sphone", ""));
        assertEquals("0801234567", Host.prefs().getString("shomeno", ""));
        assertEquals("John Smith", text(a, R.id.nd_username));
        assertEquals("Emergency Contact: +919876543210", text(a, R.id.nd_emergencyContact));

        drawer(a, R.id.ND_action_smssettings);
        // Cancelling a reopened dialog without saving warns with a toast.
        a.alertDialog.cancel();
        Host.idle(0);
        assertEquals("Changes not saved ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSwitchesAreStoredAndComeBack() {
        Host.savedUser();
        Host.prefs().edit().putBoolean("chargerNotificationStatus", true).putString("NewPin", "1234").commit();
        AndroidAccelerometerExample1 a = Host.startMain();
        // Each switch click stores the new state and toasts it; a PIN is saved first for the PIN
        // lock switch.
        a.findViewById(R.id.securityswitch).performClick();
        assertEquals("SMS Alert : Off", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.chargenotifyswitch).performClick();
        assertEquals("Charger Notification : Off", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.pinlockswitch).performClick();
        assertEquals("Pin Lock : On", ShadowToast.getTextOfLatestToast());
        // Share and feedback go through a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        assertFalse(Host.prefs().getBoolean("SecuritySwitchStatus", true));
        assertFalse(Host.prefs().getBoolean("chargerNotificationStatus", true));
        assertTrue(Host.prefs().getBoolean("PinLockswitchstatus", false));

        // EXIT is the extra the PIN screen passes on success; the rebuilt screen reads the
        // switches back from the stored flags.
        AndroidAccelerometerExample1 again = Robolectric.buildActivity(AndroidAccelerometerExample1.class,
                new Intent().putExtra("EXIT", true)).setup().get();
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.securityswitch)).isChecked());
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.chargenotifyswitch)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.pinlockswitch)).isChecked());

        // With no name or phone stored, turning SMS alerts on opens the settings dialog instead,
        // and cancelling it leaves the switch off.
        Host.prefs().edit().putString("sphone", "").putString("semail", "").commit();
        again.findViewById(R.id.securityswitch).performClick();
        assertTrue(again.alertDialog.isShowing());
        again.alertDialog.cancel();
        Host.idle(0);
        assertFalse(Host.prefs().getBoolean("SecuritySwitchStatus", true));
    }

    @Test
    public void theModeIsChosenAndShown() {
        Host.savedUser();
        AndroidAccelerometerExample1 a = Host.startMain();
        a.findViewById(R.id.layoutmode).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = modes.getListView();
        // Picking the third item stores modekey 5 and shows Travel, so the stored key is not the
        // list position.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(5, Host.prefs().getInt("modekey", 0));
        assertEquals("Travel", text(a, R.id.modename));
    }

    @Test
    public void theSeekBarSetsTheActivationDelay() {
        Host.savedUser();
        AndroidAccelerometerExample1 a = Host.startMain();
        CircularSeekBar bar = (CircularSeekBar) a.findViewById(R.id.circularSeekBar1);
        // Touching the bottom centre of the bar shows 5 Mins while the finger is down but stores
        // progresskey 5 only on release. The top centre gives 0, shown as 15 Secs.
        float cx = bar.getWidth() / 2f;
        float bottom = bar.getHeight() - 15;
        touch(bar, MotionEvent.ACTION_DOWN, cx, bottom);
        assertEquals("5 Mins", text(a, R.id.seekArcProgress));
        assertEquals(-1, Host.prefs().getInt("progresskey", -1));
        touch(bar, MotionEvent.ACTION_UP, cx, bottom);
        assertEquals(5, Host.prefs().getInt("progresskey", -1));
        touch(bar, MotionEvent.ACTION_DOWN, cx, 15);
        touch(bar, MotionEvent.ACTION_UP, cx, 15);
        assertEquals("15 Secs", text(a, R.id.seekArcProgress));
        assertEquals(0, Host.prefs().getInt("progresskey", -1));
    }

    @Test
    public void theAlertToneIsPickedAndReset() {
        Host.savedUser();
        // With WRITE_SETTINGS denied through app ops, the tone row opens the system's
        // write-settings screen; once allowed, it opens the ringtone picker.
        AppOpsManager ops = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), Host.app().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        AndroidAccelerometerExample1 a = Host.startMain();
        a.findViewById(R.id.layouttone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted(a).getAction());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), Host.app().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        a.findViewById(R.id.layouttone).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Every data source gets media info, so the shadow player can prepare the picked tone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A picked tone turns defaultAlertTone off, becomes the system alarm default and is named
        // in the tone row; the drawer's default tone item switches back.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertFalse(Host.prefs().getBoolean("defaultAlertTone", true));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        assertEquals("Default 7", text(a, R.id.tonename));

        drawer(a, R.id.ND_Default_tone);
        assertTrue(Host.prefs().getBoolean("defaultAlertTone", false));
        assertEquals("Default:Siren", text(a, R.id.tonename));
    }

    /** Lets the drawer's slide run to its end, as the frames drawn on a phone would. */
    static void settle(DrawerLayout layout) {
        // The slide is driven by a scroller, so a second passes on the clock before computeScroll
        // applies the final position.
        Host.idle(1);
        layout.computeScroll();
        Host.idle(0);
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerAndMenuShareAndTell() {
        Host.savedUser();
        AndroidAccelerometerExample1 a = Host.startMain();
        DrawerLayout layout = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // The menu key opens the drawer and back closes it.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(layout);
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        a.onBackPressed();
        settle(layout);
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));

        drawer(a, R.id.ND_action_share);
        Intent share = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.sharethisappMessage), share.getStringExtra(Intent.EXTRA_TEXT));
        drawer(a, R.id.ND_action_addshortcut);
        // The shortcut request is sent as a broadcast, so it is read from the last broadcast sent.
        Intent shortcut = shadowOf(Host.app()).getBroadcastIntents().get(shadowOf(Host.app()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Q Anti Theft", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        drawer(a, R.id.ND_action_feedback);
        Intent mail = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        drawer(a, R.id.ND_action_about);
        assertEquals("Version 1.0", dialogText(R.id.VersionId));
        drawer(a, R.id.ND_faq);
        assertTrue(dialogText(R.id.helptext2).contains("2015 Vendor"));
        ShadowDialog.getLatestDialog().dismiss();
        // Help in the options menu opens the same help text as the drawer's FAQ.
        shadowOf(a).clickMenuItem(R.id.action_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(R.id.helptext2).contains("2015 Vendor"));
    }

    @Test
    public void rateAndTheSocialPagesOpenTheirAppOrTheWeb() {
        Host.savedUser();
        // checkActivities makes starting an intent that no activity handles fail, so only links
        // with a registered handler open. At first only a browser for https exists. After that, an
        // installed app that handles the market and fb schemes takes over the rate link and the
        // social page.
        shadowOf(Host.app()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        AndroidAccelerometerExample1 a = Host.startMain();

        drawer(a, R.id.ND_action_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.quavivo.qantitheftalarmpro", nextStarted(a).getDataString());
        drawer(a, R.id.ND_googleplus);
        assertEquals("https://plus.google.com/000000000000000000000/posts", nextStarted(a).getDataString());
        drawer(a, R.id.ND_facebook);
        assertEquals("https://www.facebook.com/ExampleAppPage", nextStarted(a).getDataString());
        drawer(a, R.id.ND_twitter);
        assertEquals("https://twitter.com/ExampleDevs", nextStarted(a).getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        pm.installPackage(facebook);
        ComponentName store = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        pm.addActivityIfNotPresent(store);
        IntentFilter apps = new IntentFilter(Intent.ACTION_VIEW);
        apps.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addDataScheme("market");
        apps.addDataScheme("fb");
        pm.addIntentFilterForActivity(store, apps);
        drawer(a, R.id.ND_action_rate);
        // With a handler for those schemes, rate opens the store's own link, and the page opens
        // through the app's link form, which wraps the web address.
        assertEquals("market://details?id=com.quavivo.qantitheftalarmpro", nextStarted(a).getDataString());
        drawer(a, R.id.ND_facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ExampleAppPage", nextStarted(a).getDataString());
    }
}
