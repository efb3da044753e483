/*
 * Drives the anti-loss alarm through the app's own code under Robolectric. Buttons are saved
 * straight into the database, the sensor service is created and bound by AppTestHelper, and
 * disconnects come from the Bluetooth shadows while idleFor moves the main looper's clock to the 8
 * s and 20 s marks. A create listener records every MediaPlayer, so siren() can pick out the one
 * playing the anti_loss sound. The vibrator's shadow shows the pattern and the cancel. setUp must
 * call freshApp before any service or screen is built.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.GridView;
import android.widget.TextView;

import com.norvilor.nurum.service.Sensor;
import com.nurum.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-loss alarm: switched per button from its grid menu, raised when a button with it on
 * stays away 8 s, and stopped by the screen or the home key.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiLossTest {
    /**
     * One address serves the saved row, the service's sensor and the shadow Bluetooth device, so
     * connectButton and disconnectButton reach the saved button.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * In Android's vibrate pattern form: a 0 ms delay, then on and off times alternate, which
     * gives six 500 ms pulses 200 ms apart. The test compares the array exactly, so changing the
     * alarm's pattern means changing this array too.
     */
    private static final long[] PATTERN = {0, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200, 500, 200};

    private Application app;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestHelper.freshApp();
        // The anti_loss sound as MediaPlayer.create(context, R.raw.anti_loss) opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.anti_loss), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Records every player created, for any sound; siren() filters them by resource. The 3000
        // ms length registered above lets a siren still playing at 20 s prove that it loops.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void antiLossIsSwitchedFromTheButtonsGridMenu() throws Exception {
        saveButton("Keys", false);
        AppTestHelper.prepareService();
        MainActivity activity = AppTestHelper.startActivity(MainActivity.class);

        // The flag was saved off, so the menu's switch row offers anti_loss_on.
        assertEquals(app.getString(R.string.anti_loss_on), longPressFirstButton(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.mnuAntiLossOnOff).performClick();
        // The click writes the flag to the device table at once, and the menu closes.
        assertEquals(1, savedAntiLoss());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new long press builds a new dialog whose label follows the stored flag.
        assertEquals(app.getString(R.string.anti_loss_off), longPressFirstButton(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.mnuAntiLossOnOff).performClick();
        assertEquals(0, savedAntiLoss());
    }

    @Test
    public void buttonAwayEightSecondsWarnsAndSoundsTheAlarmForTwentySeconds() throws Exception {
        saveButton("Keys", true);
        AppTestHelper.prepareService();
        AppTestHelper.connectButton(ADDRESS);

        AppTestHelper.disconnectButton(ADDRESS);
        // Timeline from the disconnect at 0 ms: nothing at 7900 ms, and the next 100 ms reaches
        // 8000 ms, where the alarm fires.
        AppTestHelper.idleFor(7900);
        assertNull(siren());
        AppTestHelper.idleFor(100);

        // The toast names the button by its BLE name, "Keys".
        assertEquals(app.getString(R.string.msg_lost_nurum, "Keys"), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(PATTERN, shadowOf(vibrator()).getPattern());
        MediaPlayer siren = siren();
        assertTrue(siren.isPlaying());
        assertTrue(siren.isLooping());
        // The siren started at 8000 ms. It still plays at 27900 ms and stops at 28000 ms, so it
        // runs for 20 s even though the sound lasts 3 s.
        AppTestHelper.idleFor(19900);
        assertTrue(siren.isPlaying());
        AppTestHelper.idleFor(100);
        assertFalse(siren.isPlaying());
        assertTrue(shadowOf(vibrator()).isCancelled());

        // Coming back after the alarm gives the found-again toast.
        AppTestHelper.connectButton(ADDRESS);
        assertEquals(app.getString(R.string.msg_found_again, "Keys"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenOffAndTheHomeKeyStopTheAlarm() throws Exception {
        // No button or service is set up here: the broadcast alone raises the alarm. Each of these
        // intents must stop it.
        Intent[] stops = {
                new Intent(Intent.ACTION_SCREEN_OFF),
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"),
        };
        for (Intent stop : stops) {
            // Each round raises a new alarm. siren() returns the newest player, so each round
            // checks its own siren.
            sendAntiLossCommand();
            MediaPlayer siren = siren();
            assertTrue(siren.isPlaying());
            app.sendBroadcast(stop);
            AppTestHelper.settle();
            // The message names the intent that failed.
            assertFalse(stop.getAction(), siren.isPlaying());
            assertTrue(shadowOf(vibrator()).isCancelled());
        }

        sendAntiLossCommand();
        // Closing system dialogs for any reason other than "homekey", here "recentapps", must
        // leave the siren playing.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        AppTestHelper.settle();
        assertTrue(siren().isPlaying());
    }

    /** Without the anti-loss switch only the toast warns; a button back within 8 s raises nothing. */
    @Test
    public void onlyAButtonStillAwayWithAntiLossOnRaisesTheAlarm() throws Exception {
        saveButton("Keys", false);
        AppTestHelper.prepareService();
        AppTestHelper.connectButton(ADDRESS);
        AppTestHelper.disconnectButton(ADDRESS);
        AppTestHelper.idleFor(8000);
        assertEquals(app.getString(R.string.msg_lost_nurum, "Keys"), ShadowToast.getTextOfLatestToast());
        // With anti-loss off, 8000 ms away brings only the toast: no vibration pattern and no
        // player.
        assertNull(shadowOf(vibrator()).getPattern());
        assertNull(siren());

        // Sets the flag only on the service's in-memory sensor, the single one at index 0, not in
        // the database.
        NurumApplicationBase.get(app).getService().getSensorList().get(0).setAntiLoss(true);
        AppTestHelper.connectButton(ADDRESS);
        AppTestHelper.disconnectButton(ADDRESS);
        AppTestHelper.idleFor(3000);
        // Away 3000 ms, then back; another 5000 ms brings the time since the disconnect to 8000
        // ms, yet nothing is raised.
        AppTestHelper.connectButton(ADDRESS);
        AppTestHelper.idleFor(5000);
        assertEquals(app.getString(R.string.msg_found_again, "Keys"), ShadowToast.getTextOfLatestToast());
        // The pattern is still null, so nothing vibrated at any point in the test.
        assertNull(shadowOf(vibrator()).getPattern());
        assertNull(siren());
    }

    /** Out of ring mode the alarm only vibrates; a second trigger while the siren plays stops it. */
    @Test
    public void alarmSoundsOnlyInRingModeAndASecondTriggerStopsIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        sendAntiLossCommand();
        assertArrayEquals(PATTERN, shadowOf(vibrator()).getPattern());
        // In vibrate mode the alarm vibrates but creates no player at all.
        assertNull(siren());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        sendAntiLossCommand();
        MediaPlayer siren = siren();
        assertTrue(siren.isPlaying());
        // A second command while the siren plays stops it instead of starting another.
        sendAntiLossCommand();
        assertFalse(siren.isPlaying());
    }

    /** The latest player of the anti_loss sound, or null if none was made. */
    private MediaPlayer siren() {
        // Keeps the last match, so the newest anti_loss player wins; null until one is made.
        MediaPlayer found = null;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == R.raw.anti_loss) {
                found = player;
            }
        }
        return found;
    }

    private void sendAntiLossCommand() throws InterruptedException {
        // settle runs the main looper and the app's AsyncTasks until both are idle.
        app.sendBroadcast(new Intent("com.norvilor.nurum.action").putExtra("command", "anti_loss"));
        AppTestHelper.settle();
    }

    private String longPressFirstButton(MainActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gridView1);
        grid.getChildAt(0).performLongClick();
        AppTestHelper.settle();
        // The text of the anti-loss switch row in the newest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAntiLossOnOff)).getText().toString();
    }

    private void saveButton(String name, boolean antiLoss) {
        // Enabled so the service connects it. The row must be inserted before prepareService,
        // whose service reads the database when it is created.
        Sensor sensor = new Sensor();
        sensor.setName("nurum");
        sensor.setAddress(ADDRESS);
        sensor.setBleName(name);
        sensor.setBleColor("1");
        sensor.setEnable(true);
        sensor.setAntiLoss(antiLoss);
        NurumApplicationBase.get(app).insertSensor(sensor);
    }

    private int savedAntiLoss() {
        try (Cursor c = NurumApplicationBase.get(app).getDB().getReadableDatabase()
                .rawQuery("SELECT anti_loss FROM device WHERE address = ?", new String[] {ADDRESS})) {
            // Fails the test if the address has no row.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
