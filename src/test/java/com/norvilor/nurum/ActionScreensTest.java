/*
 * Each screen action is run end to end. `setUp` prepares a reset app with one registered,
 * connected button and the main screen running. A test assigns an action type to trigger 0, and a
 * click of '1' must start the matching activity, which the test then builds from that very intent.
 * Later clicks on the same button reach the open screen: '1' acts, '2' switches, resets or laps,
 * and 'H' closes. Photos, videos and recordings are checked through the shared `NurumDBManager`
 * singleton, while helpers feed fake surfaces, touches and a ringtone into Robolectric's shadows.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.activity.ActionActivityCompass;
import com.norvilor.nurum.action.activity.ActionActivityLottoGenNumber;
import com.norvilor.nurum.action.activity.CameraActivity;
import com.norvilor.nurum.action.activity.FakeCallActivity;
import com.norvilor.nurum.action.activity.RecordVideoActivity;
import com.norvilor.nurum.action.activity.RecordVoiceActivity;
import com.norvilor.nurum.action.activity.RecordVoiceManager;
import com.norvilor.nurum.action.activity.SlidingTab;
import com.norvilor.nurum.action.activity.StopwatchActivity;
import com.norvilor.nurum.action.qr.QRCaptureActivity;
import com.norvilor.nurum.action.qr.QRScannerActivity;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import edu.mit.media.funf.util.CameraUtil;

/**
 * The actions that open a screen, run as a user runs them: the action assigned to a registered,
 * connected button's one-click trigger, a click that opens the screen, and further clicks that
 * ExecutionManager hands to it. Robolectric plays the camera, recorder, sensors and phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {
    /**
     * This is the address the support class registers, so clicks reach the button whose trigger
     * was assigned.
     */
    private static final String ADDRESS = ActionTestSupport.ADDRESS;

    private Application app;
    private SensorService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The order is: reset app and registered button, then the main screen, then the connection
        // of that same address.
        service = ActionTestSupport.serviceWithButton();
        main = AppTestHelper.startActivity(MainActivity.class);
        AppTestHelper.connectButton(ADDRESS);
        shadowOf(app).clearNextStartedActivities(); // the main screen's own requests are not under test here
    }

    /** The action, as the function list gives it, on the button's one-click trigger. */
    private Action assign(ResourceData.ActionType type) {
        return ActionTestSupport.assign(service, 0, type);
    }

    /**
     * Clicks the button and takes the start that click caused from the application's queue.
     * `setUp` cleared earlier starts, so the head of the queue is this click's. It checks the
     * target class and builds the screen from that intent, so any extras the action set reach it.
     */
    private <T extends Activity> ActivityController<T> openController(char click, Class<T> screen) throws Exception {
        AppTestHelper.click(ADDRESS, click);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private <T extends Activity> T open(char click, Class<T> screen) throws Exception {
        return openController(click, screen).get();
    }

    /**
     * The fake holder does not call back by itself, so each callback is told the surface was
     * created and then changed to 480×800. The list is copied first because a callback may
     * register or remove callbacks while it runs.
     */
    private static void playSurface(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        }
    }

    /**
     * Registers the default ringtone with the shadow player as a 30000 ms item with no preparation
     * delay. A player set to that URI can then prepare and start instead of failing on unknown
     * data.
     */
    private void phoneHasRingtone() {
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** A finger put on the tab, moved by dx and lifted. */
    private static void slide(View tab, float dx) {
        // Down at (20,20), a move at time 10 to x = 20 + dx, and up there at time 20. A negative
        // dx slides left.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20 + dx, 20, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20 + dx, 20, 0));
    }

    @Test
    public void cameraShootsIntoChosenFolderSwitchesAndCloses() throws Exception {
        // A back and a front camera exist, so the '2' click below has a camera to switch to.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, new Camera.CameraInfo());
        File folder = new File(Environment.getExternalStorageDirectory(), "NurumPhotos");
        // The folder has to exist on storage for the chooser to list it.
        assertTrue(folder.mkdirs());

        Action camera = assign(ResourceData.ActionType.CAMERA);
        LinearLayout frame = new LinearLayout(main);
        // Builds the action's config view and presses its folder button, which opens the directory
        // chooser on the main screen.
        camera.genConfigFrame(main, frame);
        ActionTestSupport.viewWithText(frame, main.getString(R.string.select_folder)).performClick();
        AppTestHelper.settle();
        DirectoryChooserFragment chooser = null;
        for (android.app.Fragment shown : main.getFragmentManager().getFragments()) {
            if (shown instanceof DirectoryChooserFragment) {
                chooser = (DirectoryChooserFragment) shown;
            }
        }
        ListView dirs = chooser.getView().findViewById(net.rdrei.android.dirchooser.R.id.directoryList);
        // Clicks the row whose item is the folder name, then confirms the chooser.
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            if ("NurumPhotos".equals(dirs.getAdapter().getItem(i))) {
                dirs.performItemClick(null, i, i);
            }
        }
        chooser.getView().findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        // Stores the action's config so the shot uses the chosen folder.
        NurumDBManager.getInstance(null).applyActionConfig(camera);

        CameraActivity screen = open('1', CameraActivity.class);
        // The surface is played before the 50 ms wait, so the preview runs when the auto-focus
        // success reported next lets the shot happen.
        playSurface(screen.findViewById(R.id.previewFrame));
        AppTestHelper.idleFor(50);
        shadowOf(CameraUtil.getCamera()).invokeAutoFocusCallback(true, CameraUtil.getCamera());

        List<MediaItem> photos = new ArrayList<>();
        // The same list is reused below and 2 is expected there. The test therefore relies on
        // `getMediaList` replacing the list's contents rather than appending to them.
        NurumDBManager.getInstance(null).getMediaList(ResourceData.MediaType.Photo, photos);
        assertEquals(1, photos.size());
        // The stored photo must sit directly in the chosen folder.
        assertEquals(folder.getAbsolutePath(), new File(photos.get(0).getPath()).getParent());

        // A further '1' reaches the open camera screen and shoots again once focus succeeds.
        AppTestHelper.click(ADDRESS, '1');
        shadowOf(CameraUtil.getCamera()).invokeAutoFocusCallback(true, CameraUtil.getCamera());
        AppTestHelper.settle();
        NurumDBManager.getInstance(null).getMediaList(ResourceData.MediaType.Photo, photos);
        assertEquals(2, photos.size());

        // '2' must reopen on the front camera, and 'H' must finish the screen.
        AppTestHelper.click(ADDRESS, '2');
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        AppTestHelper.click(ADDRESS, 'H');
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cameraShootsOnceThePreviewRunsWhenTheSurfaceComesLate() throws Exception {
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        assign(ResourceData.ActionType.CAMERA);
        CameraActivity screen = open('1', CameraActivity.class);
        // Here the wait comes before the surface appears. The shot must still be taken once the
        // late preview starts, giving exactly one photo.
        AppTestHelper.idleFor(50);
        playSurface(screen.findViewById(R.id.previewFrame));
        shadowOf(CameraUtil.getCamera()).invokeAutoFocusCallback(true, CameraUtil.getCamera());

        List<MediaItem> photos = new ArrayList<>();
        NurumDBManager.getInstance(null).getMediaList(ResourceData.MediaType.Photo, photos);
        assertEquals(1, photos.size());
    }

    /**
     * Reads every stored path from the table, asserts that each file's parent is folder, and
     * returns the row count. The cursor is closed after reading.
     */
    private static int mediaRows(String table, String folder) {
        Cursor rows = NurumDBManager.getInstance(null).getReadableDatabase()
                .rawQuery("select path from " + table, null);
        int count = 0;
        while (rows.moveToNext()) {
            assertEquals(folder, new File(rows.getString(0)).getParent());
            count++;
        }
        rows.close();
        return count;
    }

    @Test
    public void videoRecordsAsItOpensSwitchesCameraAndClosesKeepingEachVideo() throws Exception {
        // Camera ids 0 and 1 each get a camera and a high-quality MPEG-4/H.264 640×480 profile, so
        // a recorder can be set up for either.
        for (int id = 0; id < 2; id++) {
            ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
                    ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4,
                            MediaRecorder.VideoEncoder.H264, 2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC,
                            96000, 44100, 1));
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "NurumVideos");
        assertTrue(folder.mkdirs());
        // The save folder is set directly on the assigned action's config instead of through the
        // chooser.
        assign(ResourceData.ActionType.VIDEO).setConfigValue(Action.AKEY_SAVE_DIRECTORY, folder.getAbsolutePath());

        ActivityController<RecordVideoActivity> controller = openController('1', RecordVideoActivity.class);
        RecordVideoActivity screen = controller.get();
        SurfaceView preview = screen.findViewById(R.id.previewFrame);
        // Recording must already run once the surface exists, with no click.
        playSurface(preview);
        TextView status = screen.findViewById(R.id.txtStatus);
        assertEquals(app.getString(R.string.record_recording), status.getText().toString());

        // Switching cameras ends the running recording: one row is stored and the status reads
        // ready. The next '1' starts a second recording.
        AppTestHelper.click(ADDRESS, '2');
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(app.getString(R.string.record_ready), status.getText().toString());
        assertEquals(1, mediaRows("video_info", folder.getAbsolutePath()));
        AppTestHelper.click(ADDRESS, '1');
        assertEquals(app.getString(R.string.record_recording), status.getText().toString());

        AppTestHelper.click(ADDRESS, 'H');
        assertTrue(screen.isFinishing());
        // The fake surface is destroyed by hand before the lifecycle ends. After destroy, the
        // second video must be stored and `ExecutionManager` must hold no running screen.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceDestroyed(shadowOf(preview).getFakeSurfaceHolder());
        }
        controller.pause().stop().destroy();
        assertEquals(2, mediaRows("video_info", folder.getAbsolutePath()));
        assertNull(ExecutionManager.getInstance(null).getRunningActivity());
    }

    @Test
    public void voiceRecordsAsItOpensTogglesAndKeepsTheRecordingOnClose() throws Exception {
        assign(ResourceData.ActionType.REC_VOICE);
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();

        ActivityController<RecordVoiceActivity> controller = openController('1', RecordVoiceActivity.class);
        // The recorder exists as soon as the screen opens. '1' stops it, which clears it and
        // stores one row under the storage root.
        assertNotNull(RecordVoiceManager.getInstance(app).getRecorder());
        AppTestHelper.click(ADDRESS, '1');
        assertNull(RecordVoiceManager.getInstance(app).getRecorder());
        assertEquals(1, mediaRows("audio_info", storage));

        AppTestHelper.click(ADDRESS, '1');
        assertNotNull(RecordVoiceManager.getInstance(app).getRecorder());
        // Closing with 'H' while recording, then destroying the screen, must stop the recorder and
        // still keep that second recording.
        AppTestHelper.click(ADDRESS, 'H');
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertNull(RecordVoiceManager.getInstance(app).getRecorder());
        assertEquals(2, mediaRows("audio_info", storage));
    }

    @Test
    public void stopwatchCountsAsItOpensStopsResetsTakesLapsAndCloses() throws Exception {
        assign(ResourceData.ActionType.TIMER);
        StopwatchActivity screen = open('1', StopwatchActivity.class);
        TextView time = screen.findViewById(R.id.txtTime);
        TextView laps = screen.findViewById(R.id.txtLaps);

        // `idleFor` advances the fake clock; after 1500 ms the text begins 00:01.5 (mm:ss and
        // hundredths). '1' stops it, so 1000 ms more leaves the text unchanged, and '2' while
        // stopped resets it to 00:00.00.
        AppTestHelper.idleFor(1500);
        assertTrue(time.getText().toString().startsWith("00:01.5"));
        AppTestHelper.click(ADDRESS, '1');
        String stopped = time.getText().toString();
        AppTestHelper.idleFor(1000);
        assertEquals(stopped, time.getText().toString());
        AppTestHelper.click(ADDRESS, '2');
        assertEquals("00:00.00", time.getText().toString());

        // The stopwatch is restarted and runs 2000 ms. '2' while it runs takes lap 1 at 00:02.0
        // instead of resetting.
        AppTestHelper.click(ADDRESS, '1');
        AppTestHelper.idleFor(2000);
        AppTestHelper.click(ADDRESS, '2');
        assertTrue(laps.getText().toString().startsWith("1.  00:02.0"));
        AppTestHelper.click(ADDRESS, 'H');
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fakeCallRingsWithContactAnswersWithTimerAndEnds() throws Exception {
        // The ringtone must be known to the shadow player before the screen starts ringing.
        phoneHasRingtone();
        Action call = assign(ResourceData.ActionType.FAKE_CALL);
        call.setConfigValue(Action.AKEY_NAME, "Mom");
        call.setConfigValue(Action.AKEY_PHONE_NUMBER, "010-1234-5678");

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is captured, so index 0 is the ringtone player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ActivityController<FakeCallActivity> controller = openController('1', FakeCallActivity.class);
        FakeCallActivity screen = controller.get();
        assertEquals("Mom", ((TextView) screen.findViewById(R.id.fakecall_caller_name)).getText().toString());
        assertEquals("010-1234-5678", ((TextView) screen.findViewById(R.id.fakecall_caller_number)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        SlidingTab tabs = screen.findViewById(R.id.incomingCallWidget);
        // Child 1 is the left tab. Sliding it the widget width minus its own width answers the
        // call: the ringtone player ends, the timer shows and the in-call layout is hidden.
        slide(tabs.getChildAt(1), tabs.getWidth() - tabs.getChildAt(1).getWidth());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fakecall_as_timer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fakecall_incall_layout).getVisibility());

        controller.pause().resume(); // the user leaves the answered call briefly and comes back
        // After 20000 ms there is still one player and the screen is open. So pausing and resuming
        // neither restarted the ringtone nor ended the answered call.
        AppTestHelper.idleFor(20000);
        assertEquals(1, players.size());
        assertFalse(screen.isFinishing());

        // The call-off button finishes the screen. After destroy, the phone-state listening must
        // be cleared to `LISTEN_NONE`.
        screen.findViewById(R.id.fakecall_as_call_off).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }

    @Test
    public void qrScanOpensZxingScannerAndItsUrlResultOpensTheBrowser() throws Exception {
        assign(ResourceData.ActionType.QR_CODE);
        QRScannerActivity screen = open('1', QRScannerActivity.class);
        // The screen starts the zxing capture activity at once. An OK result with an http URL then
        // leads, through the dialog's positive button, to `ACTION_VIEW` on that URL.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "http://nurum.example/"));
        AppTestHelper.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestHelper.settle();
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://nurum.example/", browse.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void compassShowsHeadingFromOrientationSensor() throws Exception {
        // An orientation sensor is added so the compass can listen to it. A reading of 89.6 must
        // show as 90.0, so the heading is rounded to a whole degree.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(orientation);
        assign(ResourceData.ActionType.COMPASS);
        ActionActivityCompass screen = open('1', ActionActivityCompass.class);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {89.6f, 0, 0}).setTimestamp(1).build());
        assertEquals("Heading: 90.0 degrees", ((TextView) screen.findViewById(R.id.tvHeading)).getText().toString());
    }

    @Test
    public void lottoShowsFiveRowsOfSixDistinctNumbersFrom1To45() throws Exception {
        assign(ResourceData.ActionType.LOTTO_GEN_NUMBER);
        ActionActivityLottoGenNumber screen = open('1', ActionActivityLottoGenNumber.class);
        // Row views are built straight from the adapter. Each of the five must hold six numbers in
        // 1..45, and a set size of 6 rules out repeats within a row.
        ListView rows = screen.findViewById(R.id.ListView_ConfirmNumber2);
        assertEquals(5, rows.getAdapter().getCount());
        int[] balls = {R.id.TextView_ConfrimP_Ball1, R.id.TextView_ConfrimP_Ball2, R.id.TextView_ConfrimP_Ball3,
                R.id.TextView_ConfrimP_Ball4, R.id.TextView_ConfrimP_Ball5, R.id.TextView_ConfrimP_Ball6};
        for (int row = 0; row < 5; row++) {
            View view = rows.getAdapter().getView(row, null, rows);
            Set<Integer> numbers = new HashSet<>();
            for (int ball : balls) {
                int n = Integer.parseInt(((TextView) view.findViewById(ball)).getText().toString());
                assertTrue(n >= 1 && n <= 45);
                numbers.add(n);
            }
            assertEquals(6, numbers.size());
        }
    }

    @Test
    public void duringACallAClickRecordsDirectlyAndACallStateChangeStopsIt() throws Exception {
        assign(ResourceData.ActionType.REC_VOICE);
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // With the phone off-hook, '1' must start no screen and record at once; a second '1' stops
        // and stores it.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        AppTestHelper.click(ADDRESS, '1');
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(RecordVoiceManager.getInstance(app).getRecorder());
        AppTestHelper.click(ADDRESS, '1');
        assertNull(RecordVoiceManager.getInstance(app).getRecorder());
        assertEquals(1, mediaRows("audio_info", storage));

        // Recording starts again, and the call returning to idle must stop it and store the second
        // file.
        AppTestHelper.click(ADDRESS, '1');
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(RecordVoiceManager.getInstance(app).getRecorder());
        assertEquals(2, mediaRows("audio_info", storage));
    }

    @Test
    public void fakeCallTabTriggersOnlyWhenSlidFarAndTheRightTabDeclines() throws Exception {
        phoneHasRingtone();
        assign(ResourceData.ActionType.FAKE_CALL);
        FakeCallActivity screen = open('1', FakeCallActivity.class);
        SlidingTab tabs = screen.findViewById(R.id.incomingCallWidget);
        View decline = tabs.getChildAt(3);
        // Travel is how far the decline tab can cross the widget. It must be positive, or the
        // slides below would not move the tab.
        int travel = tabs.getWidth() - decline.getWidth();
        assertTrue(travel > 0);

        // Half the travel to the left does not decline, and a rightward slide is ignored. Only the
        // full travel left finishes the screen, and it does so without showing the timer.
        slide(decline, -travel / 2f);
        assertFalse(screen.isFinishing());
        slide(decline, travel); // the right tab only moves left
        assertFalse(screen.isFinishing());
        slide(decline, -travel);
        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.fakecall_as_timer).getVisibility());
    }
}
