/*
 * Runs a timed motion alarm as a started Android service that holds a partial wake lock.
 * onStartCommand reads the saved delay, posts a notification and starts a one-second countdown
 * that updates that notification and broadcasts the remaining time. Timer t then prepares the
 * alarm sound and registers for accelerometer readings. onSensorChanged compares each reading with
 * a resting baseline, and motionCaptured triggers when motion repeats within two seconds.
 * motionCaptured may open the PIN screen and may schedule sendsms, which texts the saved contact.
 * The SharedPreferences file "PREFS_NAME" holds the settings read here, and the service writes its
 * on and triggered flags back to it.
 */
package com.quavivo.qantitheftalarmpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends Service implements SensorEventListener
{
    // constant
    public static final String BROADCAST_ACTION = "AndroidAccelerometerExample1";

    public SensorManager sensorManager;
    public Sensor accelerometer;
    /**
     * Half-width of the motion band, in the same squared units as mAccelLast. initsensorservice
     * sets it from the saved mode.
     */
    private float mAccel;
    private float mAccelCurrent;
    /**
     * Squared magnitude x*x+y*y+z*z of the baseline reading. No square root is taken, so a phone
     * lying still reads about 96 (9.81 squared).
     */
    private float mAccelLast;
    public Timer t,gpstimer;
    /**
     * timerIsRunning is true while no two-second counting window is open. onSensorChanged clears
     * it when it opens a window, and that window's task sets it back.
     */
    public boolean timerIsRunning,antitheftactivatestate;
    Calendar c;CountDownTimer countdown;public TimerTask task,taskgps;
    /**
     * activatetime is the arming delay in milliseconds. The countdown and the Timer that registers
     * the sensor both use it, so they end together.
     */
    long measuresecond;int activatetime,sensorCount;
    public String IMEINumber,SIMSerialNumber;

    SimpleDateFormat df;
    GPSTracker gps;
    /**
     * gpsBusy marks that an SMS send has been scheduled. getLastGarvity stays false until the
     * baseline reading is fixed.
     */
    public boolean gpsBusy,getLastGarvity;
    int modelevel;

    //Notification values
    public NotificationCompat.Builder mBuilder;
    /**
     * Lets updateNotification skip its post once cancelNotification has removed the notification,
     * so later countdown ticks cannot bring it back.
     */
    public boolean notificationStatus=true;
    NotificationManager mNotificationManager;
    /**
     * The post, every update and the cancel all use this one id, so each call replaces the same
     * notification.
     */
    int notifiid =1235445,progressvalue;
    String notifiprogressvalue;

    //sound
    MediaPlayer mMediaPlayer;
    /**
     * Chooses between the bundled tone and the system defaults in getAlarmUri. It is reloaded from
     * preferences on each start.
     */
    public Boolean AlertTonePref=true;

    //SensitivityEx
    private float Lastx,LastY,LastZ,AccelsinsiblePlus,AccelsinsibleMinus;
    /**
     * Counts accelerometer readings since the start. The first two readings only set the baseline.
     */
    private int AccelCount;

    //Boolean motionlistener
    public boolean motionCapturedListener=false;

    TimeZone tz;
    public boolean motionserviceOn=true,destroyedByUser=false;;

    // Preference
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * sensorListener records whether sensorRegister has registered this listener, so
     * sensorUnregister unregisters only in that case.
     */
    boolean mainOn,sensorListener;

    private final Handler handler = new Handler();
    Intent cintent;
    //power manager
    PowerManager pm;
    PowerManager.WakeLock wl;

    public boolean securityswitchstatus;
    @Override
    public void onCreate() {
        Log.v("Service Oncrete", "StartAtService -- onCreate()");
        super.onCreate();

    }

    /**
     * Resets all detection state and rebuilds the player and the notification builder before
     * arming, so a repeated start begins from scratch. The arming delay must be computed before
     * the countdown and the sensor Timer use it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context ctx=this.getApplicationContext();
        pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off so the timers and sensor
        // callbacks still fire; onDestroy releases it. A second start releases the first one's.
        if (wl != null && wl.isHeld()) wl.release();
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quadruple");
        wl.acquire();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Mode 0 is MODE_PRIVATE. sendsms opens the same file again by name.
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor = settings.edit();
       // Formatting in UTC keeps the local zone offset out of the minutes. For example, 125
       // seconds shows as "02:05" even in a zone with a half-hour offset.
       tz = TimeZone.getTimeZone("UTC");
        df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(tz);
        cintent = new Intent(BROADCAST_ACTION);
        getLastGarvity=false;
        mAccelLast=0.0f;
        mAccelCurrent=0.0f;
        AccelsinsiblePlus=0.0f;
        AccelsinsibleMinus=0.0f;mAccel=0.00f;
        AccelCount=0;sensorCount=0;timerIsRunning=true;
        // A fresh player each start, because setDataSource in playSound may only be called once
        // per player; the earlier one is released.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        // A new builder each start means addAction in displayNotification adds a single deactivate
        // button, not one more per start.
        mBuilder =new NotificationCompat.Builder(this);
        Log.v("StartService", "StartAtService -- onStartCommand()");
        activatetimeconveter();
        notificationon();
        countdowntimerconverter();
        initsensorservice();

        // Records that the motion service is on but has not yet triggered.
        saveactivatepreferences(true, false); //first boolean is Motionservice on, second boolean for Antitheft activate state
        loadalertTonepref();
        handler.removeCallbacks(sendUpdatesToUI);
        return START_NOT_STICKY;    //start_not_sticky is used to make service not get restarted when destroyed by system
    }

    /**
     * The countdown length equals activatetime, so the final "00:00" broadcast and "Motion Alert
     * Activated" text arrive when Timer t registers the sensor.
     */
    private void countdowntimerconverter() {
              // Ticks once a second; the notification text and the broadcast "time" extra both
              // come from here. A second start cancels the first one's.
              if (countdown != null) countdown.cancel();
              countdown  = new CountDownTimer(activatetime, 1000) {
            public void onTick(long millisUntilFinished) {

                // Integer division rounds down. At 119500 ms remaining this gives 119 seconds,
                // which is formatted as "01:59".
                measuresecond=(millisUntilFinished/1000);
                String time = df.format(new Date(measuresecond* 1000));
                cintent.putExtra("time", time);
                sendBroadcast(cintent);
                Log.v("remaining","remaining"+time);
                updateNotification(time);
            }
            public void onFinish() {
                Log.v("done!", "Timer Done");
                cintent.putExtra("time", "00:00");
                sendBroadcast(cintent);
                updateNotification();

            }
        }.start();
    }

    /**
     * Turns the saved progress value into milliseconds. The values 1 to 10 give that many minutes,
     * so 3 gives 180000.
     */
    public void activatetimeconveter() {
        loadprogresspreferences(); //find activate time from saved progress value

    if(progressvalue==1)
    {
        activatetime=1*60*1000;
        Log.v("activatetime", ""+activatetime);
    }
    else if(progressvalue==2)
        {
            activatetime=2*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==3)
        {
            activatetime=3*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==4)
        {
            activatetime=4*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==5)
        {
            activatetime=5*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==6)
        {
            activatetime=6*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==7)
        {
            activatetime=7*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==8)
        {
            activatetime=8*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==9)
        {
            activatetime=9*60*1000;
            Log.v("activatetime", "" + activatetime);
        }
        else if(progressvalue==10)
        {
            activatetime=10*60*1000;
            Log.v("activatetime", "" + activatetime);
        }

        else
        {
            // Any other value, including the default 0, gives a 15-second delay.
            activatetime=15*1000;
            Log.v("activatetime", "" + activatetime);
        }
    }

    /**
     * Picks the band width from the saved mode and arms the sensor after activatetime. Any mode
     * other than 1, 2 or 5 keeps the 0 that onStartCommand set.
     */
    private void initsensorservice() {

            modelevel= settings.getInt("modekey", 1);
            if (modelevel == 1) {
                mAccel=7.6f;
            } else if (modelevel == 2) {
                mAccel=7.6f;
            } else if (modelevel == 5) {
                // The wider band for mode 5 needs a larger change from rest before a reading
                // counts as motion.
                mAccel=20.6f;
            }
        // This is read once per start, so changing the switch later takes effect only on the next
        // start.
        securityswitchstatus= settings.getBoolean("SecuritySwitchStatus", false);
        activatetimeconveter();

 task = new TimerTask() {
public void run() {
sensorRegister();
}};
            if (t != null) t.cancel(); // a second start cancels the first one's
            t = new Timer();
            // With progress value 2, sensorRegister runs on the Timer's thread 120000 ms after the
            // start.
            t.schedule(task, activatetime);  //activate alert after the activate time
        }

    public void loadalertTonepref() {
        AlertTonePref= settings.getBoolean("defaultAlertTone", true);
    }

    public void onStop() {
    }

    /**
     * Clears the saved flags first. Cancelling the countdown stops ticks from broadcasting after
     * the service is gone.
     */
    public void onDestroy() {
        saveactivatepreferences(false, false);
      countdown.cancel();
        notificationoff();
        sensorUnregister();
        if(mMediaPlayer.isPlaying()) { //Stopping Alert Sound if it is running
            mMediaPlayer.stop();
            Log.v("Stopped","Stopped");
        }
        mMediaPlayer.release();
        try{
            // gps is only created in motionCaptured, so a service destroyed before any trigger
            // lands in this catch.
            gps.stopUsingGPS();
        }
        catch(NullPointerException e)
        {
            Log.v("exception Gps","e "+e);
        }
        gpsBusy=false;
        Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
        // Releases the wake lock that onStartCommand acquired, letting the CPU sleep again.
        wl.release();

        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] mGravity = event.values;
            // Shake detection
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            AccelCount=AccelCount+1;
           // While getLastGarvity is false, every reading replaces the baseline and the band.
           // After the third reading the flag is set, so the third reading becomes the baseline.
           if(getLastGarvity==false) {
                Lastx=x;LastY=y;LastZ=z;
                mAccelLast = (Lastx * Lastx + LastY * LastY + LastZ * LastZ);
                Log.v("mAccelLast", "mAccelLast" + mAccelLast);
                // Example in mode 1 with a resting value of 96.2: the band is 88.6 to 103.8, and
                // only readings outside it count.
                AccelsinsiblePlus=mAccelLast+mAccel;
                AccelsinsibleMinus=mAccelLast-mAccel;
            }
          // Readings 1 and 2 only set the baseline. Reading 3 resets it and is then compared with
          // itself, so it never counts. Real comparisons start at reading 4.
          if(AccelCount>2) { //To Disregard first use or start of Sensors event
                //sometimes On first continuous use ,it give delta value random in some case like lag

                mAccelCurrent = (x * x + y * y + z * z);
                Log.v("mAccel", "mAccelCurrent= " + mAccelCurrent);
                // motion outside the sensitivity band around the resting value
                if ( mAccelCurrent > AccelsinsiblePlus || mAccelCurrent < AccelsinsibleMinus) {
                   //to avoid false alert trigger
                    sensorCount=sensorCount+1; //counts motion events within the 2 second window
                    Log.v("delta", "mAccelCurrent" + mAccelCurrent+"  sensorCount "+sensorCount);

                    // The first reading outside the band opens a window. Later readings in that
                    // window do not schedule another reset.
                    if (timerIsRunning==true ) {
                        Timer timerTemp = new Timer();
                        timerIsRunning=false;
                        TimerTask taskTemp;
                        taskTemp = new TimerTask() {
                        public void run() {
                            // re-enable once timer completes then if no more updates,the sensorcount
                            //will reset
                        Log.v("taskTemp","timerTemp completed");
                            // After 2000 ms the count returns to 0 and a new window can open. A
                            // single jolt therefore never triggers.
                            synchronized (SensorService.this) { timerIsRunning=true;sensorCount=0; } }};
                        timerTemp.schedule(taskTemp, 2000);} //reset after 2 seconds
                    // Two readings outside the band within one window trigger the alarm. Once
                    // motionCapturedListener is set, this block is skipped until sensorUnregister
                    // clears it.
                    if(sensorCount>1 && motionCapturedListener==false) {
                      motionCaptured();
                       Log.v("mAccelCurrent", "mAccelCurrent" + mAccelCurrent);
                        Log.v("mAccelCurrent", "AccelsinsiblePlus" + AccelsinsiblePlus);
                        Log.v("mAccelCurrent", "AccelsinsibleMinus" + AccelsinsibleMinus);
                        // playSound prepared the player, on the alarm stream unless its volume
                        // was zero.
                        if(!mMediaPlayer.isPlaying()) //playing sound
                        {
                            mMediaPlayer.setLooping(true);
                            mMediaPlayer.start();
                        }
                    }

                }

                getLastGarvity=true;
            }
        }

    }

    /**
     * Handles the first confirmed motion. It leaves the alarm sound to onSensorChanged, which
     * starts the looping player right after this returns.
     */
    public void motionCaptured() {


        // A new tracker is built on each trigger. sendsms reads from it and stops it.
        gps = new GPSTracker(SensorService.this);
        //read saved pin and pin lock switch
        String CheckNullPinNumber=settings.getString("NewPin", "");
        boolean PinLockswitchstatus=settings.getBoolean("PinLockswitchstatus", false);

        Log.v("motionCaptured","PinNumber "+CheckNullPinNumber+"PinLockswitchstatus "+PinLockswitchstatus);

        // The PIN screen opens only when a PIN has been saved and the PIN lock switch is on.
        if(!CheckNullPinNumber.equals("") && PinLockswitchstatus == true) {
            Intent myintent = new Intent(SensorService.this, PinEntryView.class);
            try {
                // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from here.
                myintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(myintent);
        }
        //clear notification
        cancelNotification();
        antitheftactivatestate=true;
        saveactivatepreferences(true, true); //motion on and Atstate on is activated
        Log.v("modelevel","accel+"+modelevel);
        // The SMS path runs only if the security switch was on at start and no send is already
        // scheduled.
        if(securityswitchstatus==true) if(gpsBusy==false) {
            Log.v("gpsBusy","gpsBusy  "+gpsBusy);
            sendgps(); //enable psfunction to send lat and long
            Log.v("sendgps","sendgpssssssss+++++++++++++@2222222222");
        }
        motionCapturedListener= true; //To prevent repeated triggering
    }

    /**
     * Prepares the player before registering, so the first trigger can start playback at once.
     */
    private void sensorRegister() {
        playSound(getApplicationContext(), getAlarmUri());
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorListener = true;
    }

  /**
   * Cancelling t before it fires keeps the sensor from ever registering. Cancelling taskgps drops
   * a pending SMS send.
   */
  public void sensorUnregister(){
     if(t != null)
            t.cancel();
      if(taskgps!=null)
      taskgps.cancel(); //cancel doSomething if gps timer running
       if(sensorListener == true)
        {sensorManager.unregisterListener(this);
            sensorListener = false;
           }
      motionCapturedListener= false;
    }

    /**
     * The parameters hide the fields of the same names, so only the preferences change. commit
     * writes them to disk before returning.
     */
    public void saveactivatepreferences(Boolean motionserviceOn,Boolean antitheftactivatestate) {
                editor.putBoolean("antitheftactivate",antitheftactivatestate);
                editor.putBoolean("motionserviceOn", motionserviceOn);
        Log.v("SS","ATState"+antitheftactivatestate+"M "+motionserviceOn);
                editor.commit();
            }
    /**
     * setDataSource may be called only once per player, which is why onStartCommand makes a new
     * one. If the alarm volume is zero, the player keeps its default stream.
     */
    public void playSound(Context context, Uri alert) {
        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            // Prepares synchronously. If an IOException occurs here, the player is left
            // unprepared.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.v("SS+Playsound","Exception"+e);
        }
    }

    //get alert uri
    public Uri getAlarmUri() {
        // Tries the bundled tone when AlertTonePref is true. Otherwise it tries the default alarm,
        // then the notification sound, then the ringtone, taking the first one that is not null.
        Uri alert = null;
        try {
            if (AlertTonePref== true ) {
            //custom sound
            alert = Uri.parse("android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert);}
            else if (AlertTonePref== false) {alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alert == null) {
                // no alarm sound, get notification sound
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (alert == null) {
                    // no notification sound, get ringtone
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);}}
            }
        } catch(Exception e) {
            // Any exception while choosing falls back to the bundled tone.
            alert = Uri.parse("android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert);}
        Log.v("SS_alert",""+alert);
        return alert;}

    /**
     * Within this class, gpsBusy is cleared only in onDestroy, so motionCaptured schedules at most
     * one send per service run.
     */
    public void sendgps() {
       gpsBusy= true;
        Log.v("Gps enable+++++++++++++","send");

                        taskgps = new TimerTask() {
                            public void run() {
                                Log.v("sendedsms", "on");
                                sendsms();
                            }
                        };
                       gpstimer= new Timer();
                        // sendsms runs on gpstimer's own thread 13 seconds after the trigger.
                        gpstimer.schedule(taskgps, 13000);

    }
  /**
   * Sends up to three texts to the saved "sphone" number: a mode message, a device message and a
   * location message. The "semail" value appears as the owner's name in each.
   */
  public void sendsms() {


        double latitude= gps.getLatitude();
        double longitude = gps.getLongitude();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); //find IMEI and Sim Number
        // getDeviceId and getSimSerialNumber may return null. The null checks below pick the
        // device message from that.
        IMEINumber=tm.getDeviceId();
        Log.v("IMEI on first","_IMEI oc"+IMEINumber);
        SIMSerialNumber=tm.getSimSerialNumber();
      Log.v("IMEI on first","_IMEI oc"+SIMSerialNumber);
        //Date
        c = Calendar.getInstance();
        // The time is shown in 12-hour form with an AM/PM marker, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");//date format for a 12HR
        String strDate = sdf.format(c.getTime());// current system date
        Log.v("IMEI", " :" + IMEINumber);
        Log.v("Sim", " :" + SIMSerialNumber);
        Log.v("Date"," :"+strDate);

        SharedPreferences settings = getSharedPreferences("PREFS_NAME", 0);
        String phone=settings.getString("sphone", ""); //contact number
        String email=settings.getString("semail", ""); //user name

        String homeno=settings.getString("shomeno", ""); //homeno alternate
        String officeno=settings.getString("sofficeno", ""); //office no


        // Nothing is sent unless both the phone and the name preferences are non-empty.
        if(!"".equals(phone) && !"".equals(email)) {
       // Re-reads the mode so the message matches the setting at send time, not the one at start.
       modelevel= settings.getInt("modekey", 1); //reload mode level from shared preference

            //Send SMS depending on last saved mode
                if(modelevel==1) {
                    String messageToSendhome= "Q Anti Theft alert: "+email+"'s mobile was lost at home.";
                    // The alternate home number is added only if one was saved. Mode 5 has no
                    // alternate number.
                    if(!"".equals(homeno)){messageToSendhome=messageToSendhome+" Please reach "+email+" at alternate home contact number:"+homeno;}
                    Log.v("sms", "+++" + phone + "__" + messageToSendhome+"__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendhome, null, null); //send sms
                }
            else if(modelevel==2) {
                    String messageToSendoffice= "Q-Anti Theft alert: "+email+"'s mobile was lost at office.";
                    if(!"".equals(officeno)){messageToSendoffice=messageToSendoffice+" Please reach "+email+" at alternate office contact number:"+officeno;}
                    Log.v("sms", "+++" + phone + "__" + messageToSendoffice+"__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendoffice, null, null); //send sms
                }
            else  if(modelevel==5) {

                    String messageToSendtravel= "Q-Anti Theft alert: "+email+"'s mobile was lost at travel.";
                    Log.v("sms", "+++" + phone + "__" + messageToSendtravel+"__email");
                    SmsManager.getDefault().sendTextMessage(phone, null, messageToSendtravel, null, null); //send sms
                }

        // If exactly one of the two identifiers is null, no device message is sent.
        if(IMEINumber != null && SIMSerialNumber != null) {
            String messageToSend="Q-Anti-Theft alert: "+email+"'s mobile was lost today at "+strDate+" whose IMEI:"+IMEINumber+" SimSerialNo:"+SIMSerialNumber ;
            Log.v("sms", "+++" + phone + "__" + messageToSend+"__email");
            SmsManager.getDefault().sendTextMessage(phone, null, messageToSend, null, null); //send sms
        }
        else if(IMEINumber == null && SIMSerialNumber == null){
            String messageToSend="Q-Anti-Theft alert: "+email+"'s mobile was lost today at "+strDate+"." ;
            Log.v("sms", "+++" + phone + "__" + messageToSend+"___email");
            SmsManager.getDefault().sendTextMessage(phone, null, messageToSend, null, null); //send sms
        }
        Log.v("Lat & Long ",latitude+"   "+longitude);
       // A latitude or longitude of exactly 0 is treated as no fix, so no location text is sent.
       if(latitude !=0 && longitude !=0) {
            String messageToSendgps = "Q-Anti Theft alert: " + email + "'s mobile last found at https://maps.google.com/maps?q=" + latitude + "," + longitude;
            Log.v("sms", "+++" + phone + "__" + messageToSendgps);
            SmsManager.getDefault().sendTextMessage(phone, null, messageToSendgps, null, null); //send sms
        }
        }
        // Stops the tracker whether or not any text was sent.
        gps.stopUsingGPS();
    }

    public void notificationoff() {

        cancelNotification();
    }
    public void notificationon() {

        displayNotification();
    }

    /**
     * Posts the ongoing notification. Tapping it opens the launcher activity, and its action
     * button starts tapToDeactivate as a service.
     */
    public void displayNotification() {
        try {

            Uri DefNoti_Sound;
        DefNoti_Sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notif_bgcolor=getResources().getColor(R.color.ColorPrimary);
        loadprogresspreferences();
        // Progress value 0 matches the 15-second delay that activatetimeconveter chose for it.
        if(progressvalue ==0) {
            notifiprogressvalue ="15 Seconds";
        }else {notifiprogressvalue =progressvalue+" Minutes";}//find saved progress value in shared pref

        Intent intent = new Intent(this, AndroidAccelerometerExample1.class);
        Intent tapdeactivateIntent = new Intent(this, tapToDeactivate.class);
        BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_q_anti_theft_notification_hd);
        try {
            intent.setAction(Intent.ACTION_MAIN);
            Log.v("Exception","ACTION_MAIN "+intent.setAction(Intent.ACTION_MAIN));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Log.v("Exception","CATEGORY_LAUNCHER "+intent.addCategory(Intent.CATEGORY_LAUNCHER));
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Log.v("Exception","Reord "+intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } catch (Exception e) {
            Log.v("Exception","Reorder flag in noti"+e);
        }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent for the same request take this
        // intent's extras.
        PendingIntent DeactivateIntentService=PendingIntent.getService(this,0, tapdeactivateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Log.v("display notifi", "");
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText("Motion alert activated!");
        mBuilder.setColor(notif_bgcolor); //set accent color
        mBuilder.setTicker(getString(R.string.app_name)+": Motion alert activated. Place your Mobile in a Solid Surface within "+notifiprogressvalue+".");
        mBuilder.setSmallIcon(R.drawable.ic_q_anti_theft_notification);
        // Ongoing, so the user cannot swipe it away while the alarm is armed.
        mBuilder.setOngoing(true);
        mBuilder.addAction(R.drawable.ic_alertdeactivate,getString(R.string.taptodeativate), DeactivateIntentService);
            mBuilder.setSound(DefNoti_Sound);
            // The notification sound plays on the first post only, not on each per-second update
            // that reuses this builder and id.
            mBuilder.setOnlyAlertOnce(true);
            mNotificationManager.notify(notifiid, mBuilder.build());
        notificationStatus=true;}
        catch(Exception e)
        {Log.v("Notif_catch"," "+e);}
    }

    /**
     * Called on each countdown tick. It changes only the text on the shared builder and reposts it
     * under the same id.
     */
    public void updateNotification(String Rtime) {
        try {
            if (notificationStatus == true) {
                mBuilder.setContentText("Motion alert activates in " + Rtime);
                mNotificationManager.notify(notifiid, mBuilder.build());
            }
           }
            catch(Exception e){
                Log.v("UN",""+e);
            }
    }
    /**
     * Called from the countdown's onFinish.
     */
    private void updateNotification() {
        try {
            if (notificationStatus == true) {
                mBuilder.setContentText("Motion Alert Activated");
                mNotificationManager.notify(notifiid, mBuilder.build());

            }
        }
        catch(Exception e){
            Log.v("UN",""+e);
        }
    }
	/**
	 * Sets notificationStatus to false so later updateNotification calls do nothing.
	 */
	public void cancelNotification() {
    mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	mNotificationManager.cancel(notifiid);
		notificationStatus=false;Log.v("Notification","off");}

//load saved progress value
public void loadprogresspreferences() {
    // With the default of 0, activatetimeconveter uses a 15-second delay.
    progressvalue = settings.getInt("progresskey", 0);//take progress value
    Log.v("mo","progressvalue "+progressvalue);
}
    /**
     * Returning null refuses binding, so the service runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only logs. onStartCommand removes any pending post of it from handler.
     */
    private final Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            Log.v("sendUpdatesToUI","sendUpdatesToUI");
        }
    };
}
