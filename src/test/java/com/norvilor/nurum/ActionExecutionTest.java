/*
 * Runs a button's clicks under Robolectric and checks what each action does to the phone. setUp
 * rebuilds a service with one button. Tests assign actions to its triggers, then send click bytes
 * with AppTestHelper.click and read the results from shadows: started intents, audio, Wi-Fi,
 * camera parameters, media players, text messages and toasts. lastClickAgo moves
 * ExecutionManager's last click time back, so a click falls inside or outside the repeat window
 * without waiting. Detail screens are opened with openDetail, edited through their views and
 * stored with confirm before the click.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.SpannedString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.ActionFactory;
import com.norvilor.nurum.action.Globals;
import com.norvilor.nurum.action.activity.AppExecuteActivity;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData.ActionType;
import com.nurum.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A button's click running the actions of its click type, and each action that does its work
 * without a screen of its own: assigned, configured on its detail screen and run by a click.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecutionTest {
    private static final String ADDRESS = ActionTestSupport.ADDRESS;

    /**
     * The Robolectric application; the intents the service starts are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SensorService service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        service = ActionTestSupport.serviceWithButton();
        // The camera is held in a static field, so a camera left by an earlier test would carry
        // over; the light tests read this field.
        Globals.m_camera = null;
    }

    @Test
    public void clickByteChoosesTheClickTypeAndRunsEachOfItsActions() throws Exception {
        // The bytes '1', '2', '3' and 'H' select triggers 0 to 3 in that order; each trigger gets
        // a web action with its own address.
        char[] bytes = {'1', '2', '3', 'H'};
        for (int i = 0; i < bytes.length; i++) {
            ActionTestSupport.assign(service, i, ActionType.WEB_VIEW).setConfigValue("url", "http://" + bytes[i]);
        }
        Trigger hold = service.findSensor(ADDRESS).getTrigger(3);
        // The hold trigger also gets HOME, so 'H' must start two things.
        hold.addAction(ActionFactory.getAction(app, hold, ActionType.HOME));
        AppTestHelper.connectButton(ADDRESS);

        for (char kind : bytes) {
            // Four seconds since the last click puts each click outside the repeat window.
            lastClickAgo(4000);
            AppTestHelper.click(ADDRESS, kind);
            assertEquals(kind == 'H' ? List.of("home", "http://H") : List.of("http://" + kind), started());
        }
        lastClickAgo(4000);
        AppTestHelper.click(ADDRESS, '4'); // four clicks: the button has no such trigger
        // Nothing at all is started for a byte that has no trigger.
        assertEquals(List.of(), started());
    }

    @Test
    public void clickWithinThreeSecondsRepeatsTheLastActions() throws Exception {
        ActionTestSupport.assign(service, 0, ActionType.WEB_VIEW).setConfigValue("url", "http://one");
        ActionTestSupport.assign(service, 1, ActionType.WEB_VIEW).setConfigValue("url", "http://two");
        AppTestHelper.connectButton(ADDRESS);

        AppTestHelper.click(ADDRESS, '1');
        assertEquals("http://one", nextStarted().getDataString());
        // Clicked right after '1', the '2' click repeats trigger 1's action instead of running its
        // own.
        AppTestHelper.click(ADDRESS, '2');
        assertEquals("http://one", nextStarted().getDataString());
        lastClickAgo(3500); // three whole seconds still repeat
        AppTestHelper.click(ADDRESS, '2');
        assertEquals("http://one", nextStarted().getDataString());
        // A 3500 ms gap still repeats, while 4000 ms does not, so the window ends between the two.
        lastClickAgo(4000);
        AppTestHelper.click(ADDRESS, '2');
        assertEquals("http://two", nextStarted().getDataString());
    }

    @Test
    public void callVoiceHomeWebAndAppStartWhatTheyAreSetTo() throws Exception {
        // Installed before the app starts, so the app picker can list it.
        installLauncherApp("com.example.maps", "Maps");
        startAppWithButtonConnected();

        ActionTestSupport.assign(service, 0, ActionType.CALL);
        // The call detail screen holds the name field first, then the number field.
        List<EditText> fields = editTexts(openDetail());
        fields.get(0).setText("Mom");
        fields.get(1).setText("010-555-0100");
        confirm();
        // clickOne clicks '1' four seconds after the last click and returns the next intent
        // started.
        Intent call = clickOne();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-555-0100", call.getDataString());

        ActionTestSupport.assign(service, 0, ActionType.VOICE);
        assertEquals("android.intent.action.VOICE_COMMAND", clickOne().getAction());

        ActionTestSupport.assign(service, 0, ActionType.HOME);
        Intent home = clickOne();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        ActionTestSupport.assign(service, 0, ActionType.WEB_VIEW);
        editTexts(openDetail()).get(0).setText("example.com");
        confirm();
        Intent web = clickOne();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com", web.getDataString());

        ActionTestSupport.assign(service, 0, ActionType.APP_EXE);
        openDetail();
        // Opening the app action's detail starts a picker for a result. The test builds that
        // AppExecuteActivity from the same intent, clicks Maps in it and hands its result back
        // with receiveResult, as the system would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Action.REQUEST_SELECT_ACTIVITY, pick.requestCode);
        AppExecuteActivity picker = Robolectric.buildActivity(AppExecuteActivity.class, pick.intent).setup().get();
        AppTestHelper.settle();
        ListView apps = picker.getListView();
        View maps = ActionTestSupport.viewWithText(apps, "Maps");
        int position = apps.getPositionForView(maps);
        apps.performItemClick(maps, position, position);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        confirm();
        // The picked label is stored as app_name for action 0 of trigger 1.
        assertEquals("Maps", ActionTestSupport.storedConfig(ADDRESS, 1, 0).get("app_name"));
        assertEquals("com.example.maps", clickOne().getComponent().getPackageName());
    }

    /**
     * SmsOutbox replaces Robolectric's SmsManager shadow for this test only.
     */
    @Test
    @Config(shadows = SmsOutbox.class)
    public void ringerVolumeSmsWifiAndBluetoothChangeThePhone() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        startAppWithButtonConnected();

        // Starting in vibrate makes the switch to ring visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActionTestSupport.assign(service, 0, ActionType.VIBE);
        choose(spinners(openDetail()).get(0), 2); // Ring
        confirm();
        clickOne();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Silent is chosen only after notification policy access is granted.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        choose(spinners(openDetail()).get(0), 0); // Silent, which the phone allows
        confirm();
        clickOne();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // The music volume starts at 5; volume down on the music stream should leave 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActionTestSupport.assign(service, 0, ActionType.VOLUME);
        List<Spinner> volume = spinners(openDetail());
        choose(volume.get(0), 1); // Volume down
        choose(volume.get(1), 1); // Music
        confirm();
        clickOne();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS); // allowed at the app's start
        ActionTestSupport.assign(service, 0, ActionType.EMERGENCY_SMS);
        LinearLayout detail = openDetail();
        List<EditText> sms = editTexts(detail); // three contacts (name, number), then the message
        // Index 1 is the first contact's number; the third contact is filled by the picker below.
        sms.get(1).setText("010-555-0101");
        viewsOf(detail, Button.class, new ArrayList<>()).get(2).performClick(); // third contact's picker
        ActionTestSupport.pickContact(activity);
        // Edit text 6 is the message, after three name and number pairs.
        sms.get(6).setText("Help me");
        confirm();
        // open is called before the click and close in finally, so the phone's default SmsManager
        // is put back even if the click throws.
        List<String> sent = SmsOutbox.open();
        try {
            clickOne();
        } finally {
            SmsOutbox.close();
        }
        // Messages go out in contact order; the picked contact supplies 010-555-0100.
        assertEquals(List.of("010-555-0101: Help me", "010-555-0100: Help me"), sent);
        // Each sentence is 48 characters, so four of them trimmed give 191, over the 160 that one
        // text can hold; the action must send it in parts.
        String longer = "Help me, I am at the north gate of the station. ".repeat(4).trim(); // two texts long
        editTexts(openDetail()).get(6).setText(longer);
        confirm();
        sent = SmsOutbox.open();
        try {
            clickOne();
            assertEquals(List.of("010-555-0101: " + longer, "010-555-0100: " + longer), sent);
            shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS); // declined at the app's start
            // With the permission denied, the send throws in SmsOutbox, and the click should end
            // in a toast naming both numbers.
            clickOne();
        } finally {
            SmsOutbox.close();
        }
        assertEquals(app.getString(R.string.emergency_sms_failed, "010-555-0101, 010-555-0100"), ShadowToast.getTextOfLatestToast());

        wifi.setWifiEnabled(false);
        ActionTestSupport.assign(service, 0, ActionType.WIFI);
        clickOne();
        // Wi-Fi was off, so one click turns it on.
        assertTrue(wifi.isWifiEnabled());

        ActionTestSupport.assign(service, 0, ActionType.BLUETOOTH);
        clickOne();
        // After one click the default Bluetooth adapter is expected to be off.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void lightFindMyPhoneAndSirenStopOnTheSecondClick() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every source reports 60 seconds with no preparation delay, so playback neither fails nor
        // ends by itself during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects each player as it is created; the newest one is the action's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        startAppWithButtonConnected();

        Camera.Parameters flash = phoneWithTorch();
        ActionTestSupport.assign(service, 0, ActionType.LIGHT);
        clickOne();
        // The light action keeps its open camera in Globals; the same parameters object is read
        // back after the click.
        Camera torch = Globals.m_camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash.getFlashMode());
        assertTrue(shadowOf(torch).isPreviewing());
        // A second click on the same click type turns the flash off and releases the camera.
        AppTestHelper.click(ADDRESS, '1');
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash.getFlashMode());
        assertTrue(shadowOf(torch).isReleased());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        ActionTestSupport.assign(service, 0, ActionType.FIND_MY_PHONE);
        clickOne();
        MediaPlayer ringtone = players.get(players.size() - 1);
        assertTrue(ringtone.isPlaying());
        assertTrue(ringtone.isLooping());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), shadowOf(ringtone).getSourceUri());
        // Find my phone raises the music stream from 1 to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AppTestHelper.click(ADDRESS, '1');
        // The second click stops the ringtone.
        assertFalse(ringtone.isPlaying());

        ActionTestSupport.assign(service, 0, ActionType.SIREN);
        clickOne();
        MediaPlayer siren = players.get(players.size() - 1);
        assertEquals(R.raw.police, shadowOf(siren).getSourceResId());
        assertTrue(siren.isPlaying());
        assertTrue(siren.isLooping());
        lastClickAgo(10000); // while it sounds, a click within 20 seconds is still its off switch
        AppTestHelper.idleFor(10000);
        AppTestHelper.click(ADDRESS, '1');
        assertFalse(siren.isPlaying());
        // The siren is started again after being stopped, and the time is measured from this new
        // start.
        clickOne(); // started again 10 seconds after the first start: it sounds its own 20 seconds
        siren = players.get(players.size() - 1);
        AppTestHelper.idleFor(15000);
        assertTrue(siren.isPlaying());
        AppTestHelper.idleFor(5000);
        // The siren is still playing 15 seconds after this start and stops by 20.
        assertFalse(siren.isPlaying());
    }

    @Test
    public void lightAndFindMyPhoneOnAPhoneWithoutTorchOrRingtone() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        DataSource ringtone = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // No media info is given for the default ringtone, so the player cannot use it, while
        // other sources still play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ringtone.equals(source) ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startAppWithButtonConnected();

        shadowOf(phoneWithTorch()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF); // a flash with no torch mode
        ActionTestSupport.assign(service, 0, ActionType.LIGHT);
        clickOne();
        // Without torch mode the light action shows the light_off toast and keeps no camera.
        assertEquals(app.getString(R.string.light_off), ShadowToast.getTextOfLatestToast());
        assertNull(Globals.m_camera);

        ActionTestSupport.assign(service, 0, ActionType.FIND_MY_PHONE);
        clickOne();
        MediaPlayer alarm = players.get(players.size() - 1);
        // When the ringtone cannot be played, find my phone falls back to the alarm sound.
        assertEquals(R.raw.alarm, shadowOf(alarm).getSourceResId());
        assertTrue(alarm.isPlaying());
    }

    private void startAppWithButtonConnected() throws Exception {
        activity = AppTestHelper.startActivity(MainActivity.class);
        AppTestHelper.connectButton(ADDRESS);
        // Clears the intents started during launch and connection, so nextStarted returns only
        // what a click starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The detail screen of the first action of click type ONE, as tapping its row opens it. */
    private LinearLayout openDetail() {
        Bundle args = new Bundle();
        args.putString("device_address", ADDRESS);
        args.putInt("index2", 0);
        args.putInt("index3", 0);
        MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.FunctionDetail, args);
        // The fragment change is posted, so the main looper is idled before the detail views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.linearLayoutDetail);
    }

    private void confirm() {
        activity.findViewById(R.id.txtCheck).performClick();
        // Idles so the confirm's posted work has finished before the next click reads the stored
        // config.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent clickOne() throws Exception {
        lastClickAgo(4000);
        AppTestHelper.click(ADDRESS, '1');
        return nextStarted();
    }

    /**
     * Idles so the spinner's selection listener has run before confirm.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back camera's flash is off and can be lit as a torch. */
    private static Camera.Parameters phoneWithTorch() {
        // The camera is released before the action runs; only the parameters with torch support
        // set are handed back to the test.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.release();
        return parameters;
    }

    /**
     * Installs a package with one activity whose MAIN and LAUNCHER filter makes it appear in
     * launcher queries, as the app picker lists them.
     */
    private void installLauncherApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = new SpannedString(label); // a styled label is no String
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static List<EditText> editTexts(View view) {
        return viewsOf(view, EditText.class, new ArrayList<>());
    }

    private static List<Spinner> spinners(View view) {
        return viewsOf(view, Spinner.class, new ArrayList<>());
    }

    /**
     * Walks the tree depth-first, a parent before its children, so the list follows layout order;
     * that order is what the fixed indexes in the tests rely on.
     */
    private static <T extends View> List<T> viewsOf(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                viewsOf(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Keeps every text message the phone sends; Robolectric's own shadow keeps only the last. The
     * default SmsManager outlives tests, so open() puts one with this shadow in its place.
     */
    @Implements(SmsManager.class)
    public static class SmsOutbox extends ShadowSmsManager {
        /**
         * Static, so it is shared by every SmsManager with this shadow; open clears it and returns
         * the same list, so the test's reference sees later sends.
         */
        private static final List<String> sent = new ArrayList<>();
        private static SmsManager phoneDefault;

        static List<String> open() {
            phoneDefault = SmsManager.getDefault();
            // Shadow.newInstanceOf gives an SmsManager that uses this shadow, and it is placed
            // where SmsManager.getDefault reads.
            ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", Shadow.newInstanceOf(SmsManager.class));
            sent.clear();
            return sent;
        }

        static void close() {
            ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", phoneDefault);
        }

        @Implementation
        @Override
        protected void sendTextMessage(String destination, String center, String text, PendingIntent sentIntent,
                PendingIntent deliveryIntent) {
            // Calls super so Robolectric's own record of the last message stays filled.
            super.sendTextMessage(destination, center, text, sentIntent, deliveryIntent);
            // The permission is checked before anything is recorded, so a refused send leaves the
            // list unchanged.
            sendAllowed();
            if (text.length() <= 160) { // the phone's radio sends nothing longer as one text
                sent.add(destination + ": " + text);
            }
        }

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destination, String center, ArrayList<String> parts,
                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            super.sendMultipartTextMessage(destination, center, parts, sentIntents, deliveryIntents);
            sendAllowed();
            // The parts are joined with no separator, so the record shows the whole message as
            // written.
            sent.add(destination + ": " + String.join("", parts));
        }

        /** As the phone does, a send without the SEND_SMS permission throws. */
        private static void sendAllowed() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Sending SMS message: no android.permission.SEND_SMS");
            }
        }
    }

    /** The repeat rule reads the wall clock: move the last click back instead of waiting. */
    private static void lastClickAgo(long millis) {
        // ExecutionManager keeps the last click time in last_execute_time; now minus millis makes
        // the next click look that far after it.
        ReflectionHelpers.setField(ExecutionManager.getInstance(null), "last_execute_time",
                System.currentTimeMillis() - millis);
    }

    private Intent nextStarted() {
        // Returns null once every started intent has been read.
        return shadowOf(app).getNextStartedActivity();
    }

    /** What was started since the last look: the home screen or the address opened, sorted. */
    private List<String> started() {
        List<String> started = new ArrayList<>();
        // Reads intents until none are left, so each call empties the queue.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            started.add(intent.hasCategory(Intent.CATEGORY_HOME) ? "home" : intent.getDataString());
        }
        // Natural order, so the result does not depend on the order the actions ran.
        started.sort(null);
        return started;
    }
}
