/*
 * Runs the main screen of a motion and charger anti-theft alarm. Startup passes through a chain of
 * checks: runtime permissions one at a time, then a license flag, then an optional PIN screen.
 * Only after that does createContentView build the layout and bind every view field. Nearly all
 * state lives in the "PREFS_NAME" shared preferences, read through the shared settings/editor
 * pair; every switch handler writes its key at once. The main toggle starts or stops
 * SensorService, chargerService or BothAlertService. Two receivers run alongside it:
 * NetworkChangeReceiver uploads a one-time JSON of device details on the first connection, and
 * broadcastReceiver shows countdown text sent by SensorService.
 */
package com.quavivo.qantitheftalarmpro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.devadvance.circularseekbar.CircularSeekBar;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields below stay null until createContentView runs. Methods that touch views
 * therefore must not run when CheckBeforeContentView has finished the activity early or when
 * permissions are still pending.
 */
public class AndroidAccelerometerExample1 extends AppCompatActivity  {

    /**
     * Log tag used by the ringtone picker path only; the rest of the class logs under ad hoc tags.
     */
    private static final String LOG_Activity="AndroidAccelemeter1";
    // Contact Picker
    private static final int PICK_CONTACT = 0;
    // Ringtone Picker
    private static final int TONE_PICKER = 1;

    /**
     * Opened in onCreate with mode 0 (private). savePreferences and saveactivatepreferences
     * reassign this field to the same file and use their own local editors, so writes from both
     * paths land in the same preferences.
     */
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    /**
     * temp_text remembers which of the three number fields opened the contact picker, so that
     * onActivityResult can write the picked number back into that field.
     */
    public EditText semail,sphone,shomeno,sofficeno,temp_text;
    Context _context;
    Activity _activity;
    CoordinatorLayout Clayout;

	/**
	 * Rebuilt on every changePINDialogMethod call, so it always refers to the most recently opened
	 * set or change PIN dialog.
	 */
	public Dialog setPinDialog;

    /**
     * The contact details dialog built by pdialog. onDestroy dismisses it if it was ever created,
     * so a showing dialog is not left attached to a destroyed window.
     */
    Dialog alertDialog;
    public FrameLayout alphaseekbar;
    public Vibrator v;

    /**
     * Mirrors the "mainOn" preference. motionAlertOn and motionAlertOff keep the field and the key
     * in step.
     */
    public boolean mainOn;

    CircularSeekBar seekbar;

    public Toolbar toolbar;
    public Button save,reset;
    private Button resetpin,savepin;
    public TextView modename;
    public TextView tonename;

    /**
     * modevalue is the stored code for a sensitivity mode (1, 2 or 5) and modelevel is the code
     * last read from "modekey". The codes map to list positions 0, 1 and 2 in selected.
     */
    public int modevalue;
    public int modelevel;
    public int selected;
    public int packagevcode;

    /**
     * modekey holds the preference key name and is passed into savemodepreferences. gettouchID
     * records which path opened the contact dialog: "settingsms" from the SMS switch, "menusms"
     * from the drawer. canceltoast branches on it.
     */
    public String modekey="modekey";
    public String gettouchID="settingsms";
    /**
     * Mirrors the SMS alert switch. switchon reads it to decide whether a GPS check is needed
     * before arming.
     */
    public boolean secureswitch;

    /**
     * Display labels indexed by list position: 0 = code 1, 1 = code 2, 2 = code 5.
     */
    final CharSequence[] modes = {
            "Home", "Office", "Travel"
    };
    public ToggleButton toogleswitch;
    public SwitchCompat securityswitch,chargenotifyswitch,pinlockswitch;
    public LinearLayout layoutcharger,layouttone,layoutmode;
    public LinearLayout seekbarblocklayout;
    private LinearLayout alphasettings;
    public TextView progresstext,countdowntimer;
    private TextView SettingsTitle,noteforAlternatecontacts,altcontactText,LockPinTitle;
    private EditText oldPin,newPin,confirmpin;

    /**
     * Last value reported by the circular seekbar. It is written to "progresskey" only when the
     * finger lifts, not on every change.
     */
    public int progresstime;

    private Animation shake;

    public Context context;

    private String CapitalizedName;
    /**
     * The four runtime permissions, requested one per round in this order by
     * CheckAndRequestPermission.
     */
    String Permission1;
    String Permission2;
    String Permission3;
    String Permission4;
    /**
     * Set by getUsername from the first account's local part. It stays empty when there is no
     * account or the local part has no letters, and callers test for that.
     */
    String capitalemailname="";


    public String email,nd_usernamepref,nd_emergencyContactpref,nd_SimSerialpref,nd_SimOpeatorpref;
    public String phone;
    public TextView nd_SimSerial,nd_username,nd_emergencyContact,nd_SimOperator;

    public boolean antitheftactivatestate;
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * The three service flags are loaded from preferences by loadServiceDetails. checkServiceOnOff
     * is true when any of them is true.
     */
    private boolean motionserviceOn,MotionchargerServiceOn,chargerServiceOn,checkServiceOnOff;
    /**
     * Set in onStop only when no service was running. onResume rebuilds the toggle only after such
     * a stop, not on the first resume that follows onCreate.
     */
    private boolean OnPauseLoaded=false;
    private boolean licenseChecked=false;

    /*Broadcast receiver*/
    private NetworkChangeReceiver receiver;

    private static final String LOG_TAG = "CheckNetworkStatus";
    /**
     * Tracks the last known connectivity state, so the upload check runs once per change from
     * offline to connected and not on every broadcast.
     */
    private boolean isConnected = false;
    private String user_email="";
    private Toast ActivateToast=null;
    private Toast DeactivateToast=null;

    /**
     * Collects the device fields for PostData. put replaces existing keys, so a retry on a later
     * connection overwrites the fields rather than adding to them.
     */
    private JSONObject jsonObject = new JSONObject();

    /**
     * While the first-run contact dialog is open, an invalid-tone warning is not shown at once. It
     * is parked in toastinvalidStatus and shown after the details are saved.
     */
    Boolean getOnsmscreateStatus=false;
    Boolean toastinvalidStatus=false;
    String toastInvalid="Invalid Tone! Please Change Tone";
    /**
     * true means the built-in siren is the alert tone. false means the system default alarm tone,
     * chosen through the picker, is used.
     */
    public Boolean AlertTonePref=true;
    public boolean firstRunDone=false;
    public Boolean secondRunDone=false;

    public Toast SMSOnToast = null,SMSOffToast = null;
    public Toast PinLockOnToast = null,PinLockOffToast = null;
    public Toast ChargeNotifyOnToast= null,ChargeNotifyOffToast = null;

	public boolean PinLockswitchstatus=false;
    private String SIMSerialNumberAtFirst;
    private String loadSIMserial;
    /**
     * Def holds the real ToggleButton. Fake holds a plain button, shown in its place on resume
     * while a service is running.
     */
    private LinearLayout LL_togglebuttonFake;
    private LinearLayout LL_togglebuttonDef;

    private Button toogleButton2Fake;
    private TelephonyManager tm;

    public boolean securityswitchstatus;
    public Boolean chargerNotificationStatus=true;

    View navi_header;
    /**
     * Reflects whether broadcastReceiver is registered. It is set or cleared by registerReciever
     * and unregisterReciever.
     */
    public boolean registerReciever;
    Handler handler;

    /**
     * Read from "IsSIMchanged" in createContentView. It becomes true only through code outside
     * this class, and SIMChangedAlert resets it.
     */
    Boolean IsSIMchanged=false;
    AlertDialog.Builder SCAlertDB;
    AlertDialog SCAlertDialog;

	Toast PermissionWanted=null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Preferences are opened before the permission check because CheckBeforeContentView reads
        // them as soon as every permission is held.
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor = settings.edit();

        _context=this;
		_activity=this;
        // The permission names must be set before CheckAndRequestPermission, since checkPermission
        // and requestPermission read these fields.
        Permission1="android.permission.SEND_SMS";
        Permission2="android.permission.GET_ACCOUNTS";
        Permission3="android.permission.ACCESS_FINE_LOCATION";
        Permission4="android.permission.READ_PHONE_STATE";

        // No layout is set here. The screen is built only once every permission is granted, or at
        // once on API 22 and below, and possibly later from onRequestPermissionsResult.
        CheckAndRequestPermission();

	}

    /**
     * Picks one of five outcomes in priority order. Unlicensed opens checkLicense. An EXIT extra
     * shows the screen. A Forgot_Setpin extra shows the screen plus a set-PIN dialog. No saved PIN
     * or lock off shows the screen. Otherwise it opens PinEntryView. Example: NewPin "1234", lock
     * on and no extras opens the PIN entry screen and finishes this one. The local
     * PinLockswitchstatus hides the field of the same name.
     */
    private void CheckBeforeContentView() {
        String CheckNullPinNumber=settings.getString("NewPin", "");
        boolean PinLockswitchstatus=settings.getBoolean("PinLockswitchstatus",false);
        licenseChecked=settings.getBoolean("licenseChecked",false);
        Log.v("AAExampl1", "licenseChecked " + licenseChecked);
        Log.v("motionCaptured", "PinNumber " + CheckNullPinNumber + "PinLockswitchstatus " + PinLockswitchstatus);

        if(!licenseChecked){
            Intent licenseIntent=new Intent(this,checkLicense.class);
            // REORDER_TO_FRONT brings an existing checkLicense instance forward instead of
            // stacking a new one. finish then removes this screen from the back stack.
            licenseIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(licenseIntent);
            finish();
        }
        else
        if(getIntent().getBooleanExtra("EXIT", false)){
            createContentView();
            Log.v("createContentView","EXIT");
        }
        else
        if(getIntent().getBooleanExtra("Forgot_Setpin", false)){
            // The dialog is made non-cancelable so the user must enter a new PIN. Its cancel
            // listener would touch pinlockswitch, which is not bound until createContentView runs.
            SetPinDialogMethod();
            setPinDialog.setCancelable(false);
            createContentView();
            Log.v("createContentView","Forgot_Setpin");
        }
        else
        if(CheckNullPinNumber.equals("") || PinLockswitchstatus==false){
            Log.v("createContentView","Normal PinLock On");
            createContentView();
        }
        else
        {
            // With a PIN saved and the lock on, this screen hands off to PinEntryView and
            // finishes, so the settings screen is never built until the PIN screen returns.
            Intent pinIntent=new Intent(this,PinEntryView.class);
            pinIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(pinIntent);
            Log.v("createContentView","Normal PinLock On");
            finish();
        }
    }

    private void createContentView() {
        phone = settings.getString("sphone", "");
        email = settings.getString("semail", "");
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // FIRST_RUN and SECOND_RUN select one of three start-up paths. A fresh install seeds every
        // default. An install with FIRST_RUN but not SECOND_RUN gets only the later-added
        // defaults. Any later run only fills a missing SIM snapshot.
        firstRunDone = settings.getBoolean("FIRST_RUN", false);
        secondRunDone = settings.getBoolean("SECOND_RUN", false);
        handler=new Handler();


            // On a fresh install every key the screen and services read is seeded, including the
            // current SIM serial and operator as the baseline. SECOND_RUN is set too, so the
            // middle branch never runs on this install.
            if (!firstRunDone) {

                SIMSerialNumberAtFirst = tm.getSimSerialNumber();
                Log.v("SIMSerialNumber", "SIMSerialNumberAtFirst " + SIMSerialNumberAtFirst);
                editor.putBoolean("FIRST_RUN", true);
                editor.putBoolean("SecuritySwitchStatus", false);
                editor.putBoolean("PinLockswitchstatus", false);
                editor.putBoolean("antitheftactivate", false);
                editor.putInt("modekey", 1);
                editor.putInt("progresskey", 0);
                editor.putBoolean("mainOn", false);
                editor.putString("SIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
                editor.putBoolean("jsonuploadstatus", false);
                editor.putBoolean("defaultAlertTone", true);
                editor.putBoolean("chargerNotificationStatus", true);
                editor.putBoolean("MotionchargerServiceOn", false);
                editor.putBoolean("chargerServiceOn", false);
                editor.putBoolean("motionserviceOn", false);
                editor.putBoolean("IsSIMchanged", false);
                editor.putString("SimOperator", tm.getSimOperatorName());
                editor.putBoolean("SECOND_RUN", true);
                editor.commit();
            }
            else
            {
                // Installs that already have FIRST_RUN but lack SECOND_RUN receive only the tone
                // and charger defaults; no other key is touched.
                if (!secondRunDone) {
                    editor.putBoolean("SECOND_RUN", true);
                    editor.putBoolean("defaultAlertTone", true);
                    editor.putBoolean("chargerNotificationStatus", true);
                    editor.commit();

                } else {
                    loadSIMserial = settings.getString("SIMSerialNumberAtFirst", "");
                    // An empty snapshot, for example when no SIM was readable at first run, is
                    // taken again on each launch until a serial is stored.
                    if (loadSIMserial.isEmpty()) {
                        SIMSerialNumberAtFirst = tm.getSimSerialNumber();
                        editor.putString("SIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
                        editor.putString("SimOperator", tm.getSimOperatorName());
                        editor.commit();
                        Log.v("init", "SIMSerialNumberAtFirst" + SIMSerialNumberAtFirst);

                    }
                }
            }

        // The layout is set after the preferences are seeded, so the reads below see the defaults
        // from this launch.
        setContentView(R.layout.layouttest);
        countdowntimer=(TextView)findViewById(R.id.countdowntimer);
        v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The default of true only applies if the key is missing; the first-run branch has already
        // written false.
        mainOn = settings.getBoolean("mainOn", true);
        IsSIMchanged=settings.getBoolean("IsSIMchanged",false);

        mDrawer=(DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navigation_drawer_24dp);
        drawerToggle=setupDrawerToggle();
        // The toggle listens for drawer open and close so the toolbar icon follows the drawer
        // state; onPostCreate later syncs it.
        mDrawer.setDrawerListener(drawerToggle);
        NavigationView nvDrawer = (NavigationView) findViewById(R.id.nvView);
        setupDrawerContent(nvDrawer);

        // The header at index 0 holds the username, SIM and emergency contact labels filled below.
        navi_header=nvDrawer.getHeaderView(0);

        // No saved name or number forces the contact dialog. It depends on handler, assigned
        // above, for its delayed welcome toast.
        if (phone.equals("") && email.equals("")) {
            GetSmsoncreate();
        }
        shake= AnimationUtils.loadAnimation(this, R.anim.shake);

        nd_username=(TextView) navi_header.findViewById(R.id.nd_username);
        nd_SimSerial=(TextView) navi_header.findViewById(R.id.nd_SimSerial);
        nd_SimOperator=(TextView) navi_header.findViewById(R.id.nd_SimOperator);
        nd_emergencyContact=(TextView) navi_header.findViewById(R.id.nd_emergencyContact);

        nd_usernamepref=settings.getString("nd_usernamepref", "");
        nd_emergencyContactpref=settings.getString("nd_emergencyContactpref","");
        nd_SimSerialpref=settings.getString("SIMSerialNumberAtFirst","");
        nd_SimOpeatorpref=settings.getString("SimOperator","");
        // The header is filled only when both name and contact are saved. The SIM lines also need
        // a stored serial; otherwise they keep their layout visibility.
        if(!nd_usernamepref.equals("") && !nd_emergencyContactpref.equals(""))
        {
            nd_username.setTypeface(Typeface.SERIF);
            nd_username.setText(nd_usernamepref);
            if(!nd_SimSerialpref.equals("")) {
                nd_SimSerial.setTypeface(Typeface.SERIF);
                nd_SimOperator.setTypeface(Typeface.SERIF);
                nd_SimSerial.setVisibility(View.VISIBLE);
                nd_SimOperator.setVisibility(View.VISIBLE);
                nd_SimSerial.setText("SIM Serial: " + nd_SimSerialpref);
                nd_SimOperator.setText("SIM Operator: " + nd_SimOpeatorpref);
            }
            nd_emergencyContact.setTypeface(Typeface.SERIF);
            nd_emergencyContact.setText("Emergency Contact: " + nd_emergencyContactpref);
        }

        // All views are looked up before the setup calls below, which read or change them straight
        // away.
        LL_togglebuttonFake=(LinearLayout)findViewById(R.id.LL_togglebuttonFake);
        LL_togglebuttonDef=(LinearLayout)findViewById(R.id.LL_togglebuttonDef);
        toogleButton2Fake=(Button)findViewById(R.id.toogleButton2Fake);
        toogleswitch = (ToggleButton) findViewById(R.id.toggleButton2);
        securityswitch = (SwitchCompat) findViewById(R.id.securityswitch);
        chargenotifyswitch = (SwitchCompat) findViewById(R.id.chargenotifyswitch);
        pinlockswitch=(SwitchCompat)findViewById(R.id.pinlockswitch);
        layoutcharger = (LinearLayout) findViewById(R.id.layoutcharger);
        layouttone = (LinearLayout) findViewById(R.id.layouttone);
        layoutmode = (LinearLayout) findViewById(R.id.layoutmode);
        seekbarblocklayout=(LinearLayout)findViewById(R.id.seekbarblocklayout);
        alphasettings=(LinearLayout)findViewById(R.id.alphasettings);
        alphaseekbar=(FrameLayout)findViewById(R.id.alphaseekbar);

        context=getApplicationContext();
        // Order matters. seekarc1 loads progressvalue, which motionAlertOn reads. tooglebutton1
        // may call disablelayout, which needs the switches found above. Each setup call restores
        // its saved state before it attaches its listener, so restoring does not fire the toggle
        // handlers.
        seekarc1();
        tooglebutton1();
        security();
		pinlocker();
        tone();
        ChargerNotification();
        mode();

        // Runs after mode(), which binds the modename label this call writes to.
        loadmodepreferences();

        Log.v("PinLock off","oncreate" + settings.getBoolean("PinLockswitchstatus", false));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        // Registered for connectivity changes until onDestroy unregisters it. A sticky broadcast
        // may trigger the upload check at once.
        registerReceiver(receiver, filter);

        try {
            // Any failure while building the SIM change prompt is ignored, so the screen still
            // opens.
            if(IsSIMchanged){
                SIMChangedAlert();
            }
        }catch (Exception e){

        }

        Log.v("getNetworkCountryIso", " " + tm.getNetworkCountryIso());
        Log.v("getSimOperatorName", " " + tm.getSimOperatorName());
    }

    /**
     * Builds a non-cancelable prompt so the user must choose. Yes stores the current SIM serial
     * and operator as the new baseline and updates the header. Both buttons clear IsSIMchanged, so
     * the prompt does not return on the next launch.
     */
    private void SIMChangedAlert() {
        SCAlertDB = new AlertDialog.Builder(this);
        SCAlertDB.setCancelable(false);
        SCAlertDB.setTitle(getResources().getString(R.string.SIMchangeIdentified));
        SCAlertDB.setMessage(getResources().getString(R.string.SimCI_message));
        SCAlertDB.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                nd_SimSerialpref = tm.getSimSerialNumber();
                nd_SimOpeatorpref = tm.getSimOperatorName();
                editor.putString("SIMSerialNumberAtFirst",nd_SimSerialpref );
                editor.putString("SimOperator", nd_SimOpeatorpref);
                editor.putBoolean("IsSIMchanged",false);
                editor.commit();

                nd_SimSerial.setText("SIM Serial: " + nd_SimSerialpref);
                nd_SimOperator.setText("SIM Operator: " + nd_SimOpeatorpref);

                Log.v("getSimSerialNumber", " " + tm.getSimSerialNumber() + " simOperator " + tm.getSimOperatorName());
                Toast.makeText(getApplicationContext(),"Default SIM details Updated",Toast.LENGTH_LONG).show();
                Toast.makeText(getApplicationContext(), "Sl "+tm.getSimSerialNumber()+ "op "+tm.getSimOperatorName(),Toast.LENGTH_LONG).show();
                SCAlertDialog.dismiss();
            }
        });
        SCAlertDB.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("IsSIMchanged",false);
                editor.commit();
                SCAlertDialog.dismiss();
            }
        });
        SCAlertDialog = SCAlertDB.create();
        SCAlertDialog.show();
    }

    /**
     * Refreshes the three service flags from preferences. Every decision about which service runs
     * goes through this call first.
     */
    public void loadServiceDetails() {
        motionserviceOn = settings.getBoolean("motionserviceOn", false);
        MotionchargerServiceOn = settings.getBoolean("MotionchargerServiceOn", false);
        chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
        Log.v("AndroidAccelemeter1","M " + motionserviceOn + "MC " + MotionchargerServiceOn + "C " + chargerServiceOn);
    }

    /**
     * The else-if tests the exact complement of the if, so one of the two branches always runs and
     * checkServiceOnOff is always refreshed.
     */
    private void checkBgServiceOn() {
        loadServiceDetails();
        if(motionserviceOn || MotionchargerServiceOn || chargerServiceOn) {
            checkServiceOnOff=true;
        }
        else if (!motionserviceOn && !MotionchargerServiceOn && !chargerServiceOn) {
            checkServiceOnOff=false;
        }
    }
    /**
     * getUsername runs first because it sets user_email; with no account nothing is uploaded. Each
     * "key:value" string is split at ':' and only pairs with two or more pieces are stored.
     * Example: an empty IMEI gives "user_imei:", which splits into one piece and is skipped. A
     * null value becomes the text "null" and is stored.
     */
    private void getDeviceInfo() {
        getUsername();

        if(!user_email.equals("")) {
            Log.v("user_email","user_email " + user_email);
            String user_model = Build.MODEL;
            String user_brand = Build.BRAND;
            String user_imei = tm.getDeviceId();
            String user_simserial = tm.getSimSerialNumber();
            String user_networkCountry = tm.getNetworkCountryIso();
            String user_simoperator = tm.getSimOperatorName();
            String[] split_SertConfig = {"user_email:" + user_email, "user_model:" + user_model, "user_brand:" + user_brand,
                    "user_imei:" + user_imei, "user_simserial:" + user_simserial, "user_networkCountry:" + user_networkCountry,
                    "user_simoperator:" + user_simoperator, "isLicense_Verified:" + licenseChecked
            };

            for (String keyValuePairs : split_SertConfig) {
                String entry[] = keyValuePairs.split(":");//split the pairs to get key and value
                if (entry.length > 1) {

                    String sKey = entry[0];
                    String sValue = entry[1];
                    try {
                        jsonObject.put(sKey, sValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            Log.v("Final JSON Object", "" + jsonObject.length());

            // The POST runs on an AsyncTask thread, because network access on the main thread is
            // refused on current Android. No arguments are passed and PostData reads jsonObject
            // instead.
            new ExecuteTask().execute();
        }
    }

	/**
	 * Displays the delay while dragging: 0 shows "15 Secs", any other value n shows "n Mins". For
	 * example, progress 3 shows "3 Mins". The value is persisted only when the finger lifts.
	 */
	public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
			progresstime=progress;
			if(progress==0){
				progresstext.setText("15 Secs");
				progresstime=progress;
			}
			else{
				progresstime = progress;
				progresstext.setText(progress + " Mins");
			}
		}

		public void onStartTrackingTouch(CircularSeekBar seekBar) {
		}

		public void onStopTrackingTouch(CircularSeekBar seekBar) {
			Log.v("Stop track", "Stop track");
			// Saves and then reloads at once, so progressvalue, which motionAlertOn reads, matches
			// what was just stored.
			saveprogresspreferences();
			loadprogresspreferences();
		}

	}

    /**
     * Looks up the installed app package. At or above the version threshold the page opens through
     * the app's web-modal URI; below it, through the older page URI. If the package is missing,
     * NameNotFoundException sends the plain web URL to any browser.
     */
    private void openFacebookIntent() {
        String facebookUrl ="https://www.facebook.com/ExampleAppPage";
        try {
            PackageInfo fb_install=getPackageManager().getPackageInfo("com.facebook.katana", 0);
            int versionCode = fb_install.versionCode;

            if (versionCode >= 3002850) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + "ExampleAppLegacy")));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.v("catch","facebook");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }

    /**
     * setPackage limits the intent to the named app. When that app is absent,
     * ActivityNotFoundException falls back to the same URL without a package, so any browser can
     * open it.
     */
    public void openGooglePlus() {

        String gprofileURL = "https://plus.google.com/000000000000000000000/posts";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gprofileURL));
            intent.setPackage("com.google.android.apps.plus");
            startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Log.v("catch","gplus");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gprofileURL));
            startActivity(intent);
        }
    }

    /**
     * Tries the app's own URI scheme first. If no app handles it, the web profile opens instead.
     */
    public void openTwitter()
    {
        String twtrName="ExampleDevs";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twtrName)));
        }catch(ActivityNotFoundException e){
            Log.v("catch","twitter");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twtrName)));
        }
    }

	/**
	 * Saved state is applied before the listener is attached, so restoring the switch shows no
	 * toast. Each flip cancels the opposite toast so rapid toggling shows only the latest state.
	 */
	private void pinlocker()
	{
		loadPinLockpreferences();

		pinlockswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					PinLockon();
					vibrate();
					if(PinLockOffToast!=null){
						PinLockOffToast.cancel();
					}
					PinLockOnToast=Toast.makeText(getApplicationContext(), "Pin Lock : "+"On", Toast.LENGTH_SHORT);
					PinLockOnToast.show();
				} else {
					PinLockoff();
					vibrate();
					if(PinLockOnToast!=null){
						PinLockOnToast.cancel();
					}
					PinLockOffToast=Toast.makeText(getApplicationContext(), "Pin Lock : "+"Off", Toast.LENGTH_SHORT);
					PinLockOffToast.show();
				}
			}
		});
	}

	/**
	 * Besides setting the switch, this rewrites the stored flag through PinLockoff or PinLockon.
	 * PinLockon opens the set-PIN dialog when no PIN is saved yet.
	 */
	public void loadPinLockpreferences(){

		PinLockswitchstatus=settings.getBoolean("PinLockswitchstatus",false);

		if (PinLockswitchstatus==false){
			PinLockoff();
			pinlockswitch.setChecked(false);
			Log.v("loadswitch", "off");
		}
		else if (PinLockswitchstatus==true){
			PinLockon();
			pinlockswitch.setChecked(true);
			Log.v("loadswitch", "on");
		}
	}

	public void PinLockoff() {

		editor.putBoolean("PinLockswitchstatus", false);
		editor.commit();
		Log.v("PinLock off","off1" + settings.getBoolean("PinLockswitchstatus", false));
	}

	/**
	 * The flag is saved as true even before a PIN exists. If the set-PIN dialog opened here is
	 * cancelled, its cancel listener from SetPinDialogMethod turns the flag and the switch back
	 * off.
	 */
	public void PinLockon() {

        String CheckNullPinLockOn=settings.getString("NewPin", "");
        Log.v("CheckNullPinLockOn", "CheckNullPinLockOn " + CheckNullPinLockOn);
        if(CheckNullPinLockOn.equals("")) {
           SetPinDialogMethod();
        }
		editor.putBoolean("PinLockswitchstatus", true);
        editor.commit();
	}

    /**
     * First-run path. The contact dialog cannot be cancelled, the alternate number fields and
     * their notes are hidden, and the name is prefilled from the device account. The flag defers
     * any invalid-tone warning until after saving.
     */
    public void GetSmsoncreate() {

        getOnsmscreateStatus = true;
        pdialog();
        alertDialog.setCancelable(false);
        SettingsTitle.setText("Security Settings");

        getUsername();

        if (!capitalemailname.equals("")) {
            semail.setText(capitalemailname);
        }

        shomeno.setVisibility(View.GONE);
        sofficeno.setVisibility(View.GONE);
        altcontactText.setVisibility(View.GONE);
        noteforAlternatecontacts.setVisibility(View.GONE);

        Runnable r2=new Runnable() {
            public void run() {
                String ToastFiildetails="Please fill all the details";
                if(!capitalemailname.equals("")){
                    String ToastfilldetailswithName="Welcome "+capitalemailname + "\n" + ToastFiildetails;
                    Toast.makeText(getApplicationContext(), ToastfilldetailswithName,Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getApplicationContext(), ToastFiildetails,Toast.LENGTH_LONG).show();
                }
            }
        };
        // The welcome toast is posted 1500 ms later so that it appears over the dialog that has
        // just opened.
        handler.postDelayed(r2, 1500);
    }


    /**
     * Passing the toolbar lets the toggle draw the drawer icon in it and open the drawer when the
     * icon is tapped.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this,mDrawer,toolbar,R.string.drawer_open,R.string.drawer_close);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                selectDrawerItem(menuItem);
                return true;

            }
        });
    }

    /**
     * Runs the chosen drawer action and then closes the drawer for every item, including unknown
     * ones.
     */
    public void selectDrawerItem(MenuItem menuItem) {

		switch (menuItem.getItemId()) {
            case R.id.ND_Default_tone:
                setDefaltAlertTone();
                break;
			case R.id.ND_Change_Pin:
				CheckNullPin();
				break;
			case R.id.ND_action_share:
				sharebutton();
				break;
			case R.id.ND_action_smssettings:
				// Marks this as the menu path, so cancelling only shows "Changes not saved" and
				// leaves the SMS switch alone.
				gettouchID="menusms";
				pdialog();
				break;
			case R.id.ND_action_addshortcut:
				addShortcut();
				break;
			case R.id.ND_action_feedback:
				appfeedback();
				break;
			case R.id.ND_action_rate:
		        Intent intentrate = new Intent(Intent.ACTION_VIEW);
                intentrate.setData(Uri.parse("market://details?id=com.quavivo.qantitheftalarmpro"));
                // Tries the store app's market URI first, then the web page. The toast appears
                // only if neither can be opened.
                if (!MyStartActivity(intentrate)) {
                    intentrate.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.quavivo.qantitheftalarmpro"));
                    if (!MyStartActivity(intentrate)) {
                        Toast.makeText(
                                this,
                                "Could not open Android Google PlayStore, please install the Google play app.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
				break;
			case R.id.ND_action_about:
				aboutus();
				break;
            case R.id.ND_faq:
                openFAQdialog();
                break;
			case R.id.ND_action_help1:
				help();
				break;
            case R.id.ND_googleplus:
				openGooglePlus();
				break;
            case R.id.ND_facebook:
                openFacebookIntent();
                break;
            case R.id.ND_twitter:
                openTwitter();
                break;

			default:
				break;
		}
        mDrawer.closeDrawers();
	}

    /**
     * Only flips the preference and label back to the built-in siren. The system alarm tone that
     * the picker may have set stays unchanged.
     */
    private void setDefaltAlertTone() {
        AlertTonePref=true;
        savealertTonepref();
        RingtoneNameSetter();
        Toast.makeText(getApplicationContext(),"Default Alert Tone set",Toast.LENGTH_LONG).show();
    }


    private void openFAQdialog() {
        final Dialog dialogfaq=new Dialog(AndroidAccelerometerExample1.this, R.style.popup_Theme_Dialogwidth);
        dialogfaq.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfaq.setContentView(R.layout.faq);
        TextView text2 = (TextView) dialogfaq.findViewById(R.id.helptext2);
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setText(Html.fromHtml("<h3>&copy; 2015 <a href='http://www.vendor.example/about.htm'>Vendor</a></h3>"));
        dialogfaq.show();
    }


    /**
     * Shows the "time" extra from SensorService's broadcast as-is in the countdown label.
     */
    private void updateUI(Intent cintent) {
        //Update the timer textview
        String time = cintent.getStringExtra("time");
        countdowntimer.setText(time);

        Log.v("time in UI", time);

    }

    // Restores the toggle button state on resume while a background service is running.
    public void ToggleButtonloadonResume(){

        // The view fields are looked up again because this runs after the activity has stopped and
        // resumed. Only the motion service sends countdown broadcasts, so the receiver and timer
        // label are restored only for it. Tapping the fake button stops every service and brings
        // back the real toggle.
        loadServiceDetails();
        LL_togglebuttonFake=(LinearLayout)findViewById(R.id.LL_togglebuttonFake);
        LL_togglebuttonDef=(LinearLayout)findViewById(R.id.LL_togglebuttonDef);
        toogleButton2Fake=(Button)findViewById(R.id.toogleButton2Fake);
        toogleswitch = (ToggleButton) findViewById(R.id.toggleButton2);
        Log.v("AAE1","in toggle check button resume loaded" + mainOn);

            if (chargerServiceOn || MotionchargerServiceOn || motionserviceOn) {
                LL_togglebuttonDef.setVisibility(View.GONE);
                LL_togglebuttonFake.setVisibility(View.VISIBLE);
                disablelayout();
                toogleButton2Fake.setBackgroundResource(R.drawable.buttontoggleon);
                if (motionserviceOn) {
                    registerReciever();
                    countdowntimer.setVisibility(View.VISIBLE);
                }
                    toogleButton2Fake.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stopRunningService();
                            vibrate();
                            enablelayout();
                            LL_togglebuttonFake.setVisibility(View.GONE);
                            LL_togglebuttonDef.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

    /**
     * Restores the toggle from the service flags before attaching its listener, so the restore
     * neither starts nor stops a service. Checking the toggle stops any running service and then
     * arms motion. Unchecking only stops.
     */
    public void tooglebutton1() {

        loadServiceDetails();

        Log.v("MAinOn", "in toggle check" + mainOn);

        if (chargerServiceOn || MotionchargerServiceOn || motionserviceOn) {
            oncreateDeactivate();
            if(motionserviceOn) {
                registerReciever();
                countdowntimer.setVisibility(View.VISIBLE);
            }
        }
        else if (!chargerServiceOn && !MotionchargerServiceOn && !motionserviceOn) {
            oncreateActivate();
        }

        toogleswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    // Stopping first keeps at most one alarm service running when motion is armed.
                    stopRunningService();
                    motionAlertOn();
                } else {
                    stopRunningService();
                }


            }
        });

    }

    /**
     * Each flag is checked on its own, so every running service is stopped. motionAlertOff does
     * its own UI work; the other two branches reset the toggle and re-enable the settings here. If
     * an exception occurs, it is logged and the remaining steps are skipped.
     */
    public void stopRunningService(){

        loadServiceDetails();
        try {
            if (motionserviceOn) {
                motionAlertOff();
                editor.putBoolean("motionserviceOn", false);
                editor.commit();
            }
            if (MotionchargerServiceOn) {
                stopMotionChargerService();
                toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
                enablelayout();
                editor.putBoolean("MotionchargerServiceOn",false);
                editor.commit();
                vibrate();

            }

            if (chargerServiceOn) {
                stopChargerService();
                toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
                enablelayout();
                editor.putBoolean("chargerServiceOn",false);
                editor.commit();
                vibrate();
            }
        }
        catch (Exception e){
            Log.v("Stop running service","done");
        }
        }

    /**
     * Shows the idle toggle state. It is used at start-up only, before the listener exists.
     */
    public void oncreateActivate()
    {
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
        toogleswitch.setChecked(false);
        Log.v("on1", "on1");
    }

    /**
     * Shows the armed state and locks the settings, without starting anything.
     */
    public void oncreateDeactivate()
    {
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleon);
        toogleswitch.setChecked(true);
        disablelayout();
        Log.v("off1", "off1");

    }

    /**
     * Stores mainOn, starts SensorService through switchon, and shows the countdown label. The
     * hint follows the saved delay: progressvalue 0 gives "15 Seconds", 4 gives "4 Minutes".
     */
    public void motionAlertOn(){
        mainOn = true;
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleon);
        editor.putBoolean("mainOn", true);
        editor.commit();
        switchon();
        countdowntimer.setVisibility(View.VISIBLE);
        loadprogresspreferences();

        String notifiprogressvalue1;
        if(progressvalue==0) {
            notifiprogressvalue1 = "15 Seconds";
        }
        else
            notifiprogressvalue1 = progressvalue + " Minutes";
        // Cancels the deactivation toast so the two messages do not queue one after the other.
        if(DeactivateToast!=null){
            DeactivateToast.cancel();
        }
        ActivateToast=Toast.makeText(getApplicationContext(), "Place your mobile in a solid surface \n within "+notifiprogressvalue1 + ".", Toast.LENGTH_LONG);
        ActivateToast.show();
        Log.v("on2", "on2");
    }

    /**
     * Clears mainOn, and switchoff stops SensorService and unregisters the countdown receiver. The
     * label is made invisible rather than gone, so the layout does not shift.
     */
    public void motionAlertOff(){
        mainOn = false;
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
        editor.putBoolean("mainOn", false);
        editor.commit();
        switchoff();
        if(ActivateToast!=null){
            ActivateToast.cancel();
        }
        DeactivateToast=Toast.makeText(getApplicationContext(), "Alert Deactivated", Toast.LENGTH_SHORT);
        DeactivateToast.show();
        countdowntimer.setVisibility(View.INVISIBLE);
        Log.v("off2", "off2");

    }

    private void loadchargerservicepref() {
        chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
        Log.v("chargerServiceOn"," "+chargerServiceOn);
    }

	/**
	 * Restores the saved delay into the seekbar and label, then attaches the listener. A value of
	 * 0 is shown as 15 seconds, not zero minutes.
	 */
	public void seekarc1() {

		seekbar = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
        seekbar.setCircleProgressColor(Color.parseColor("#039be5"));
        seekbar.setCircleColor(Color.parseColor("#cfd8dc"));
		progresstext = (TextView) findViewById(R.id.seekArcProgress);

		loadprogresspreferences();

        if(progressvalue==0) {
			progresstext.setText("15 Secs");
		}
		else
			progresstext.setText(progressvalue + " Mins");

		seekbar.setProgress(progressvalue);
		seekbar.setOnSeekBarChangeListener(new CircleSeekBarListener());

	}

	/**
	 * Maps the stored code to a list position (1 to 0, 2 to 1, 5 to 2) and opens a single-choice
	 * dialog. For example, a stored 5 preselects "Travel". Tapping an item saves at once, and Done
	 * only closes the dialog. A code outside 1, 2 and 5 leaves selected at its previous value.
	 */
	public void mode() {

		modename = (TextView) findViewById(R.id.modename);

		modelevel = settings.getInt("modekey", 1);

		layoutmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (modelevel == 1) {
					selected = 0;
				} else if (modelevel == 2) {
					selected = 1;
				} else if (modelevel == 5) {
					selected = 2;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(AndroidAccelerometerExample1.this, R.style.AppCompatAlertDialogStyle);
				builder.setTitle("Select your mode");
				builder.setSingleChoiceItems(modes, selected,
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
													  int item) {

								switch (item) {
									case 0:
										selected = 0;
										modevalue = 1;
										// savemodepreferences also reloads modelevel, so the next
										// time the dialog opens it preselects this choice.
										savemodepreferences(modekey, modevalue);
										break;
									case 1:
										selected = 1;
										modevalue = 2;
										savemodepreferences(modekey, modevalue);
										break;
									case 2:
										selected = 2;
										modevalue = 5;
										savemodepreferences(modekey, modevalue);
										break;

								}

							}

						});
				builder.setPositiveButton("Done",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Log.v("modelevel","_save button" + modelevel);
					}
				});
				AlertDialog modeDialog = builder.create();
				// The background is set after create but before show, since the window exists only
				// once the dialog is created.
				modeDialog.getWindow().setBackgroundDrawableResource(R.drawable.modepromptbg);
				modeDialog.show();
				Button bq1=modeDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				bq1.setTextColor(getResources().getColor(R.color.ColorPrimaryDark));



			}

		});
	}

    /**
     * A stored code other than 1, 2 or 5 leaves the label text unchanged.
     */
    public void loadmodepreferences() {

        modelevel = settings.getInt("modekey", 1);

        if (modelevel == 1) {
            modename.setText(modes[0]);
        } else if (modelevel == 2) {
            modename.setText(modes[1]);
        }

		else if (modelevel == 5) {
			modename.setText(modes[2]);
		}
    }

    /**
     * The parameters hide the fields of the same names. Reloading afterwards keeps modelevel and
     * the label in step with the stored value.
     */
    public void savemodepreferences(String modekey, int modevalue){
        editor.putInt(modekey, modevalue);
        Log.v("modes", "++ssss" + modekey + modevalue);
        editor.commit();
        loadmodepreferences();

    }

    /**
     * Restores the saved state first and then listens. Each flip writes
     * "chargerNotificationStatus" and replaces the opposite toast.
     */
    public void ChargerNotification() {

        loadChargerswitchpref();
        chargenotifyswitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            vibrate();
                            ChargeNotifyswitchon();
                            if(ChargeNotifyOffToast!=null){
                                ChargeNotifyOffToast.cancel();
                            }
                            ChargeNotifyOnToast= Toast.makeText(getApplicationContext(), getString(R.string.CN)+" : "+"On"+"\n"+"Plug the Charger to see how it works", Toast.LENGTH_SHORT);
                            ChargeNotifyOnToast.show();


                        } else {
                            vibrate();
                            ChargeNotifyswitchoff();
                            if (ChargeNotifyOnToast!=null){
                                ChargeNotifyOnToast.cancel();
                            }
                            ChargeNotifyOffToast=Toast.makeText(getApplicationContext(), getString(R.string.CN)+" : "+"Off", Toast.LENGTH_SHORT);
                            ChargeNotifyOffToast.show();

                        }

                    }
                });
    }

    /**
     * The read default is false, but every install path has seeded true, so an existing install
     * starts with the switch on. The stored value is written back unchanged.
     */
    public void loadChargerswitchpref(){

        chargerNotificationStatus=settings.getBoolean("chargerNotificationStatus",false);
        Log.v("chargerNotification","Status " + chargerNotificationStatus);
        if (chargerNotificationStatus==false){
            chargenotifyswitch.setChecked(false);
            ChargeNotifyswitchoff();
        }
        else if (chargerNotificationStatus==true){

            chargenotifyswitch.setChecked(true);
            ChargeNotifyswitchon();
        }
    }

    public void ChargeNotifyswitchoff() {

        editor.putBoolean("chargerNotificationStatus", false);
        editor.commit();
        Log.v("chargerNotificationSta", "Off");
    }

    public void ChargeNotifyswitchon() {
        editor.putBoolean("chargerNotificationStatus", true);
        editor.commit();
        Log.v("chargerNotificationSta","On");
    }

    /**
     * Restores the SMS alert switch before listening. secureswitch is kept in step so switchon can
     * decide whether to check GPS.
     */
    public void security() {

        loadsecurityswitchpreferences();
        securityswitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            vibrate();
                            securityswitchon();
                            if (SMSOffToast != null) {
                                SMSOffToast.cancel();
                            }
                            SMSOnToast= Toast.makeText(getApplicationContext(),
                                    "SMS Alert : " + "On", Toast.LENGTH_SHORT);
                            SMSOnToast.show();
                            secureswitch=true;

                        } else {
                            vibrate();
                            securityswitchoff();
                            if (SMSOnToast != null) {
                                SMSOnToast.cancel();
                            }
                            SMSOffToast = Toast.makeText(getApplicationContext(),
                                    "SMS Alert : " + "Off", Toast.LENGTH_SHORT);
                            SMSOffToast.show();
                            secureswitch=false;
                        }

                    }
                });
    }

    /**
     * Sets the switch and rewrites the stored flag. In the on case it passes through
     * securityswitchon, which checks for saved contact details.
     */
    public void loadsecurityswitchpreferences(){

        securityswitchstatus = settings.getBoolean("SecuritySwitchStatus", false);
        if (securityswitchstatus == false) {
            securityswitch.setChecked(false);
            securityswitchoff();
            secureswitch=false;
            Log.v("loadswitch", "off");
        } else if (securityswitchstatus == true) {
            securityswitch.setChecked(true);
            securityswitchon();
            secureswitch=true;
            Log.v("loadswitch", "on");
        }
    }

    public void securityswitchoff() {
        Log.v("securityswitchoff1","securityswitchoff1");
        editor.putBoolean("SecuritySwitchStatus", false);

        editor.commit();
        Log.v("securityswitchoff1","securityswitchoff1");
        secureswitch=false;

    }



    /**
     * The flag is stored as true even when the contact dialog opens. If that dialog is later
     * cancelled from this path, canceltoast turns the switch and the flag back off.
     */
    public void securityswitchon() {

        Log.v("securityswitchon","securityswitchon");
        String phone = settings.getString("sphone", "");
        String email = settings.getString("semail", "");
        Log.v("phone","phone"+phone+"  "+email);
        if (phone == "" && email == "")
        {
            gettouchID="settingsms";
            pdialog();
        }

            editor.putBoolean("SecuritySwitchStatus", true);

            editor.commit();
            secureswitch=true;
            Log.v("securityswitchon1","securityswitchon1");

    }


	/**
	 * Limiting the type to phone entries makes the returned URI point to a phone row, which has
	 * the NUMBER column onActivityResult reads. Any failure to launch is ignored.
	 */
	public void MobileNumberPicker() {
		try {
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			// Show user only contacts w/ phone numbers
			startActivityForResult(pickContactIntent, PICK_CONTACT);
		} catch (Exception e) {

		}
	}

    /**
     * Builds a fresh contact dialog on every call and rebinds the field references to its views.
     * Required fields get a red asterisk through HTML hints. Each number field opens the contact
     * picker when its right-hand icon is tapped.
     */
    public void pdialog() {

        alertDialog = new Dialog(AndroidAccelerometerExample1.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.prompts);
        alertDialog.show();
        Log.v("gettouchID","gettouchID"+gettouchID);


        // Only a cancel, such as back or an outside tap, reaches canceltoast. Dismissing after a
        // save does not.
        alertDialog.setOnCancelListener(new Dialog.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                canceltoast();

            }
        });

        semail = (EditText) alertDialog.findViewById(R.id.semail);
		String firstname=getString(R.string.yourname);
		String next="<font color='#e57373'>*</font>";
        semail.setHint(Html.fromHtml(firstname+next));
		sphone = (EditText) alertDialog.findViewById(R.id.sphone);
		String firstphone=getString(R.string.emergencycontactnumber);
        sphone.setHint(Html.fromHtml(firstphone+next));
		TextView fieldsText = (TextView) alertDialog.findViewById(R.id.fieldsText);
		String firstfieldtext=getString(R.string.fieldsRmandatory);
		fieldsText.setText(Html.fromHtml(next+firstfieldtext));
        SettingsTitle = (TextView) alertDialog.findViewById(R.id.SettingsTitle);
		TextView SMSChargetext=(TextView)alertDialog.findViewById(R.id.SMSChargetext);
		String firstSMSChargetext="Standard SMS charges applicable";
		String nextSlash="<font color='#e57373'>#</font>";
		SMSChargetext.setText(Html.fromHtml(nextSlash+firstSMSChargetext));
        shomeno = (EditText) alertDialog.findViewById(R.id.homeno);
        sofficeno = (EditText) alertDialog.findViewById(R.id.officeno);
        reset = (Button) alertDialog.findViewById(R.id.reset);
        save = (Button) alertDialog.findViewById(R.id.save);
        noteforAlternatecontacts=(TextView)alertDialog.findViewById(R.id.noteforAlternatecontacts);
        altcontactText=(TextView)alertDialog.findViewById(R.id.altcontactText);

        sphone.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the picker
                // icon. A tap counts when the raw x is at or beyond the field's right edge minus
                // the icon width. For example, with a right edge of 700 and an icon 60 wide, x
                // must be at least 640.
                final int DRAWABLE_RIGHT = 2;

                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (arg1.getRawX() >= sphone.getRight() - sphone.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        temp_text = (EditText) alertDialog.findViewById(R.id.sphone);
                        MobileNumberPicker();

                        return true;
                    }
                }
                return false;
            }

        });

        shomeno.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {

                final int DRAWABLE_RIGHT = 2;

                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (arg1.getRawX() >= shomeno.getRight() - shomeno.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        temp_text = (EditText) alertDialog.findViewById(R.id.homeno);
                        MobileNumberPicker();

                        return true;
                    }
                }
                return false;
            }

        });

        sofficeno.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {

                final int DRAWABLE_RIGHT = 2;

                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (arg1.getRawX() >= sofficeno.getRight() - sofficeno.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                        temp_text = (EditText) alertDialog.findViewById(R.id.officeno);
                        MobileNumberPicker();

                        return true;
                    }
                }
                return false;

            }

        });

        // The fields are prefilled only when both required values are saved, so a half-filled
        // record shows an empty form.
        String phone = settings.getString("sphone", "");
        String email = settings.getString("semail", "");
        String homeno = settings.getString("shomeno", "");
		String officeno = settings.getString("sofficeno", "");

        if (!phone.equals("") && !email.equals("")) {

            semail.setText(email);
            sphone.setText(phone);
            shomeno.setText(homeno);
			sofficeno.setText(officeno);
        }

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The watchers are attached on the first save attempt, so validation errors then
                // update while the user types.
                semail.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        Validation.isUserName(semail, true);
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }
                });

                sphone.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        Validation.isPhoneNumber(sphone, true);
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }
                });

                // The required fields are checked first, then the optional ones. An optional
                // number must be empty or at least 7 characters and must differ from the emergency
                // number. For example, home "12345" has length 5 and is rejected.
                if (checkValidation()) {

                    Boolean validateAll = true;

                    try {
                        if (shomeno.length() != 0 && shomeno.length() < 7) {

                            alertDialog.findViewById(R.id.homeno).startAnimation(shake);
                            shomeno.setError("Enter valid contact number");
                            validateAll = false;

                        }
                        if (sofficeno.length() != 0 && sofficeno.length() < 7) {

                            alertDialog.findViewById(R.id.officeno).startAnimation(shake);
                            sofficeno.setError("Enter valid contact number");
                            validateAll = false;
                        }

                        // With else-if, only one duplicate error is shown per attempt, and the
                        // home number is checked first.
                        if (sphone.getText().toString().equals(shomeno.getText().toString())) {

                            alertDialog.findViewById(R.id.homeno).startAnimation(shake);
                            shomeno.setError("Numbers are Same, Use Different Number!");
                            validateAll = false;
                        }

                        else if(sphone.getText().toString().equals(sofficeno.getText().toString())) {

                            alertDialog.findViewById(R.id.officeno).startAnimation(shake);
                            sofficeno.setError("Numbers are Same, Use Different Number!");
                            validateAll = false;

                        }
                    }
                    catch (NullPointerException e){
                        Log.v("Catch", "at Pdialog "+e);

                            }

                    // Saves only when every check passed. The dialog stays open otherwise, so the
                    // user can correct the flagged field.
                    if (validateAll) {

                        savePreferences();

                        loadSavedPreferences();

                        Toast.makeText(getApplicationContext(),
                                "Saved succesfully", Toast.LENGTH_SHORT).show();

                        alertDialog.dismiss();

                        // Shows the tone warning that RingtoneNameSetter deferred during first-run
                        // setup, then clears it.
                        if (toastinvalidStatus) {
                            Toast.makeText(getApplicationContext(),
                                    toastInvalid, Toast.LENGTH_LONG).show();
                            Log.v("getOnsmscreateStatus", "toastinvalidStatus" + toastinvalidStatus);
                            toastinvalidStatus = false;
                        }
                    }

                }
            }
        });

        // Clears only the form; the stored preferences change only when Save is pressed.
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                semail.setText("");
                sphone.setText("");
                shomeno.setText("");
                sofficeno.setText("");

            }
        });
    }

    /**
     * On the SMS switch path, cancelling means no contact was saved, so the switch and its stored
     * flag are turned off. On the menu path nothing is changed.
     */
    private void canceltoast() {
        Log.v("cancel Pressed", "Pressed +" + gettouchID);
            if(gettouchID=="menusms"){
                Toast.makeText(getApplicationContext(), "Changes not saved " , Toast.LENGTH_SHORT).show();
            }

            else if (gettouchID=="settingsms") {
                securityswitch.setChecked(false);
                securityswitchoff();
                Toast.makeText(getApplicationContext(), "SMS Alert : " + "Off", Toast.LENGTH_SHORT).show();

            }

    }

	/**
	 * Collapses runs of whitespace, trims, and capitalises each word through toPascalCase. For
	 * example, "  ann   LEE " becomes "Ann Lee". Optional numbers are stored only when 7 to 15
	 * characters long; otherwise "" is stored. The name and number are also copied to the drawer
	 * header keys.
	 */
	public void savePreferences() {

        String Smallemail = semail.getText().toString().replaceAll("\\s+", " ").trim();
        toPascalCase(Smallemail);
		String keymail = "semail";
		String valuemail = CapitalizedName;
		String keyphone = "sphone";
		String valuephone = sphone.getText().toString();
		String keyhomeno = "shomeno";
		String valuehomeno = shomeno.getText().toString();
		Log.v("valuehomeno", "valuehomeno"+valuehomeno);
		String keyofficeno = "sofficeno";
		String valueofficeno=sofficeno.getText().toString();
        // Reassigns the shared settings field and writes through a local editor. Both point at the
        // same preferences file as the field editor.
        settings = getSharedPreferences("PREFS_NAME", 0);
		SharedPreferences.Editor editor = settings.edit();

        editor.putString("nd_usernamepref", valuemail);
        editor.putString("nd_emergencyContactpref",valuephone);

		editor.putString(keymail, valuemail);
		editor.putString(keyphone, valuephone);

        if(valuehomeno.length()>=7 && valuehomeno.length()<=15) {
            editor.putString(keyhomeno, valuehomeno);
        }
        else{

            editor.putString(keyhomeno, "");
        }

        if(valueofficeno.length()>=7 && valueofficeno.length()<=15) {
            editor.putString(keyofficeno, valueofficeno);
        }
        else{
            editor.putString(keyofficeno, "");
        }

        editor.commit();
        // Refreshes the drawer header at once, so a newly saved contact appears without a restart.
        nd_username.setText(valuemail);
        nd_emergencyContact.setText("Emergency Contact: " + valuephone);
        if(!nd_SimSerialpref.equals("")) {
            nd_SimSerial.setVisibility(View.VISIBLE);
            nd_SimOperator.setVisibility(View.VISIBLE);
            nd_SimSerial.setText("SIM Serial: " + nd_SimSerialpref);
            nd_SimOperator.setText("SIM Operator: " + nd_SimOpeatorpref);
        }


	}

    /**
     * Writes its result to CapitalizedName rather than returning it. Each space-separated word
     * keeps an upper-case first character and lower-cases the rest, and the trailing space is
     * trimmed.
     */
    public void toPascalCase(String givenString){
        String[] arr = givenString.split(" ");
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < arr.length; i++) {
           sb.append(Character.toUpperCase(arr[i].charAt(0)))
                    .append(arr[i].substring(1).toLowerCase()).append(" ");
        }
        CapitalizedName=sb.toString().trim();

    }
    public void loadSavedPreferences() {

        SharedPreferences settings = getSharedPreferences("PREFS_NAME", 0);

        String phone = settings.getString("sphone", "");
        String email = settings.getString("semail", "");
        String shomeno = settings.getString("shomeno", "");
		String sofficeno = settings.getString("sofficeno", "");
    }

	/**
	 * Both fields are checked without stopping at the first failure, so every invalid field shakes
	 * in one pass.
	 */
	public boolean checkValidation() {
		boolean ret = true;

		if (!Validation.isUserName(semail, true))
		{
			ret = false;
			alertDialog.findViewById(R.id.semail).startAnimation(shake);

		}

		if (!Validation.isPhoneNumber(sphone, true))
		{
			ret = false;
			alertDialog.findViewById(R.id.sphone).startAnimation(shake);
		}
		return ret;
	}

    // Function for Event for alert tone.

	public void tone() {
		// Sets the tone label from the saved preference, then waits for taps. On API 23 and above,
		// writing the system alarm tone needs the write-settings grant, so the user is sent to
		// that screen first. The picker opens only once the grant is present.
		tonename = (TextView) findViewById(R.id.tonename);

		RingtoneNameSetter();

		layouttone.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.System.canWrite(context)) {

                    Toast.makeText(_context,"To change AlertTone, you should give permission",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + _context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else
                    {
                        SelectRingtoneIntent();
                                       }
		}

		});

	}

    private void SelectRingtoneIntent() {
        try {
            Log.v(LOG_Activity, "picker tapped");
            // Preselects the current default alarm tone. The silent and default entries are
            // hidden, so a concrete tone has to be picked.
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM);
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alert);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            startActivityForResult(intent, TONE_PICKER);
        } catch (Exception e) {
            Log.v("ringtone", "picker excepetion" + e);
        }

    }

    /**
     * PICK_CONTACT reads the first row's number and keeps only digits and '+'. For example, "+1
     * (555) 010-9999" becomes "+15550109999", which goes into the field held in temp_text.
     * TONE_PICKER stores the custom-tone flag, sets the picked URI as the system default alarm and
     * refreshes the label.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        String ringTonePath;
        Log.v("RESULT","RESULT");
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = intent.getData();
                    String[] projection = {
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    };
                    // Only the number and name columns are requested, and the cursor is closed
                    // once the number has been read.
                    Cursor c = getContentResolver().query(contactData, projection,
                            null, null, null);
                    c.moveToFirst();
                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // keep only digits and '+'
                    String digits = c.getString(column).replaceAll("[^0-9+]",
                            "").trim();
                    Log.v("digits", "" + digits);
                    c.close();


                    temp_text.setText(digits);
                }
                break;
            case TONE_PICKER:

                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getApplicationContext(),"Default Alert Tone Changed",Toast.LENGTH_LONG).show();
                    // The custom flag is saved before the URI is checked, so the label switches to
                    // the system alarm title even when no URI came back.
                    AlertTonePref=false;
                    savealertTonepref();

                    final Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Log.v("RESULT_OK","RESULT_OK");
                    if (uri != null) {
                        Log.v("RESULT_OK1","RESULT_OK1");
                        ringTonePath = uri.toString();
                        Log.d("Ringtone Path", "" + ringTonePath);

                        RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_ALARM,uri);
                        Log.v("RESULT_OK2","RESULT_OK2 Set");
                        RingtoneNameSetter();
                    }
                }
                break;

        }

    }

    public void savealertTonepref() {
        Log.v("AlertTonePref", "AlertTonePref "+AlertTonePref);
        editor.putBoolean("defaultAlertTone",AlertTonePref );
        editor.commit();

    }
    public void loadalertTonepref(){

        AlertTonePref=settings.getBoolean("defaultAlertTone",true);

    }
    /**
     * With the siren flag set, the label reads "Default:Siren". Otherwise it shows the current
     * system alarm title with "Default ringtone" and parentheses removed. For example, "Default
     * ringtone (Beep)" becomes " Beep". An empty result or a failed lookup shows "Select tone" and
     * a warning, deferred during first-run setup.
     */
    public void RingtoneNameSetter(){

        loadalertTonepref();
        if(AlertTonePref){
            tonename.setText("Default:Siren");
        }
        else if(!AlertTonePref) {
            Ringtone ringtone1 = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_ALARM_ALERT_URI);
            try {
                String dtonename = ringtone1.getTitle(this);
                Log.v("rname", "" + dtonename);
                String dtonenamen = dtonename.replaceAll("Default ringtone", "").replaceAll("\\(", "").replaceAll("\\)", "");

                tonename.setText(dtonenamen);

                if(dtonenamen.equals(""))
                {
                    Log.v("rname","empty "+dtonename);
                    if(!getOnsmscreateStatus) {
                        Toast.makeText(getApplicationContext(),toastInvalid,Toast.LENGTH_LONG).show();
                        Log.v("getOnsmscreateStatus", "if" + getOnsmscreateStatus);
                    }
                    else if(getOnsmscreateStatus)
                    {
                        Log.v("getOnsmscreateStatus", "else" + getOnsmscreateStatus);
                        toastinvalidStatus=true;
                        getOnsmscreateStatus=false;


                    }

                    tonename.setText("Select tone");
                }


            } catch (Exception e) {

                if(!getOnsmscreateStatus) {
                    Toast.makeText(getApplicationContext(),toastInvalid,Toast.LENGTH_LONG).show();
                    Log.v("getOnsmscreateStatus", "if" + getOnsmscreateStatus);
                }
                else if(getOnsmscreateStatus)
                {

                    Log.v("getOnsmscreateStatus", "else" + getOnsmscreateStatus);


                    toastinvalidStatus=true;
                    getOnsmscreateStatus=false;



                }

                tonename.setText("Select tone");
            }

            Log.v("dgg ringtone1", "");
        }


    }

    /**
     * A 20 ms pulse used as tap feedback by every switch and toggle.
     */
    public void vibrate() {
        v.vibrate(20);
    }

    /**
     * Sends the launcher's install-shortcut broadcast with a launch intent back to this activity.
     * The toast appears whether or not the launcher acts on it.
     */
    public void addShortcut() {
        // Adds a launcher shortcut for this activity on the home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),AndroidAccelerometerExample1.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // REORDER_TO_FRONT makes the shortcut bring a running instance forward instead of
            // starting another one.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        catch(Exception e)
        {
            Log.v("Exception", "Reorder flag in shortcut"+e);
        }

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        Toast.makeText(getApplicationContext(),
                "App Shortcut created in Home Screen", Toast.LENGTH_SHORT).show();
        getApplicationContext().sendBroadcast(addIntent);
    }




    public void help() {
        final Dialog dialog=new Dialog(this, R.style.popup_Theme_Dialogwidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.helpcustom);
        TextView text2=(TextView)dialog.findViewById(R.id.helptext2);
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setText(Html.fromHtml("<h3>&copy; 2015 <a href='http://www.vendor.example/about.htm'>Vendor</a></h3>"));

        dialog.show();
    }

    /**
     * With no PIN saved, the set-PIN form opens; otherwise the change form, which asks for the
     * current PIN.
     */
    public void CheckNullPin(){
        String CheckNullPinNumber=settings.getString("NewPin", "");
        Log.v("CheckNullPinNumber", "CheckNullPinNumber " + CheckNullPinNumber);
        if(CheckNullPinNumber== "") {
            SetPinDialogMethod();
        }
        else if(CheckNullPinNumber!="") {
            changePINDialogMethod();
        }
    }

    /**
     * Reuses the change dialog and hides the current-PIN field. The save handler tests that
     * visibility to skip the current-PIN check. This cancel listener replaces the one from
     * changePINDialogMethod, so cancelling turns the PIN lock off instead of only showing a toast.
     */
    public void SetPinDialogMethod() {
		changePINDialogMethod();
        LockPinTitle.setText(getString(R.string.setpinlock));
        oldPin.setVisibility(View.GONE);

        setPinDialog.setOnCancelListener(new Dialog.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v("onCancel","setPin");
                PinLockoff();
                pinlockswitch.setChecked(false);
                vibrate();
                Log.v("PinLock off","off1" + settings.getBoolean("PinLockswitchstatus", false));

            }});
    }

	/**
	 * Builds and shows a new PIN dialog and binds its fields. On save, both PIN fields must pass
	 * Validation.isPin and must match. If the current-PIN field is visible, it must equal the
	 * stored PIN: with "1234" stored, entering "1243" shakes the field and shows an error.
	 */
	public void changePINDialogMethod() {
		setPinDialog = new Dialog(AndroidAccelerometerExample1.this);
		setPinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setPinDialog.setContentView(R.layout.changepin);
		setPinDialog.show();

		setPinDialog.setOnCancelListener(new Dialog.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
                Log.v("onCancel","ChangePin");
                Toast.makeText(getApplicationContext(), "Changes not Saved", Toast.LENGTH_SHORT).show();

            }});

        LockPinTitle = (TextView) setPinDialog.findViewById(R.id.LockPinTitle);
		oldPin = (EditText) setPinDialog.findViewById(R.id.oldPin);
		newPin = (EditText) setPinDialog.findViewById(R.id.newPin);
		confirmpin = (EditText) setPinDialog.findViewById(R.id.confirmpin);
		resetpin = (Button) setPinDialog.findViewById(R.id.resetpin);
		savepin = (Button) setPinDialog.findViewById(R.id.savepin);

		savepin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Attached on save, so the PIN fields revalidate as the user types after the first
				// attempt.
				newPin.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						Validation.isPin(newPin, true);
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}
				});

				confirmpin.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						Validation.isPin(confirmpin, true);
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}
				});

				if (checkPinValidation()) {

					String PinNumber = settings.getString("NewPin", "");
                    if (newPin.getText().toString().equals(confirmpin.getText().toString())) {
                        if(oldPin.getVisibility()==View.VISIBLE){
                            if (oldPin.getText().toString().equals(PinNumber)) {

                                savePinPreferences();
                                Toast.makeText(getApplicationContext(), "Saved succesfully", Toast.LENGTH_SHORT).show();
                                setPinDialog.dismiss();

                            } else
                            {
                                setPinDialog.findViewById(R.id.oldPin).startAnimation(shake);
                                oldPin.setError("Incorrect Current Pin");
                            }
                        }
                        else {

                            savePinPreferences();
                            Toast.makeText(getApplicationContext(), "Saved succesfully", Toast.LENGTH_SHORT).show();
                            setPinDialog.dismiss();
                        }
                    }
                    else {
                        setPinDialog.findViewById(R.id.confirmpin).startAnimation(shake);
                        confirmpin.setError("PIN must be Same.");
                    }
				}
			}

		});

		resetpin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				oldPin.setText("");
				newPin.setText("");
				confirmpin.setText("");
			}
		});
	}

    /**
     * Stores the new PIN text under "NewPin", the key that CheckBeforeContentView, PinLockon and
     * CheckNullPin read.
     */
    public void savePinPreferences() {

        String savenewPin=newPin.getText().toString();
        editor.putString("NewPin", savenewPin);
        Log.v("NewPin","NewPin"+savenewPin);
        editor.commit();
    }

    /**
     * Checks both PIN fields without stopping early, so each invalid one shakes.
     */
    public boolean checkPinValidation() {
        boolean ret = true;

        if (!Validation.isPin(newPin, true))
        {
            ret = false;
            setPinDialog.findViewById(R.id.newPin).startAnimation(shake);

        }

        if (!Validation.isPin(confirmpin, true))
        {
            ret = false;
            setPinDialog.findViewById(R.id.confirmpin).startAnimation(shake);
        }
        return ret;
    }

    /**
     * Targets a mail app's compose screen by class name. The finally block fills in address,
     * subject and body and opens it through a chooser.
     */
    public void appfeedback()
    {
        Intent fintent = new Intent(android.content.Intent.ACTION_SEND);
        fintent.setType("plain/text");
        try {
            Log.v("Exception","try ");
            fintent.setClassName("com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
        } catch (Exception e) {
            Log.v("Exception","Exception "+e);
        }
        finally {
            Log.v("Exception","final ");
            fintent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_feedback_email)});
            fintent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getString(R.string.mail_feedback_subject));
            fintent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.mail_feedback_message));
            startActivity(Intent.createChooser(fintent,getString(R.string.title_send_feedback)));
        }



    }

    /**
     * Shows the installed versionName and falls back to "1.0" if the package lookup fails. The
     * background is set after show.
     */
    public void aboutus() {
        final Dialog aboutdialog = new Dialog(this, R.style.popup_Theme_Dialogwidth);
        aboutdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutdialog.setContentView(R.layout.about);

        TextView text2 = (TextView) aboutdialog.findViewById(R.id.abouttext2);
        TextView VersionId=(TextView)aboutdialog.findViewById(R.id.VersionId);
        String app_ver;
        try {
            app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            app_ver="1.0";
            Log.v("Version Catch", e.getMessage());
        }
        VersionId.setText("Version "+app_ver);
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setText(Html.fromHtml("&copy;2015 <a href='http://www.vendor.example/about.htm'>vendor.example</a>"));

        aboutdialog.show();
        aboutdialog.getWindow().setBackgroundDrawableResource(R.drawable.aboutpromptbg);

    }

    public void sharebutton() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharethisappMessage));
        startActivity(Intent.createChooser(shareIntent, "Share this App Via"));
    }

    /**
     * Clears "antitheftactivate" only when it was set, then re-enables the settings, vibrates, and
     * stops SensorService along with its countdown receiver.
     */
    @SuppressLint("NewApi")
    public void switchoff() {
        antitheftactivatestate = settings.getBoolean("antitheftactivate", true);
        Log.v("antitheftactivatestate","antitheftactivatestate" + antitheftactivatestate);
        if (antitheftactivatestate == true) {
            antitheftactivatestate = false;
            Log.v("antitheftactivatestate","antitheftactivatestate" + antitheftactivatestate);
            saveactivatepreferences();
        }


            enablelayout();
            vibrate();
            stopService();

        Log.v("mainOn", "mainOn in Switch off " + mainOn);

    }

    /**
     * Locks the settings and starts SensorService. When SMS alerts are on and GPS is off, it also
     * prompts the user to enable GPS, but arming goes ahead either way.
     */
    @SuppressLint("NewApi")
    public void switchon() {
        vibrate();
        disablelayout();
        if(secureswitch) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                showGPSDisabledAlertToUser();

            } else {
                Log.v("GPS enabled", "GPS enabled");
            }
        }
        Log.v("switchon", "switchon called****************");
        startService();
        Log.v("mainOn", "mainOn in switch on" + mainOn);

    }

    /**
     * The dialog cannot be cancelled by an outside tap. The positive button opens the system
     * location settings and the negative one just closes the dialog.
     */
    public void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder
                .setMessage(
                        "GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton(R.string.clickEnableGps,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.modepromptbg);
    }


    @Override
    public void onResume() {
        Log.v("Resume+++","Resume Success..");
        super.onResume();
        // The toggle is rebuilt only when a service runs now and the last stop happened with none
        // running. This skips the first resume after onCreate, which has already restored the
        // toggle.
        checkBgServiceOn();

		if (checkServiceOnOff && OnPauseLoaded) {
            ToggleButtonloadonResume();
            Log.v("AndAclerometerEmple1", "onPauseLoad in Resume");
        }
    }

    @Override
    public void onPause() {

        Log.v("Pause+++","Pause Success");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.v("Stop+++","Stop Success...");
        super.onStop();

        // If any service is running when the screen stops, the activity finishes, so the next
        // visit goes through onCreate again, including the PIN gate. Otherwise the stop is
        // remembered for onResume.
        checkBgServiceOn();
        if (checkServiceOnOff){
        Log.v("Destroy","by onPause");
        finish();
        }
        else
        {
            OnPauseLoaded=true;
        }
    }

    @Override
    public void onDestroy() {
        Log.v("Destroy+++","Destroy Success");
        // IllegalArgumentException covers unregistering a receiver that was never registered.
        // unregisterReciever already handles that case for the countdown receiver itself.
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();

            }
            unregisterReciever();
            unregisterReceiver(receiver);
        }catch (IllegalArgumentException e)
        {
            Log.v("Exception Reg","In"+e);
        }


        super.onDestroy();
    }

    /**
     * Overloads the inherited stopService(Intent) by parameter list. It unregisters the countdown
     * receiver before stopping SensorService, so no update reaches the screen afterwards.
     */
    public void stopService() {
        unregisterReciever();
        stopService(new Intent(this, SensorService.class));
    }

    public void stopChargerService(){

        stopService(new Intent(this,chargerService.class));
    }

    public void stopMotionChargerService(){

        stopService(new Intent(this, BothAlertService.class));
    }

    public void startService() {
        registerReciever();
        startService(new Intent(this, SensorService.class));

    }

    /**
     * Receives SensorService's countdown broadcasts and passes each one to updateUI.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent cintent) {
            updateUI(cintent);

        }

    };

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * calling this twice only logs.
     */
    public void unregisterReciever(){
        try {
            unregisterReceiver(broadcastReceiver);
            registerReciever =false;
        }catch (IllegalArgumentException e)
        {
            Log.v("Exception","In"+e);
        }
    }

    /**
     * Registers for SensorService.BROADCAST_ACTION, the action whose "time" extra updateUI
     * displays.
     */
    public void registerReciever(){
        try {
            registerReceiver(broadcastReceiver, new IntentFilter(SensorService.BROADCAST_ACTION));
            registerReciever=true;
        } catch (IllegalArgumentException e) {
            Log.v("Exception","In"+e);
        }
    }

    @Override
    public void onBackPressed() {
        Log.v("Back press","close");
        // An open drawer is closed first, so back leaves the activity only when the drawer is
        // already closed.
        if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
            Log.v("opend","close drawer");
        }
        else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e)
    {
        boolean consumed = true;
        // The hardware menu key opens the drawer and is always consumed. Every other key goes to
        // the default handling.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                if (!mDrawer.isDrawerOpen(Gravity.LEFT)){
                    mDrawer.openDrawer(Gravity.LEFT);
                    Log.v("opend","open drawer");
                }
                Log.v("Menu","open drawer");
                break;

            default:
                consumed = super.onKeyDown(keyCode, e);
        }
        return consumed;
    }

    /**
     * Restores full opacity, hides the overlay that blocks the seekbar, and re-enables every
     * setting control. This reverses disablelayout.
     */
    public void enablelayout() {
        alphaseekbar.setAlpha(1.0f);
        alphasettings.setAlpha(1.0f);
        seekbarblocklayout.setVisibility(View.GONE);
        securityswitch.setEnabled(true);
        pinlockswitch.setEnabled(true);
        chargenotifyswitch.setEnabled(true);
        layouttone.setEnabled(true);
        layoutmode.setEnabled(true);

    }

    /**
     * Dims the settings to 45% opacity and disables each control. The block layout is shown and
     * brought to the front so it covers the seekbar and takes touches while the alarm is armed.
     */
    public void disablelayout() {

        alphaseekbar.setAlpha(0.45f);
        alphasettings.setAlpha(0.45f);
        securityswitch.setEnabled(false);
        pinlockswitch.setEnabled(false);
        layouttone.setEnabled(false);
        layoutmode.setEnabled(false);
        chargenotifyswitch.setEnabled(false);
        seekbarblocklayout.setVisibility(View.VISIBLE);
        seekbarblocklayout.bringToFront();

    }


    /**
     * The saved countdown delay, where 0 means 15 seconds and n means n minutes. It is reloaded
     * from "progresskey" by loadprogresspreferences.
     */
    public int progressvalue;

    public void loadprogresspreferences() {

        progressvalue = settings.getInt("progresskey", 0);

        Log.v("mo", "progressvalue "+progressvalue);

    }

    public void saveprogresspreferences() {
        editor.putInt("progresskey", progresstime);

        editor.commit();

    }

    /**
     * Returns false instead of throwing when no app can handle the intent, so callers can try a
     * fallback URI.
     */
    public boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Writes antitheftactivatestate through a local editor and reassigns the settings field.
     */
    public void saveactivatepreferences() {
        settings = getSharedPreferences("PREFS_NAME", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("antitheftactivate", antitheftactivatestate);

        Log.v("antitheftactivate", "++" + antitheftactivatestate);
        editor.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon first. Any other item falls through to the
        // switch, and true is returned for every item.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.home:
                mDrawer.openDrawer(Gravity.START);
                break;

		case R.id.action_help:
			help();
			break;
		}
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncing after restore makes the toolbar icon match the drawer state. The null check
        // covers the case where startup stopped before createContentView.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Runs on the AsyncTask thread and ignores its argument, posting jsonObject as JSON. A
     * "success" value of "0" or "1" marks the upload done, so it is not repeated. Any other value,
     * an empty entity or an exception leaves the flag false, so the next offline-to-connected
     * change retries.
     */
    public void PostData(String[] value)
    {
        Log.v("PostData","PostData");
        HttpClient httpClient=new DefaultHttpClient();
        HttpPost httpPost=new HttpPost(getString(R.string.senddataurl));
        try{

            Log.v("jsonObject.toString()", ""+jsonObject.toString());

            StringEntity se= new StringEntity(jsonObject.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setEntity(se);

            HttpResponse response=httpClient.execute(httpPost);
            HttpEntity entity=response.getEntity();

            if(entity!=null)
            {
                String responseStr=EntityUtils.toString(entity).trim();
                Log.v("Response", "entity: " + responseStr);
                JSONObject responseJson=new JSONObject(responseStr);
                Log.v("jsonObject.getString", "Data exist" + responseJson.getString("success"));
                if(responseJson.getString("success").equals("0")){
                    editor.putBoolean("jsonuploadstatus", true);
                    editor.commit();
                    Log.v("jsonObject.getString", "Data exist"+responseJson.getString("success"));
                }
                else if(responseJson.getString("success").equals("1"))
                {
                    editor.putBoolean("jsonuploadstatus", true);
                    editor.commit();
                    Log.v("jsonObject.getString", "Data inserted" + responseJson.getString("success"));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On every connectivity broadcast it scans all networks for one in the CONNECTED state. Only a
     * change from not connected to connected triggers the upload, and only while
     * "jsonuploadstatus" is still false. For example, repeated broadcasts while already online do
     * nothing.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.v(LOG_TAG,"Receieved notification about network status");

            isNetworkAvailable(context);

        }
        /**
         * Returns as soon as the first connected network is found. Falling through the loop resets
         * isConnected, so the next connection counts as new.
         */
        private boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if(!isConnected){
                                Boolean jsonuploadstatus = settings.getBoolean("jsonuploadstatus", false);
                                Log.v("jsonuploadstatus","jsonuploadstatus"+jsonuploadstatus);
                                if(!jsonuploadstatus)
                                {
                                    Log.v("jsonuploadstatus","jsonuploadstatus"+jsonuploadstatus);
                                    getDeviceInfo();
                                }
                                Log.v(LOG_TAG, "Now you are connected to Internet!");
                                isConnected = true;

                            }
                            return true;
                        }
                    }
                }
            }
            Log.v(LOG_TAG, "You are not connected to Internet!");
            isConnected = false;
            return false;
        }
    }


    /**
     * Takes the first account of type "com.google". It stores the full address in user_email and
     * builds capitalemailname from the letters of the local part. For example, "ab.cd42" gives
     * "abcd", which becomes "Abcd". The raw local part is returned, or null when there is no
     * account.
     */
    public String getUsername() {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            user_email=email;
            String[] parts = email.split("@");

            if (parts.length > 0 && parts[0] != null){
                Log.v("parts[0]","parts[0]"+parts[0]);
                String usernameFromMail=parts[0].replaceAll("[^a-zA-Z]+","");

                if (!usernameFromMail.isEmpty()) {
                    capitalemailname=usernameFromMail.substring(0, 1).toUpperCase()+usernameFromMail.substring(1,usernameFromMail.length()).toLowerCase().trim();
                }
                return parts[0];
            }
            else
                return null;
        }
        else
            return null;
    }
    /**
     * Moves PostData off the main thread. The result is unused and onPostExecute does nothing.
     */
    class ExecuteTask extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... params) {
            PostData(params);
            return null;
        }
        @Override
        protected void onPostExecute(final String param) {
        }
    }

    private boolean checkPermission(String permission) {

        // Reads the current grant through the compat helper, which also works on API levels
        // without runtime permissions.
        int result = ContextCompat.checkSelfPermission(_context, permission);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission(String Permission) {

        // Requests a single permission per call under PERMISSION_REQUEST_CODE, the code
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions( _activity, new String[]{Permission}, PERMISSION_REQUEST_CODE );

    }
    private static final int PERMISSION_REQUEST_CODE = 157;

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Checks only the first result, since each request carries one permission. A grant
                // re-enters the check, which asks for the next missing permission or builds the
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckAndRequestPermission();
                }
                else
                {
					PermissionWanted=Toast.makeText(_context,"Kindly, give permissions to use all features of this app",Toast.LENGTH_SHORT);
					PermissionWanted.show();
                    // Once the user chose not to be asked again, Android denies a request at once,
                    // so asking again would never end; the app closes instead.
                    if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(_activity, permissions[0])) {
                        finish();
                    } else {
                        CheckAndRequestPermission();
                    }
                }
                break;
        }
    }

	/**
	 * Only API 23 and above need runtime grants; older versions go straight to
	 * CheckBeforeContentView. Permissions are asked for one at a time in order. For example, with
	 * SMS granted but accounts missing, only GET_ACCOUNTS is requested, and its result calls back
	 * into this method.
	 */
	public void CheckAndRequestPermission() {

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if(checkPermission(Permission1) && checkPermission(Permission2) && checkPermission(Permission3) && checkPermission(Permission4)){
                CheckBeforeContentView();
            }
            else if(!checkPermission(Permission1)) {requestPermission(Permission1);}
            else if(!checkPermission(Permission2)) {requestPermission(Permission2);}
			else if(!checkPermission(Permission3)) {requestPermission(Permission3);}
            else if(!checkPermission(Permission4)) {requestPermission(Permission4);}
            else {CheckBeforeContentView();}
        }
        else {
            CheckBeforeContentView();
        }
	}

}
