/*
 * Runs the armed theft alarm as a started service. Each start holds a partial wake lock, shows an
 * ongoing notification and counts down 15 seconds, broadcasting the time left every second, and
 * then registers the accelerometer and prepares the alarm tone. Two triggers share the
 * AlarmRinging latch: repeated out-of-band accelerometer readings lead to motionCaptured, and a
 * charger unplug reaches ChargerReceiver_service; either one starts the looping tone, removes the
 * notification and can open the PIN screen. After motion, if the security switch preference is on,
 * sendgps waits 15 seconds and sendsms texts the saved phone number. onDestroy undoes what
 * onStartCommand set up.
 */
package com.quavivo.qantitheftalarmpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BothAlertService extends Service implements SensorEventListener {
    public boolean antitheftactivatestate;
    public String IMEINumber;
    public String SIMSerialNumber;
    public Timer gpstimer;
    /**
     * Stays false until the third accelerometer reading has been handled; while it is false, each
     * reading replaces the reference and its band.
     */
    public boolean getLastGarvity;
    Calendar c;
    SimpleDateFormat df;
    TimeZone tz;
    /**
     * Whole seconds left in the countdown, truncated from the timer's milliseconds.
     */
    long measuresecond;
    CountDownTimer countdown;
    int activatetime;
    public Sensor accelerometer;
    Intent cintent;
    /**
     * Action of the broadcast that carries the countdown text in its time extra: one per tick,
     * then 00:00 at the end.
     */
    public static final String BROADCAST_ACTION = "AndroidAccelerometerExample1";
    /**
     * Half-width of the trigger band, in the same squared units as the magnitudes below;
     * initsensorservice sets 7.6 for modes 1 and 2 and 20.6 for mode 5, and any other mode keeps
     * the zero set in onStartCommand.
     */
    private float mAccel;
    /**
     * Squared magnitudes (x*x + y*y + z*z, with no square root) of the latest reading and of the
     * reference reading.
     */
    private float mAccelCurrent;
    private float mAccelLast;
    /**
     * Band bounds: reference plus and minus mAccel; a reading counts only when it falls strictly
     * outside them.
     */
    private float AccelsinsiblePlus;
    private float AccelsinsibleMinus;
    /**
     * Components of the reference reading.
     */
    private float Lastx;
    private float LastY;
    private float LastZ;
    GPSTracker gps;
    boolean sensorListener;
    public NotificationCompat.Builder mBuilder;
    /**
     * One fixed id, so displayNotification, both updateNotification overloads and
     * cancelNotification all act on the same notification.
     */
    int notifiid = 1235445;
    private final Handler handler = new Handler();
    /**
     * Latch set by motionCaptured so that it and the alarm start run once; only sensorUnregister
     * clears it.
     */
    public boolean motionCapturedListener = false;
    MediaPlayer mMediaPlayer;
    public SensorManager sensorManager;
    int modelevel;
    public boolean securityswitchstatus;
    int progressvalue;
    /**
     * Readings since this start; the first two only seed the reference.
     */
    private int AccelCount;
    /**
     * Out-of-band readings in the current 2-second window; the window's task sets it back to 0.
     */
    int sensorCount;
    public Boolean AlertTonePref = true;
    /**
     * True means no 2-second counting window is open; it goes false when a window opens and back
     * to true when the window's task runs.
     */
    public boolean timerIsRunning;
    public TimerTask taskgps;
    boolean mainOn;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String notifiprogressvalue;
    /**
     * Acquired in onStartCommand and released in onDestroy.
     */
    PowerManager.WakeLock wl;
    PowerManager pm;
    NotificationManager mNotificationManager;

    /**
     * Set by sendgps so that no second SMS run can be scheduled; cleared in onDestroy.
     */
    public boolean gpsBusy;
    /**
     * One-shot timer whose task registers the sensor after the activation delay; sensorUnregister
     * cancels it.
     */
    public Timer t;
    public TimerTask task;
    /**
     * True while the ongoing notification is shown; both update methods post only while it is
     * true, so a countdown tick after cancelNotification does not bring the notification back.
     */
    public boolean notificationStatus = true;


    public BothAlertService() {

    }

    private ChargerReceiver_service charger_receiver_service;
    IntentFilter chargerservicefilter;
    /**
     * Mirrored into the preferences under MotionchargerServiceOn: true on each start and false in
     * onDestroy.
     */
    private boolean MotionchargerServiceOn = true;
    /**
     * Set true on the Timer thread once the accelerometer is registered; the charger receiver uses
     * it to tell an unplug during the countdown, which stops the service, from an unplug after
     * arming, which sounds the alarm.
     */
    private boolean BothServiceRegistered = false;
    /**
     * Shared by motionCaptured and the charger receiver so the PIN screen and the notification
     * removal happen once per service instance; nothing in this class sets it back to false.
     */
    private boolean AlarmRinging = false;
    /**
     * Only logs; onStartCommand removes any pending posts of it from handler.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            Log.v("sendUpdatesToUI", "sendUpdatesToUI");
        }
    };

    @Override
    public void onCreate() {

        Log.v("Service Oncrete", "StartAtService -- onCreate()");
        super.onCreate();

    }

    /**
     * Each start resets the detection state and rebuilds the player, the builder, the countdown
     * and the delayed sensor registration. The order matters: activatetimeconveter must set
     * activatetime before notificationon puts it in the text and before the countdown and the
     * sensor timer use it, and settings must be loaded before initsensorservice and
     * loadalertTonepref read it. START_NOT_STICKY means the system does not recreate the service
     * after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The partial wake lock keeps the CPU running for the timers and sensor. It is released
        // only in onDestroy, or by a second start for the first one's.
        pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (wl != null && wl.isHeld()) wl.release();
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"quadruple");
        wl.acquire();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The editor is kept in a field and reused by the save methods, which commit
        // synchronously.
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor = settings.edit();
        tz = TimeZone.getTimeZone("UTC");
        // Formats a duration as minutes:seconds by treating it as an instant after the epoch; UTC
        // keeps the local offset out, so 14000 ms shows as 00:14 and not, under a +05:30 zone, as
        // 30:14.
        df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(tz);
        cintent = new Intent(BROADCAST_ACTION);
        getLastGarvity = false;
        mAccelLast = 0.0f;
        mAccelCurrent = 0;
        AccelsinsiblePlus = 0;
        AccelsinsibleMinus = 0;
        // Zero here means a mode other than 1, 2 or 5 leaves a band of zero width, so any change
        // from the reference counts.
        mAccel = 0;
        AccelCount = 0;
        sensorCount = 0;
        timerIsRunning = true;
        // A new player is made for each start because playSound sets its data source, which a
        // MediaPlayer accepts only from the idle state.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fresh builder each start keeps addAction in displayNotification from adding a second
        // deactivate button to a reused builder.
        mBuilder = new NotificationCompat.Builder(this);
        Log.v("StartService", "StartAtService -- onStartCommand()");
        activatetimeconveter();
        notificationon();
        countdowntimerconverter();
        initsensorservice();
        loadalertTonepref();
        // The receiver is registered last, so an unplug can only arrive after the countdown and
        // the sensor timer exist.
        chargerservicefilter = new IntentFilter();
        chargerservicefilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        chargerservicefilter.addAction(Intent.ACTION_POWER_CONNECTED);
        charger_receiver_service = new ChargerReceiver_service();
        handler.removeCallbacks(sendUpdatesToUI);

        MotionchargerServiceOn = true;
        MotionchargerServicepref();
        registerReceiver(charger_receiver_service, chargerservicefilter);
        return Service.START_NOT_STICKY;
    }

    /**
     * Counts activatetime down in 1000 ms steps. For example, a tick with 14987 ms left gives
     * measuresecond 14, formatted as 00:14, which is broadcast and written into the notification.
     * The sensor timer in initsensorservice uses the same delay, so the countdown ends at about
     * the moment the sensor is armed.
     */
    private void countdowntimerconverter() {
        if (countdown != null) countdown.cancel(); // a second start cancels the first one's
        countdown = new CountDownTimer(activatetime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 14987 ms shows as 14 seconds.
                measuresecond = millisUntilFinished / 1000;
                String time = df.format(new Date(measuresecond * 1000));

                try {
                    // The same intent object is reused; putExtra replaces the previous time value.
                    cintent.putExtra("time", time);
                    sendBroadcast(cintent);
                } catch (Exception e) {
                    Log.v("Exception", "cintent" + e);
                }
                Log.v("remaining", "remaining" + time);
                updateNotification(time);
            }

            @Override
            public void onFinish() {
                Log.v("done!", "Timer Done");
                try {
                    cintent.putExtra("time", "00:00");
                    sendBroadcast(cintent);
                } catch (Exception e) {
                    Log.v("Exception", "cintent" + e);
                }
                // Switches the text to the activated message, but only if the notification is
                // still shown.
                updateNotification();
            }
        }.start();

    }

    /**
     * The activation delay is fixed at 15000 ms; it is set twice per start, with the same value.
     */
    public void activatetimeconveter() {
        activatetime   =   15000;

    }

    /**
     * Reads the mode and the security switch, then schedules sensor registration after the
     * activation delay. With mode 1 and a resting reference magnitude near 9.81 (squared about
     * 96.24), the band is about 88.64 to 103.84.
     */
    private void initsensorservice() {
        modelevel = settings.getInt("modekey", 1);
        if (modelevel == 1) {
            mAccel = 7.6f;
        } else if (modelevel == 2) {
            mAccel = 7.6f;
        } else if (modelevel == 5) {
            mAccel = 20.6f;
        }

        // Decides in motionCaptured whether SMS alerts are sent.
        securityswitchstatus = settings.getBoolean("SecuritySwitchStatus", false);
        activatetimeconveter();

        // Start listening for motion once the activation delay has passed
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so tone preparation and listener registration happen
                // off the main thread; BothServiceRegistered is set only after registration.
                sensorRegister();
                BothServiceRegistered = true;

            }
        };
        if (t != null) t.cancel(); // a second start cancels the first one's
        t = new Timer();
        t.schedule(task,activatetime);

    }

    /**
     * Writes the flag with a blocking commit.
     */
    public void MotionchargerServicepref() {
        editor.putBoolean("MotionchargerServiceOn", MotionchargerServiceOn);
        Log.v("chargerServiceOn", "++" + MotionchargerServiceOn);
        editor.commit();
    }

    /**
     * True selects the bundled tone in getAlarmUri, and true is also the default when the key is
     * unset.
     */
    public void loadalertTonepref() {
        AlertTonePref = settings.getBoolean("defaultAlertTone", true);
    }

    /**
     * Uses countdown, mMediaPlayer and wl without null checks, so it relies on onStartCommand
     * having run. sensorUnregister also cancels any pending sensor registration and pending SMS
     * run.
     */
    @Override
    public void onDestroy() {
        MotionchargerServiceOn = false;
        MotionchargerServicepref();
        countdown.cancel();
        notificationoff();
        sensorUnregister();
        // The player is stopped only if it is playing, but it is released in every case.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            Log.v("Stopped", "Stopped");
        }
        mMediaPlayer.release();
        try {
            // gps is created only in motionCaptured, so it is null when no motion was detected;
            // the NullPointerException is caught in that case.
            gps.stopUsingGPS();
        } catch (NullPointerException e) {
            Log.v("exception Gps", "e " + e);
        }
        // Clears the antitheftactivate flag that motionCaptured set.
        antitheftactivatestate = false;
        saveactivatepreferences();
        gpsBusy = false;
        Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
        unRegisterChargerService();
        wl.release();
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is logged and ignored.
     */
    public void unRegisterChargerService() {
        try {
            unregisterReceiver(charger_receiver_service);
        } catch (IllegalArgumentException e) {
            Log.v("Exception Reg", "In" + e);
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized on the service, so it shares a lock with the window task below. Example in mode
     * 1 with a reference of 96.24: a magnitude of 10.5 gives 110.25, above 103.84, and a magnitude
     * of 9.4 gives 88.36, below 88.64; two such readings inside one window sound the alarm.
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x, y, z;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
        {
            AccelCount++;
            // The first reading is the resting reference for the thresholds
            if (getLastGarvity == false) {
                // getLastGarvity turns true only at the end of the AccelCount > 2 block, so
                // readings one to three each reset the reference; the third reading is compared
                // with itself and cannot fall outside the band, so the fourth is the first that
                // can.
                Lastx = x;
                LastY = y;
                LastZ = z;
                mAccelLast = (Lastx * Lastx + LastY * LastY + LastZ * LastZ);
                Log.v("mAccelLast", "mAccelLast" + mAccelLast);
                // With mAccel at zero, both bounds equal the reference.
                AccelsinsiblePlus = mAccelLast + mAccel;
                AccelsinsibleMinus = mAccelLast - mAccel;
            }

            // The first two readings only seed the reference.
            if (AccelCount > 2) {
                mAccelCurrent = (x * x + y * y + z * z);
                Log.v("mAccel", "mAccelCurrent= " + mAccelCurrent);

                if (mAccelCurrent > AccelsinsiblePlus || mAccelCurrent < AccelsinsibleMinus) {
                    sensorCount++;
                    Log.v("delta", "mAccelCurrent" + mAccelCurrent + "  sensorCount " + sensorCount);

                    // Out-of-range readings are counted in 2 second windows
                    if (timerIsRunning == true) {
                        // This runs on the sensor callback thread, while taskTemp runs on the
                        // Timer thread. Both write timerIsRunning and sensorCount, under the
                        // service's lock.
                        Timer timerTemp = new Timer();
                        // The first out-of-band reading opens the window; later ones inside the
                        // same 2 seconds only add to sensorCount, without a new timer.
                        timerIsRunning = false;
                        TimerTask taskTemp = new TimerTask() {
                            @Override
                            public void run() {
                                Log.v("taskTemp", "timerTemp completed");
                                synchronized (BothAlertService.this) {
                                    timerIsRunning = true;
                                    sensorCount = 0;
                                }
                            }
                        };
                        // Each window gets its own Timer, and its task fires once after 2000 ms.
                        timerTemp.schedule(taskTemp, 2000);
                    }
                    // Needs at least two out-of-band readings in one window; a single jolt leaves
                    // the count at 1 until the window resets it.
                    if (sensorCount > 1) {
                        if (motionCapturedListener == false) {
                            motionCaptured();
                            Log.v("mAccelCurrent", "mAccelCurrent" + mAccelCurrent);
                            Log.v("mAccelCurrent", "AccelsinsiblePlus" + AccelsinsiblePlus);
                            Log.v("mAccelCurrent", "AccelsinsibleMinus" + AccelsinsibleMinus);
                            // The player was prepared by playSound in sensorRegister, which runs
                            // before the listener is registered.
                            if (!mMediaPlayer.isPlaying()) {
                                mMediaPlayer.setLooping(true);
                                mMediaPlayer.start();
                            }
                        }
                    }
                }
                // From the third reading on, the reference stays fixed.
                getLastGarvity = true;
            }
        }
    }

    /**
     * Reached once per latch from onSensorChanged. It makes a GPSTracker for sendsms, and on the
     * first trigger opens the PIN screen, if one is set up, and removes the notification. It then
     * saves antitheftactivate as true and, if the security switch is on and no SMS run is pending,
     * schedules one.
     */
    public void motionCaptured() {
        gps = new GPSTracker(BothAlertService.this);
        if(AlarmRinging == false){
            AlarmRinging = true;
            String CheckNullPinNumber = settings.getString("NewPin", "");
            boolean PinLockswitchstatus = settings.getBoolean("PinLockswitchstatus", false);
            Log.v("motionCaptured", "PinNumber set " + !CheckNullPinNumber.equals("") + "PinLockswitchstatus " + PinLockswitchstatus);
            // The PIN screen opens only when a PIN is stored and the pin lock switch is on.
            if (!CheckNullPinNumber.equals("")  && PinLockswitchstatus) {
                Intent pinIntent = new Intent(this, PinEntryView.class);
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
                    // context; REORDER_TO_FRONT brings an existing instance forward.
                    pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } catch (Exception e) {
                    pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(pinIntent);
            }
            // This also sets notificationStatus to false, so later countdown ticks do not post the
            // notification again.
            cancelNotification();
        }
        // Saved on each call, whether or not AlarmRinging was already set.
        antitheftactivatestate = true;
        saveactivatepreferences();
        Log.v("modelevel", "accel+" + modelevel);
        if (securityswitchstatus) {
            if (gpsBusy == false) {
                Log.v("gpsBusy", "gpsBusy  " + gpsBusy);
                sendgps();
                Log.v("sendgps", "sendgpssssssss+++++++++++++@2222222222");
            }
        }
        motionCapturedListener = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Prepares the tone before registering the listener, so the player is ready for the first
     * trigger; sensorListener tells sensorUnregister whether there is a registration to undo.
     */
    private void sensorRegister() {
        playSound(getApplicationContext(), getAlarmUri());

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorListener = true;
    }

    /**
     * Cancels the pending sensor registration and SMS timers, unregisters the listener if it was
     * registered, and clears the motion latch.
     */
    public void sensorUnregister() {
        if (t != null) {
            t.cancel();
        }
        if (gpstimer != null) {
            gpstimer.cancel();
        }
        if (sensorListener) {
            sensorManager.unregisterListener(this);
            sensorListener = false;
        }
        motionCapturedListener = false;
    }

    /**
     * Writes antitheftactivate with a blocking commit.
     */
    public void saveactivatepreferences() {
        editor.putBoolean("antitheftactivate", antitheftactivatestate);
        Log.v("antitheftactivate", "++" + antitheftactivatestate);
        editor.commit();
    }

    /**
     * Sets the data source and prepares synchronously; an IOException is logged and not rethrown.
     * The player is started elsewhere, by motion or an unplug.
     */
    public void playSound(Context context, Uri alert) {
        AudioManager audioManager = null;

        try {
            mMediaPlayer.setDataSource(context, alert);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The alarm stream is used only when its volume is not zero; else the tone plays on
            // the player's default stream.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.v("oops", "ops" + e);
        }
    }

    /**
     * A true preference gives the bundled tone. Otherwise it uses the system's default alarm, then
     * the default notification sound, then the default ringtone, and returns null if none is set.
     * Any exception gives the bundled tone.
     */
    public Uri getAlarmUri() {
        Uri alert = null;
        try {

            if (AlertTonePref == true) {

                // Builds a resource URI from the package name and the raw resource's id.
                alert = Uri.parse("android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert);
            } else if (AlertTonePref == false) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (alert == null) {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (alert == null) {
                        alert = RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_RINGTONE);
                    }
                }
            }
        } catch (Exception e) {
            alert = Uri.parse("android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert);
        }

        return alert;
    }

    /**
     * gpsBusy is set before scheduling so that a second call is refused; sendsms runs 15000 ms
     * later on gpstimer's thread, and sensorUnregister cancels it if the service ends first.
     */
    public void sendgps() {
        gpsBusy = true;
        Log.v("Gps enable+++++++++++++", "send");
        // Give the GPS time to get a fix before sending the SMS alerts
        taskgps = new TimerTask() {
            @Override
            public void run() {
                Log.v("sendedsms", "on");
                sendsms();
            }
        };
        gpstimer = new Timer();
        gpstimer.schedule(taskgps,
                15000);
    }

    /**
     * Sends up to three texts to the saved phone number: a mode message for modes 1, 2 and 5, a
     * device identity message, and a location message with the coordinates. Nothing is sent unless
     * both sphone and semail are non-empty. It needs the gps made by motionCaptured.
     */
    public void sendsms() {
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        IMEINumber = tm.getDeviceId();// getting imei number
        Log.v("IMEI on first", "_IMEI oc" + IMEINumber);
        SIMSerialNumber = tm.getSimSerialNumber();
        Log.v("IMEI on first", "_IMEI oc" + SIMSerialNumber);
        c = Calendar.getInstance();
        // Local time on a 12-hour clock with the AM/PM marker, for example 03:07 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String strDate = sdf.format(c.getTime());
        Log.v("IMEI", " :" + IMEINumber);
        Log.v("Sim", " :" + SIMSerialNumber);
        Log.v("Date", " :" + strDate);
        // This local variable hides the settings field, but it reads the same preference store.
        SharedPreferences settings = getSharedPreferences("PREFS_NAME",
                0);
        String phone = settings.getString("sphone", "");
        String email = settings.getString("semail", "");
        String homeno = settings.getString("shomeno", "");
        String officeno = settings.getString("sofficeno", "");
        if (!phone.equals("")) {

            if (!email.equals("")) {
                modelevel = settings.getInt("modekey", 1);
                if (modelevel == 1) {
                    String messageToSendhome = "Q Anti Theft alert: " + email + "'s mobile was lost at home.";
                    // The alternate number is added only when one is saved; mode 5 has no
                    // alternate.
                    if (!homeno.equals("")) {
                        messageToSendhome = messageToSendhome + " Please reach " + email + " at alternate home contact number:" + homeno;
                    }
                    Log.v("sms", "+++" + phone + "__" + messageToSendhome + "__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendhome, null, null);

                } else if (modelevel == 2) {
                    String messageToSendoffice = "Q Anti Theft alert: " + email + "'s mobile was lost at office.";
                    if (!officeno.equals("")) {
                        messageToSendoffice = messageToSendoffice + " Please reach " + email + " at alternate office contact number:" + officeno;
                    }
                    Log.v("sms", "+++" + phone + "__" + messageToSendoffice + "__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendoffice, null, null);

                } else if (modelevel == 5) {
                    String messageToSendtravel = "Q Anti Theft alert: " + email + "'s mobile was lost at travel.";
                    Log.v("sms", "+++" + phone + "__" + messageToSendtravel + "__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendtravel, null, null);

                }
                // The identity message is sent when both values are known; when both are null a
                // message with only the time is sent, and when exactly one is null no identity
                // message is sent.
                if (IMEINumber != null && SIMSerialNumber != null) {
                    String messageToSend = "Q Anti Theft alert: " + email + "'s mobile was lost today at " + strDate + " whose IMEI:" + IMEINumber + " SimSerialNo:" + SIMSerialNumber;
                    Log.v("sms", "+++" + phone + "__" + messageToSend + "__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSend, null, null);

                } else if (IMEINumber == null && SIMSerialNumber == null) {
                    String messageToSend = "Q Anti Theft alert: " + email + "'s mobile was lost today at " + strDate + ".";
                    Log.v("sms", "+++" + phone + "__" + messageToSend + "___email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSend, null, null);
                }
                Log.v("Lat & Long ", +latitude + "   " + longitude);
                // A zero latitude or longitude is taken as no fix, and the location message is
                // skipped.
                if (latitude != 0 && longitude != 0) {

                    String messageToSendgps = "Q Anti Theft alert: " + email + "'s mobile last found at https://maps.google.com/maps?q=" + latitude + "," + longitude;
                    Log.v("sms", "+++" + phone + "__" + messageToSendgps);
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendgps, null, null);

                }

            }
        }
        // The GPS is stopped even when no message was sent.
        gps.stopUsingGPS();

    }
    public void notificationoff() {
        cancelNotification();
    }

    public void notificationon() {
        displayNotification();
    }

    /**
     * 15000 / 1000 gives the ticker 15 Seconds, which is also shown as a toast. Tapping the
     * notification brings AndroidAccelerometerExample1 forward as a launcher entry, and the action
     * button starts the tapToDeactivate service. Ongoing keeps the user from swiping it away;
     * setOnlyAlertOnce means the default sound plays on the first post and not on the per-second
     * updates under the same id. Any exception is logged.
     */
    public void displayNotification() {
        notifiprogressvalue = (activatetime)/1000  + " Seconds";

        String Notifi_Ticker = getString(R.string.app_name)+": Motion & Charger alert activated. " +
                "Place your Mobile in a Solid Surface within " + notifiprogressvalue;

        try {
            int notif_bgcolor = getResources().getColor(R.color.ColorPrimary);

            Intent intent = new Intent(this, AndroidAccelerometerExample1.class);

            Toast.makeText(getApplicationContext(), Notifi_Ticker, Toast.LENGTH_SHORT).show();
            try {
                intent.setAction(Intent.ACTION_MAIN);
                Log.v("Exception", "ACTION_MAIN " + intent.setAction(Intent.ACTION_MAIN));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                Log.v("Exception", "CATEGORY_LAUNCHER " + intent.addCategory(Intent.CATEGORY_LAUNCHER));
                // setFlags replaces all earlier flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Log.v("Exception", "Reord " + intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            } catch (Exception e) {
                Log.v("Exception", "Reorder flag in noti" + e);
            }
            Intent tapdeactivateIntent = new Intent(this, tapToDeactivate.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts and
            // updates its extras.
            PendingIntent DeactivateIntentService = PendingIntent.getService(this, 0, tapdeactivateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            mBuilder.setContentIntent(pendingIntent);
            Log.v("display notifi","");
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText("Motion & Charger alert activated!");

            mBuilder.setColor(notif_bgcolor);
            mBuilder.setTicker(Notifi_Ticker);
            mBuilder.setSmallIcon(R.drawable.ic_q_anti_theft_notification);
            mBuilder.setOngoing(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.addAction(R.drawable.ic_alertdeactivate, getString(R.string.taptodeativate), DeactivateIntentService);
            mNotificationManager.notify(notifiid, mBuilder.build());
            notificationStatus = true;
        } catch (Exception e) {
            Log.v("Notif_catch", " " + e);
        }
    }


    /**
     * Called on every tick; it reuses the builder, so the title, icon and action stay, and it
     * posts under notifiid, which replaces the shown notification.
     */
    public void updateNotification(String Rtime) {
        try {
            if (notificationStatus == true) {
                mBuilder.setContentText("Motion&Charger alert activates in " + Rtime);
                mNotificationManager.notify(notifiid, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN", "" + e);
        }
    }

    private void updateNotification() {
        try {
            if (notificationStatus == true) {
                mBuilder.setContentText("Motion & Charger Alert Activated");
                mNotificationManager.notify(notifiid, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN", "" + e);
        }
    }

    /**
     * Called when motion is caught, on an unplug after arming, and from onDestroy; it clears
     * notificationStatus so both update methods stop posting.
     */
    public void cancelNotification() {
        mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifiid);
        notificationStatus = false;
        Log.v("Notification", "off");
    }


    /**
     * Inner receiver that reads and writes the service's fields directly. It handles only the
     * unplug and plug-in actions of the filter set in onStartCommand.
     */
    public class ChargerReceiver_service extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // An unplug after arming with no alarm yet rings, removes the notification and may
                // open the PIN screen; an unplug after arming while the alarm already rings does
                // nothing.
                if(BothServiceRegistered == true && AlarmRinging == false){
                    AlarmRinging = true;
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.start();
                    }
                    notificationoff();
                    String CheckNullPinNumber = settings.getString("NewPin", "");
                    boolean PinLockswitchstatus = settings.getBoolean("PinLockswitchstatus", false);
                    Log.v("motionCaptured", "PinNumber set " + !CheckNullPinNumber.equals("") + "PinLockswitchstatus " + PinLockswitchstatus);
                    if (!CheckNullPinNumber.equals("")  && PinLockswitchstatus) {
                        Intent pinIntent = new Intent(BothAlertService.this, PinEntryView.class);
                        try {
                            pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        } catch (Exception e) {
                            pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(pinIntent);
                    }
                }
                else if(BothServiceRegistered == false){
                    // An unplug during the countdown ends the service with stopSelf, and onDestroy
                    // then undoes the setup.
                    Toast.makeText(getApplicationContext(), "Alert Terminated" + "\n" +
                            "Charger Unplugged before alert activation", Toast.LENGTH_LONG).show();
                    stopSelf();
                }
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                // Plugging the charger back in starts ReactivateChargerService; any exception is
                // logged.
                try {
                    Intent serviceConnected =  new Intent(BothAlertService.this, ReactivateChargerService.class);
                    startService(serviceConnected);
                } catch (Exception e) {
                    Log.v("CS", "PConnected_Exception" + e);
                }
            }
        }
    }


}
