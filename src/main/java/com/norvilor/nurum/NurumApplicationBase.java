/*
 * Serves as the app-wide state holder, created once per process as the Application. onCreate
 * initializes ExecutionManager and the sensor database, registers a receiver for screen and
 * system-dialog events, and starts listening to phone call state. The sensor methods pass straight
 * to the database, while startAlarm and stopAlarm pass to the SensorService given by setService.
 * Screen changes and the home key are re-broadcast as "com.norvilor.nurum.action" with a "command"
 * extra. doAntiLoss vibrates and, in bell mode, toggles a looping siren, which stopAlarmSound ends
 * by cancelling the vibration and releasing the player.
 */
package com.norvilor.nurum;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvilor.nurum.action.activity.RecordVoiceManager;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.utils.AppSettings;
import com.norvilor.nurum.utils.DeviceUtils;
import com.nurum.library.R;

import java.util.List;

public abstract class NurumApplicationBase extends Application {
    public static final String TAG = NurumApplicationBase.class.getSimpleName();

    public static final String COMMAND_ANTI_LOSS = "anti_loss";
    public static final String CONFIG_KEY_ANTI_LOSS = "CONFIG_KEY_ANTI_LOSS";

    /**
     * A plain flag: only setAlarmState changes it and isAlarmEnabled reads it, while startAlarm
     * and stopAlarm leave it as it is.
     */
    private boolean alarmState = false;

    private static boolean activityVisible;
    private SensorService mService = null;
    private NurumDBManager mDB;
    /**
     * Casts the application context to this type, so it throws ClassCastException unless the app's
     * Application class extends NurumApplicationBase.
     */
    public static NurumApplicationBase get(Context context) {
        return (NurumApplicationBase)context.getApplicationContext();
    }

    /**
     * Count the calls to activityPaused and activityResumed since the process started.
     */
    private int paused = 0;
    private int resumed = 0;

    /**
     * Kept so that the receiver registered in onCreate can be handed back to unregisterReceiver.
     */
    private BroadcastReceiver mPowerKeyReceiver = null;

    public void activityPaused() {
        paused++;
        if (activityVisible)
            ;
    }

    public void activityResumed() {
        resumed++;
        if (activityVisible)
            ;
    }

    /**
     * mDB is set in onCreate, so these sensor methods only work once the application has been
     * created.
     */
    public void deleteSensor(Sensor s){
        mDB.deleteSensor(s);
        Log.d("APPLICATION", "Application deleteSensor");
    }

    public void enableSensor(Sensor s){
        mDB.enableSensor(s);
        Log.d("APPLICATION", "Application deleteSensor");
    }

    public void antiLossSensor(Sensor s){
        mDB.antiLossSensor(s);
        Log.d("APPLICATION", "Application deleteSensor");
    }

    public NurumDBManager getDB(){return mDB;}
    public List<Sensor> getSavedSensors(){
        Log.d("APPLICATION", "Application getSavedSensors");
        return mDB.getAllSensors();
    }

    /**
     * Returns null until setService has been called.
     */
    public SensorService getService(){return mService;}

    public void insertSensor(Sensor s){
        mDB.insertSensor(s);
        Log.d("APPLICATION", "Application insertSensor");
    }
    public boolean isActivityVisible() {
        if (paused >= resumed)
            ;

        activityVisible = false;
        return activityVisible;
    }

    public boolean isAlarmEnabled(){
        return alarmState;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // No service exists yet at this point, so ExecutionManager is obtained with null;
        // setService hands it the real service later.
        ExecutionManager.getInstance(null).initialize(getApplicationContext());
        mDB = NurumDBManager.getInstance(getApplicationContext());

        Log.d("APPLICATION", "Application Start");
        Log.d(TAG, "디버깅모드 = " + isDebug);

        registBroadcastReceiver();

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Only call-state changes are listened for, and each one lands in onCallStateChanged
        // below.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Holds the last call state reported by TelephonyManager: 0 idle, 1 ringing, 2 off-hook, as
     * the log line below spells out. Before any report it is 0, the same as idle, and
     * setPhoneState can overwrite it.
     */
    private int phoneState;
    public int getPhoneState() {
        return phoneState;
    }
    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            phoneState = state;

            // Any call-state change, including a return to idle, stops a voice recording that is
            // in progress.
            if (RecordVoiceManager.getInstance(NurumApplicationBase.this).getRecorder() != null) {
                RecordVoiceManager.getInstance(NurumApplicationBase.this).stopRec();
            }

            Log.i(TAG,"|state:"+state+"(ringing:1, offhook:2, idle:0)"+"|number:"+incomingNumber+"|");
        }
    };

    public abstract String getConfig(String strKey);


    public void setAlarmState(boolean b){
        alarmState = b;
    }

    /**
     * Must run before startAlarm or stopAlarm, which call mService without a null check.
     */
    public void setService(SensorService s) {
        mService = s;
        ExecutionManager.getInstance(mService).setService(mService);
    }
    public void startAlarm(){
        Log.d(TAG, "startAlarm--------------------------------------");
        mService.startAlarm();
    }
    public void stopAlarm(){
        Log.d(TAG, "stopAlarm--------------------------------------");
        mService.stopAlarm();
    }
    public void updateSensor(Sensor s){
        mDB.updateSensor(s);
        Log.d("APPLICATION", "Application updateSensor");
    }

    /**
     * Starts false in each process; setDebug also stores it as 1 or 0 under "is_debug" in
     * AppSettings.
     */
    private boolean isDebug = false;
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        this.isDebug = debug;
        AppSettings.getInstance(this).setInt("is_debug", debug ? 1 : 0);
    }

    private void registBroadcastReceiver() {
        // One filter covers the system-dialog close, screen-on and screen-off actions, and the
        // onReceive below branches on the action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addCategory(Intent.CATEGORY_HOME);

        mPowerKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String strAction = intent.getAction();

                Log.d(TAG, "strAction.1 = " + strAction);

                // Screen events are re-sent as the "command" extra of "com.norvilor.nurum.action",
                // which NrumBroadcastReceiver turns into stopAlarmSound.
                if (strAction.equals(Intent.ACTION_SCREEN_OFF) || strAction.equals(Intent.ACTION_SCREEN_ON)) {
                    Intent broadcastIntent = new Intent ("com.norvilor.nurum.action");
                    broadcastIntent.putExtra("command",strAction);
                    sendBroadcast(broadcastIntent);
                } else if (strAction.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // The reason extra separates a home-key press ("homekey"), which is
                    // re-broadcast with CATEGORY_HOME as the command, from the recent-apps key
                    // ("recentapps"), which is only logged. A missing reason does nothing.
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            Log.i("", ">>> Home Clcik Event");

                            Intent broadcastIntent = new Intent(
                                    "com.norvilor.nurum.action");
                            broadcastIntent.putExtra("command",
                                    Intent.CATEGORY_HOME);
                            sendBroadcast(broadcastIntent);
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            Log.i("", ">>> Home Long Press Event");
                        }
                    }
                }
            }
        };

        // Registered on the application context, so it stays registered for the life of the
        // process unless unregisterReceiver removes it.
        getApplicationContext().registerReceiver(mPowerKeyReceiver,filter);
    }

    final static String SYSTEM_DIALOG_REASON_KEY = "reason";
    final static String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
    final static String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private void unregisterReceiver() {
        int currentapiVersion = Build.VERSION.SDK_INT; // 버전체크

        // On API level ECLAIR_MR1 or later, an IllegalArgumentException from unregistering is
        // caught and the field is then cleared; on older levels the exception is not caught.
        if (currentapiVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                getApplicationContext().unregisterReceiver(mPowerKeyReceiver);
            } catch (IllegalArgumentException e) {
                mPowerKeyReceiver = null;
            }
        } else {
            getApplicationContext().unregisterReceiver(mPowerKeyReceiver);
            mPowerKeyReceiver = null;
        }
    }

    private static final long VIBRATE_DURATION = 200L;
    private Vibrator mVibrator = null;
    private MediaPlayer mMediaPlayer = null;

    static private final String AudioManager = null;

    public void doAntiLoss() {
        Log.d(TAG, "doAntiLoss");
        // The vibrator is fetched once and cached, so stopAlarmSound can cancel it later.
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        // The pattern waits 0 ms, then buzzes 500 ms and pauses 200 ms six times, for 6 x 700 =
        // 4200 ms in all; repeat index -1 plays it once.
        long []pattern = {0,500,200,500,200,500,200,500,200,500,200,500,200};

        mVibrator.vibrate(pattern, -1);

        /* Play Special Sound */
        if (DeviceUtils.isBellMode(this)) {
            // A player is built from R.raw.anti_loss only when none exists. stopAlarmSound clears
            // the field, so each stop-and-start cycle gets a new player.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.anti_loss);
            }
            // A second anti-loss while the siren plays acts as a toggle and stops it. The
            // vibration started just above is cancelled by the same stopAlarmSound call, which is
            // posted to the main looper with no delay.
            if (mMediaPlayer.isPlaying()) {
                Log.d(TAG, "싸이렌 종료.0");
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                    public void run() {
                        stopAlarmSound();
                    }

                }, 0);
            } else {
                // The looping siren is capped by a stop 20000 ms (20 s) later. That stop only
                // acts on this player: if the siren is started at 0 s, toggled off at 5 s and
                // restarted at 10 s, the restart runs its own full 20 s.
                mMediaPlayer.setLooping(true);
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();

                final MediaPlayer siren = mMediaPlayer;
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                    public void run() {
                        // If stopAlarmSound already ran, mMediaPlayer is null or a newer player,
                        // so the check fails and nothing is stopped.
                        if (mMediaPlayer == siren) stopAlarmSound();
                    }

                }, 20000);
            }
        }
    }

    /**
     * Can be called at any time: the vibrator is cancelled only if it was ever fetched, and with
     * no player the method returns after that. Any exception is printed and swallowed, so a
     * failure in reset or release leaves mMediaPlayer set.
     */
    public void stopAlarmSound() {
        try {
            Log.d(TAG, "싸이렌 종료.1");
            if (mVibrator != null)mVibrator.cancel();

            if (mMediaPlayer == null) return;
            // stop is called only on a playing player, but reset and release always run.
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            // Nulling the field after release makes the next doAntiLoss create a fresh player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cast as get, with the same requirement on the Application class.
     */
    public static NurumApplicationBase getApplication(Context context) {
        return (NurumApplicationBase)context.getApplicationContext();
    }

    private int currentvolume = 0;
}
