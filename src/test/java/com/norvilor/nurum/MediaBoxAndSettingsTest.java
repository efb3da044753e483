/*
 * Robolectric tests that drive MainActivity through the media box tab, the settings lock switch,
 * the main menu dialog and the shop page. They check the intents started, dialogs, toasts,
 * download requests, media store rows and rows in the app's database. setUp calls
 * AppTestHelper.freshApp before every test. startMain then prepares the service and starts
 * MainActivity, and openMediaBox and openMainMenu build on it. savedMedia and indexedPhoto create
 * files and register them with the app DB's addMedia. savedPaths and mediaStoreId read the rows
 * back for assertions. Tests call AppTestHelper.settle after a click that changes fragments or
 * shows a dialog, before they look at the result.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilor.nurum.action.dpm.ScreenOffAdminReceiver;
import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.ui.fragment.DeviceListFragment;
import com.norvilor.nurum.ui.fragment.SettingFragment;
import com.norvilor.nurum.ui.fragment.WebBrowserFragment;
import com.norvilor.nurum.utils.MediaUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media box (tab 2), the settings screen's lock-screen switch, the main menu and the shop page.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBoxAndSettingsTest {
    /**
     * Set in setUp and used by the helpers for strings, the content resolver, system services and
     * the app's database.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, ahead of any file or database row the test adds.
        AppTestHelper.freshApp();
    }

    @Test
    public void mediaBoxListsSavedPhotosAndOpensOneThroughTheFileProvider() throws Exception {
        File photo = savedMedia(ResourceData.MediaType.Photo, "photo-25-01-02 10h00m00s.jpg");
        // This second photo's file is deleted after its row is saved. The list then shows one row
        // and photo_info keeps only the existing photo's path, so opening the list drops entries
        // whose files are missing.
        File gone = savedMedia(ResourceData.MediaType.Photo, "photo-25-01-01 09h00m00s.jpg");
        assertTrue(gone.delete());
        MainActivity activity = openMediaBox(0);

        assertEquals(app.getString(R.string.list_photo),
                ((TextView) activity.findViewById(R.id.txtActionName)).getText().toString());
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The row title is the file name without its .jpg extension.
        assertEquals("photo-25-01-02 10h00m00s",
                ((TextView) list.getChildAt(0).findViewById(R.id.title_filename)).getText().toString());
        assertEquals(Arrays.asList(photo.getPath()), savedPaths("photo_info"));

        // The click goes to the row's icon, and that click starts the viewer.
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected URI puts the Uri-encoded file name after the external_files segment, so the
        // space in "photo-25-01-02 10h00m00s.jpg" becomes %20.
        assertEquals(Uri.parse("content://com.norvilor.nurum.provider/external_files/"
                + Uri.encode(photo.getName())), view.getData());
        // Without the read grant, the receiving viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With no thumbnail in the media store the photo's own file is its thumbnail; a prepared
        // thumbnail is what the row shows.
        assertEquals(photo.getPath(), MediaUtils.getThumbnailPath(app, photo.getPath()));
        Bitmap thumbnail = Bitmap.createBitmap(13, 8, Bitmap.Config.ARGB_8888);
        ((MediaItem) list.getAdapter().getItem(0)).setThumbnail(thumbnail);
        // The existing row is passed as convertView, so this checks that a reused row is rebound
        // to the newly set thumbnail.
        View row = list.getAdapter().getView(0, list.getChildAt(0), list);
        assertEquals(thumbnail, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap());
    }

    @Test
    public void selectedVideosAreSharedTogether() throws Exception {
        File first = savedMedia(ResourceData.MediaType.Video, "video-1.mp4");
        savedMedia(ResourceData.MediaType.Video, "video-2.mp4");
        MainActivity activity = openMediaBox(1);
        // Clears the activities started while the box was opening, so the null check below sees
        // only what the share click starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btnSharePhoto).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity()); // nothing selected, nothing shared
        // Row 1 holds the first-saved file, as the expected stream below shows, so the list puts
        // later-saved media first.
        ListView list = activity.findViewById(R.id.listview);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);

        activity.findViewById(R.id.btnSharePhoto).performClick();
        // The share goes through a chooser, and the ACTION_SEND_MULTIPLE intent is carried as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Arrays.asList(Uri.parse("file://" + first.getPath())),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void selectedPhotosAreDeletedOnlyAfterConfirmation() throws Exception {
        // indexedPhoto gives each photo both a media store row and a file, so the deletion can
        // also be checked in the store.
        String kept = indexedPhoto("photo-1.jpg");
        String deleted = indexedPhoto("photo-2.jpg");
        long deletedId = mediaStoreId(deleted);
        MainActivity activity = openMediaBox(0);
        // Row 0 is photo-2, the later-saved photo, which is the one expected to be deleted.
        ListView list = activity.findViewById(R.id.listview);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);

        activity.findViewById(R.id.btnDeletePhoto).performClick();
        // The negative button cancels the delete, so both rows must remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, savedPaths("photo_info").size());

        activity.findViewById(R.id.btnDeletePhoto).performClick();
        // After the positive button and a settle, photo_info keeps only the other photo, the
        // adapter shrinks to one row, and only the deleted photo's media store row is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestHelper.settle();
        assertEquals(Arrays.asList(kept), savedPaths("photo_info"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(mediaStoreId(kept) > 0);
        assertEquals(-1, mediaStoreId(deleted));
        // Robolectric's media store keeps every collection in one table: the row is deleted
        // under the photos' own collection, not the audio one.
        assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, deletedId)),
                shadowOf(app.getContentResolver()).getDeletedUris());
    }

    @Test
    public void listingTheVideosLeavesTheScreenNoClosedCursorToRequeryOnRestart() throws Exception {
        MainActivity activity = startMain();
        // Both getVideoList overloads are run, the second with an empty String array, and neither
        // may leave a cursor managed by the activity.
        MediaUtils.getVideoList(activity);
        MediaUtils.getVideoList(activity, new String[0]);
        // Robolectric keeps the screen's managed cursors apart and requeries none on restart;
        // Android requeries each there and throws on a closed one.
        assertTrue(shadowOf(activity).getManagedCursors().isEmpty());
    }

    @Test
    public void lockScreenSwitchTakesAndGivesBackDeviceAdminRights() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.toolbar_btn_setting).performClick();
        AppTestHelper.settle();
        assertTrue(activity.currentFragment instanceof SettingFragment);
        // The admin component the switch must request and release is ScreenOffAdminReceiver.
        ComponentName admin = new ComponentName(app, ScreenOffAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        View lockSwitch = activity.findViewById(R.id.sw_auth_lock);

        // While the app is not an administrator, the first click asks the system through
        // startActivityForResult with ACTION_ADD_DEVICE_ADMIN naming this receiver.
        lockSwitch.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
        assertEquals(admin, asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The user grants it: the system makes the app an administrator and tells its receiver.
        shadowOf(dpm).setActiveAdmin(admin);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        AppTestHelper.settle();

        // A second click, with the admin now active, must give the rights back, so isAdminActive
        // turns false.
        lockSwitch.performClick();
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void mainMenuOpensSettingsAndTheShopAndAnnouncesTheRest() throws Exception {
        MainActivity activity = startMain();
        // These three entries behave the same way. Each shows the same fixed toast and closes the
        // menu dialog. The toast shadow is reset every pass, so the latest toast is the one from
        // this click.
        for (int item : new int[] {R.id.menu_config_help, R.id.menu_config_affiliate, R.id.menu_config_logout}) {
            ShadowToast.reset();
            openMainMenu(activity).findViewById(item).performClick();
            // The text must match exactly, including the double space.
            assertEquals("준비중  입니다.", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        openMainMenu(activity).findViewById(R.id.menu_config_setting).performClick();
        AppTestHelper.settle();
        assertTrue(activity.currentFragment instanceof SettingFragment);

        // The back arrow leaves settings before the menu is opened again, and the cart entry then
        // opens WebBrowserFragment.
        activity.findViewById(R.id.img_back).performClick();
        AppTestHelper.settle();
        openMainMenu(activity).findViewById(R.id.menu_config_cart).performClick();
        AppTestHelper.settle();
        assertTrue(activity.currentFragment instanceof WebBrowserFragment);
    }

    @Test
    public void shopPageLoadsTheShopOpensTheMainMenuAndBackReturnsToTheDeviceList() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.toolbar_btn_shop).performClick();
        AppTestHelper.settle();

        assertEquals(app.getString(R.string.nurum_purchase),
                ((TextView) activity.findViewById(R.id.txtActionName)).getText().toString());
        WebView web = activity.findViewById(R.id.webView1);
        // Under the default locale the shop URL carries no lang query. The Japanese test below
        // expects ?lang=ja inserted before #SHOP.
        assertEquals("http://www.vendor.example/#SHOP", shadowOf(web).getLastLoadedUrl());
        // For "filename=manual.pdf; size=100" the title is "manual.pdf", so the text after the
        // next semicolon is not part of the name.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.vendor.example/get?id=7", "",
                "attachment; filename=manual.pdf; size=100", "application/pdf", 100);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("manual.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
        // A quoted file name loses its quotes in the title. getRequest(0) and getRequest(1) follow
        // the order in which the requests were enqueued.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.vendor.example/get?id=8", "",
                "attachment; filename=\"guide.pdf\"", "application/pdf", 100);
        assertEquals("guide.pdf", shadowOf(shadowOf(downloads).getRequest(1)).getTitle().toString());
        // The menu still opens as a MainConfigDialog over the shop page. It is dismissed so it
        // does not take the back press that follows.
        openMainMenu(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MainConfigDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Back from the shop must return to DeviceListFragment with the device grid shown again.
        activity.onBackPressed();
        AppTestHelper.settle();
        assertTrue(activity.currentFragment instanceof DeviceListFragment);
        assertTrue(activity.findViewById(R.id.gridView1).isShown());
    }

    @Test
    @Config(qualifiers = "ja")
    public void shopPageIsJapaneseOnAJapanesePhone() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.toolbar_btn_shop).performClick();
        AppTestHelper.settle();
        WebView web = activity.findViewById(R.id.webView1);
        assertEquals("http://www.vendor.example/?lang=ja#SHOP", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * freshApp has already run in setUp, so this only prepares the service and starts
     * MainActivity.
     */
    private MainActivity startMain() throws InterruptedException {
        AppTestHelper.prepareService();
        return AppTestHelper.startActivity(MainActivity.class);
    }

    /** Tab 2, then the row of the media type (0 Photo, 1 Video, 2 Audio). */
    private MainActivity openMediaBox(int row) throws InterruptedException {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnTab2).performClick();
        AppTestHelper.settle();
        ListView types = activity.findViewById(R.id.listView1);
        // Exactly three media types are expected, in the row order given above.
        assertEquals(3, types.getAdapter().getCount());
        // getChildAt needs the rows to be laid out; otherwise it returns null and the click
        // throws.
        types.getChildAt(row).performClick();
        AppTestHelper.settle();
        return activity;
    }

    /**
     * Returns the latest dialog's decor view, so callers can find menu entries by id. The menu
     * click must have shown a dialog, or getLatestDialog is null.
     */
    private static View openMainMenu(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.toolbar_btn_menu).performClick();
        AppTestHelper.settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A file saved where the app saves its media, listed in the media box as the app lists it. */
    private File savedMedia(ResourceData.MediaType type, String name) throws Exception {
        // The file is made at the top of external storage with three bytes. Its content is not
        // checked, only its path.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        NurumApplicationBase.get(app).getDB().addMedia(type, "", file.getPath());
        return file;
    }

    /** A photo the media store has indexed, saved in the media box at its path. */
    private String indexedPhoto(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Only DISPLAY_NAME is given. The DATA path is read back from the inserted row rather than
        // chosen here.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = app.getContentResolver().query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            path = c.getString(0);
        }
        File file = new File(path);
        // mkdirs returns false when the directory already exists, so isDirectory accepts that
        // case.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        // createNewFile fails when the file already exists, so each name must be new within a
        // test.
        assertTrue(file.createNewFile());
        NurumApplicationBase.get(app).getDB().addMedia(ResourceData.MediaType.Photo, "", path);
        return path;
    }

    /** The photo's _ID in the media store, or -1 if it has no row there. */
    private long mediaStoreId(String path) {
        // Matches on the DATA column and returns the first row's _ID, or -1 when no row matches.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[] {path}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private List<String> savedPaths(String table) {
        List<String> paths = new ArrayList<>();
        // Rows are ordered by the m_id column, so the list comparisons in the tests see a fixed
        // order.
        try (Cursor c = NurumApplicationBase.get(app).getDB().getReadableDatabase()
                .query(table, new String[] {"path"}, null, null, null, null, "m_id")) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }
}
