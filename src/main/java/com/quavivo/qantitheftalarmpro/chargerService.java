/*
 * Runs the charger alert. Each start command sets chargerServiceOn in the shared preferences,
 * prepares a fresh MediaPlayer with the chosen tone and registers a receiver for power connect and
 * disconnect. On disconnect the receiver loops the tone and, when a PIN is saved and the PIN lock
 * is on, brings the PIN screen to the front. On connect it starts ReactivateChargerService.
 * onDestroy clears the flag, stops and releases the player and unregisters the receiver, so it
 * relies on onStartCommand having run first.
 */
package com.quavivo.qantitheftalarmpro;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * The charger alert: while it runs (chargerServiceOn), unplugging the charger sounds the looping
 * alarm tone and shows the PIN screen; plugging it back in restarts it through
 * ReactivateChargerService.
 */
public class chargerService extends Service {

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    MediaPlayer mMediaPlayer;
    private ChargerReceiver charger_receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor = settings.edit();
        // The flag is written before the player is set up, so the main screen sees the alert as
        // running even when preparing the tone hits an IOException, which playSound only logs.
        chargerServicepref(true);
        // A repeated start command releases the previous player, so only one player can sound.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        playSound(getApplicationContext(), getAlarmUri());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        charger_receiver = new ChargerReceiver();
        registerReceiver(charger_receiver, filter);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        chargerServicepref(false);
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        unregisterReceiver(charger_receiver);
        super.onDestroy();
    }

    public void chargerServicepref(boolean chargerServiceOn) {
        editor.putBoolean("chargerServiceOn", chargerServiceOn);
        Log.v("chargerServiceOn", "++" + chargerServiceOn);
        editor.commit();
    }

    public void playSound(Context context, Uri alert) {
        try {
            mMediaPlayer.setDataSource(context, alert);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With the alarm volume at 0 the stream type is left unset, so the tone plays on the
            // player's default stream instead of a silent one.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.v("CS+Playsound", "Exception" + e);
        }
    }

    public Uri getAlarmUri() {
        // The bundled tone is used unless another tone was picked, which sets defaultAlertTone to
        // false. The fallbacks then go alarm, notification, then ringtone default, and the result
        // can still be null.
        if (settings.getBoolean("defaultAlertTone", true)) {
            return Uri.parse("android.resource://com.quavivo.qantitheftalarmpro/" + R.raw.defaultalert);
        }
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    public class ChargerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                // A second unplug while the tone is already looping does not restart it.
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
                // The PIN screen opens only when the saved PIN is non-empty and the PIN lock
                // switch is on.
                if (!settings.getString("NewPin", "").equals("") && settings.getBoolean("PinLockswitchstatus", false)) {
                    Intent pinIntent = new Intent(chargerService.this, PinEntryView.class);
                    // NEW_TASK is required to start an activity from a service. REORDER_TO_FRONT
                    // brings an existing PIN screen forward instead of stacking another one.
                    pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(pinIntent);
                }
            } else {
                startService(new Intent(chargerService.this, ReactivateChargerService.class));
            }
        }
    }
}
