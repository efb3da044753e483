/*
 * Runs registering a button and managing it from the long-press menu, with MainActivity,
 * ScanningActivity and SensorService all real. startApp creates and binds the service, then
 * launches MainActivity. openScan finds the ScanningActivity request that MainActivity started,
 * builds the screen from that intent and keeps the request and controller in fields. deliverResult
 * reads those fields to hand the result back as Android would, so openScan must come first.
 * scanHit feeds an advertisement to every running LE scan. Results are read from the grid's cells,
 * the service's sensors, the shadow GATT connections and the device, action and action_config
 * tables.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.nurum.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering a Bluetooth button from the grid's add cell and managing it from its long-press
 * menu, with the button played through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonRegistrationTest {
    private static final String BUTTON = "C0:FF:EE:00:00:01";
    private static final String OTHER = "C0:FF:EE:00:00:02";

    /**
     * Set by startApp; restartApp replaces all three.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SensorService service;

    @Before
    public void freshApp() {
        AppTestHelper.freshApp();
    }

    @Test
    public void registerButtonFromTheAddCell() throws Exception {
        startApp();
        ScanningActivity scan = openScanFromAddCell();
        scanHit(BUTTON);
        // One advertisement gives one row.
        ListView found = scan.findViewById(R.id.new_devices);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).clickFirstItemContainingText(BUTTON);
        AppTestHelper.settle();
        // Picking the found row stops the LE scan: no callbacks are left.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        confirmNameAndColour(scan, "Kitchen", R.id.checkbox3Layout);

        assertEquals("nurum이 등록되었습니다..", ShadowToast.getTextOfLatestToast());
        // The grid holds one cell per button plus the add cell, which is drawn last.
        assertEquals(2, grid().getAdapter().getCount());
        // The status icon is off because the button has not answered the connection yet.
        assertCell(0, "Kitchen", R.drawable.nurum_pink, R.drawable.btn_bluetooth_off);
        // Registering opened exactly one GATT connection to the button.
        assertEquals(1, shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().size());
        try (Cursor row = deviceRow(BUTTON)) {
            assertEquals("Kitchen", row.getString(row.getColumnIndexOrThrow("ble_name")));
            // The third colour row is stored as "2".
            assertEquals("2", row.getString(row.getColumnIndexOrThrow("ble_color")));
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow("enable")));
        }
    }

    @Test
    public void connectionStatusShowsInGridAndNotification() throws Exception {
        startApp();
        register(BUTTON, "Door", R.id.checkbox2Layout);

        // connectButton reports the connection and lets the UART service be discovered. The app
        // then writes the enable-notification value to the notify descriptor.
        AppTestHelper.connectButton(BUTTON);
        BluetoothGatt gatt = shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().get(0);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        assertCell(0, "Door", R.drawable.nurum_white, R.drawable.btn_bluetooth_on);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's status notification opens MainActivity when tapped.
        Notification status = shadowOf(nm).getNotification(SensorService.NOTIFICATION_ID);
        assertEquals(MainActivity.class.getName(),
                shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());

        AppTestHelper.disconnectButton(BUTTON);
        assertCell(0, "Door", R.drawable.nurum_white, R.drawable.btn_bluetooth_off);
    }

    @Test
    public void renameAndRecolourFromLongPressMenu() throws Exception {
        startApp();
        register(BUTTON, "Kitchen", R.id.checkbox3Layout);

        menuFor(0).findViewById(R.id.mnuDeviceEdit).performClick();
        // The edit item starts ScanningActivity again; openScan finds that request.
        ScanningActivity edit = openScan();
        // The edit screen starts filled with the stored name and colour.
        assertEquals("Kitchen", ((EditText) edit.findViewById(R.id.txtBleName)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.checkbox3)).isChecked());
        ((EditText) edit.findViewById(R.id.txtBleName)).setText("Garage");
        edit.findViewById(R.id.checkbox4Layout).performClick();
        // On this screen btn_cancel confirms: the screen finishes with the edited values as its
        // result.
        edit.findViewById(R.id.btn_cancel).performClick();
        deliverResult();

        // Editing replaces the cell instead of adding one, so the count stays at 2.
        assertEquals(2, grid().getAdapter().getCount());
        assertCell(0, "Garage", R.drawable.nurum_black, R.drawable.btn_bluetooth_off);
        try (Cursor row = deviceRow(BUTTON)) {
            assertEquals("Garage", row.getString(row.getColumnIndexOrThrow("ble_name")));
            // The fourth colour row is stored as "3".
            assertEquals("3", row.getString(row.getColumnIndexOrThrow("ble_color")));
        }
    }

    @Test
    public void turnButtonOffAndOnFromLongPressMenu() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        AppTestHelper.connectButton(BUTTON);

        Dialog menu = menuFor(0);
        // While the button is enabled, the item offers device_off.
        assertEquals(main.getString(R.string.device_off), text(menu, R.id.txtDeviceOnOff));
        menu.findViewById(R.id.mnuDeviceOnOff).performClick();
        AppTestHelper.settle();
        // Turning the button off closes its GATT, shows the off icon and stores enable as 0.
        assertTrue(shadowOf(shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().get(0)).isClosed());
        assertCell(0, "Desk", R.drawable.nurum_black, R.drawable.btn_bluetooth_off);
        assertEquals(0, enableColumn(BUTTON));

        menu = menuFor(0);
        assertEquals(main.getString(R.string.device_on), text(menu, R.id.txtDeviceOnOff));
        menu.findViewById(R.id.mnuDeviceOnOff).performClick();
        // Turning it on opens a second GATT connection in the shadow's list. connectButton gives
        // every listed connection the UART service and then reports the connection.
        AppTestHelper.connectButton(BUTTON);
        assertEquals(2, shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().size());
        assertCell(0, "Desk", R.drawable.nurum_black, R.drawable.btn_bluetooth_on);
        assertEquals(1, enableColumn(BUTTON));
    }

    @Test
    public void deleteFromLongPressMenu() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        register(OTHER, "Door", R.id.checkbox2Layout);
        // Adds one action row and one action_config row for BUTTON. The ContentValues is reused,
        // so the second row keeps d_address, t_inx and seq, drops "action" and gains key and
        // value.
        SQLiteDatabase db = NurumDBManager.getInstance(main).getWritableDatabase();
        ContentValues action = new ContentValues();
        action.put("d_address", BUTTON);
        action.put("t_inx", 0);
        action.put("seq", 0);
        action.put("action", 1);
        db.insert("action", null, action);
        action.remove("action");
        action.put("key", "k");
        action.put("value", "v");
        db.insert("action_config", null, action);

        menuFor(0).findViewById(R.id.mnuDeviceDelete).performClick();
        AppTestHelper.settle();

        // Two cells remain: OTHER and the add cell.
        assertEquals(2, grid().getAdapter().getCount());
        assertNull(service.findSensor(BUTTON));
        assertEquals(0, service.findSensor(OTHER).getPosition()); // moved up to the freed place
        // Every table that keys rows by the button's address has lost them: device by address, the
        // others by d_address.
        for (String table : new String[] {"device", "action", "action_config"}) {
            String column = table.equals("device") ? "address" : "d_address";
            assertEquals(table, 0, count(table, column, BUTTON));
        }
    }

    @Test
    public void registeredButtonsComeBackAfterRestart() throws Exception {
        startApp();
        register(BUTTON, "Kitchen", R.id.checkbox3Layout);
        // Keeps the first screen so the test can check that it no longer follows changes after the
        // restart.
        MainActivity closed = main;

        restartApp();

        assertEquals(2, grid().getAdapter().getCount());
        assertCell(0, "Kitchen", R.drawable.nurum_pink, R.drawable.btn_bluetooth_off);
        // The new service opens a second connection for the stored, enabled button; the shadow
        // keeps listing the first one too.
        assertEquals(2, shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().size());
        // A one-element array lets the anonymous observer set a flag the test can read.
        final boolean[] closedRedrawn = {false};
        closed.mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                closedRedrawn[0] = true;
            }
        });
        AppTestHelper.connectButton(BUTTON);
        assertCell(0, "Kitchen", R.drawable.nurum_pink, R.drawable.btn_bluetooth_on);
        assertFalse(closedRedrawn[0]); // the closed screen no longer follows the buttons
    }

    // --- rules the jobs rest on ---

    @Test
    public void secondRegistrationOfOneAddressIsRefused() throws Exception {
        startApp();
        register(BUTTON, "Kitchen", R.id.checkbox3Layout);
        assertEquals("nurum이 등록되었습니다..", ShadowToast.getTextOfLatestToast());
        // The same address is registered again, with another name and colour.
        register(BUTTON, "Again", R.id.checkbox2Layout);

        assertEquals("이미 등록된 nurum입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid().getAdapter().getCount());
        assertCell(0, "Kitchen", R.drawable.nurum_pink, R.drawable.btn_bluetooth_off);
        // Neither the grid nor the table gains a second entry, and the first name and colour stay.
        assertEquals(1, count("device", "address", BUTTON));
    }

    @Test
    public void scanListsEachButtonOnceAndStopsAfterFiveSeconds() throws Exception {
        startApp();
        ScanningActivity scan = openScanFromAddCell();
        scanHit(BUTTON);
        // The repeated hit adds no row; only the new address does.
        scanHit(BUTTON);
        scanHit("C0:FF:EE:00:00:02");
        assertEquals(2, ((ListView) scan.findViewById(R.id.new_devices)).getAdapter().getCount());

        // Counted from openScan's settle: the scan is still registered at 4900 ms and gone at 5000
        // ms.
        AppTestHelper.idleFor(4900);
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        AppTestHelper.idleFor(100);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void cancelledScanRegistersNothing() throws Exception {
        startApp();
        ScanningActivity scan = openScanFromAddCell();
        scanHit(BUTTON);
        // btn_cancel with no device picked ends the screen with RESULT_CANCELED.
        scan.findViewById(R.id.btn_cancel).performClick();
        deliverResult();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        // Only the add cell is shown.
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals(0, count("device", "address", BUTTON));
    }

    @Test
    public void disabledButtonIsNotConnectedAfterRestart() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        // Turns the button off, which stores enable as 0.
        menuFor(0).findViewById(R.id.mnuDeviceOnOff).performClick();
        AppTestHelper.settle();

        restartApp();

        assertEquals(2, grid().getAdapter().getCount());
        assertFalse(service.findSensor(BUTTON).isEnable());
        // Only the connection from registration exists: the new service opened none for the
        // disabled button.
        assertEquals(1, shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().size());
    }

    /** The grid reuses a button's cell, scrolled away, to draw the add cell. */
    @Test
    public void addCellDrawnOnAButtonsCellOpensNoMenu() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        View cell = grid().getChildAt(0);
        // With one button, position 1 is the add cell. Redrawing cell 0's view as position 1 turns
        // a view that first showed a button into the add cell.
        grid().getAdapter().getView(1, cell, grid());

        cell.performLongClick();
        AppTestHelper.settle();
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scanStartsOnceBluetoothIsTurnedOnFromThePrompt() throws Exception {
        startApp();
        // Bluetooth is off, so the scan screen asks for it to be turned on instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ScanningActivity scan = openScanFromAddCell();
        IntentForResult ask = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());

        // As Android does around a result: pause, turn the adapter on, deliver RESULT_OK, resume.
        // The scan then runs and the hit shows up.
        scanScreen.pause();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(scan).receiveResult(ask.intent, Activity.RESULT_OK, null);
        scanScreen.resume();
        scanHit(BUTTON);
        assertEquals(1, ((ListView) scan.findViewById(R.id.new_devices)).getAdapter().getCount());
    }

    /** A closed button's running reconnect scan and pending discovery timeout end with it. */
    @Test
    public void closedButtonLeavesNoScanBehind() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        register(OTHER, "Door", R.id.checkbox2Layout);
        Sensor away = service.findSensor(BUTTON);
        Sensor undiscovered = service.findSensor(OTHER);
        AppTestHelper.connectButton(BUTTON);
        // BUTTON is now away, and the app starts scanning to reconnect it.
        AppTestHelper.disconnectButton(BUTTON);
        AppTestHelper.idleFor(100); // its reconnect scan runs
        shadowOf(AppTestHelper.device(OTHER)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED); // connected, no service found yet

        away.close();
        undiscovered.close();
        // Both sensors are closed, then the clock runs on 5100 ms. The hits that follow must reach
        // no scan, and none is left registered.
        AppTestHelper.idleFor(5100);
        scanHit(BUTTON);
        scanHit(OTHER);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /** A button turned off while the app searches for it is not connected when it comes back. */
    @Test
    public void buttonTurnedOffWhileAwayStaysOffWhenBack() throws Exception {
        startApp();
        register(BUTTON, "Desk", R.id.checkbox1Layout);
        AppTestHelper.connectButton(BUTTON);
        AppTestHelper.disconnectButton(BUTTON);
        AppTestHelper.idleFor(100); // the app scans for it

        // Turned off while the reconnect scan runs.
        menuFor(0).findViewById(R.id.mnuDeviceOnOff).performClick();
        scanHit(BUTTON);
        AppTestHelper.idleFor(200);
        // The button advertises again, yet no second GATT connection is opened.
        assertEquals(1, shadowOf(AppTestHelper.device(BUTTON)).getBluetoothGatts().size());
    }

    @Test
    public void bluetoothLeftOffWhenAskedIsToldToTheUser() throws Exception {
        // Starts without startApp, so controller stays unset and the adapter is off at launch.
        AppTestHelper.prepareService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main = AppTestHelper.startActivity(MainActivity.class);

        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Refusing the request shows the bt_not_enabled_leaving toast.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
    }

    // --- the user's steps ---

    private IntentForResult scanRequest;
    /**
     * Set together with scanRequest by openScan and read by deliverResult, so each test works on
     * one scan screen at a time.
     */
    private ActivityController<ScanningActivity> scanScreen;

    private void startApp() throws InterruptedException {
        // The service's binder is registered first, so MainActivity's bindService gets it during
        // setup.
        service = AppTestHelper.prepareService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = AppTestHelper.start(Robolectric.buildActivity(MainActivity.class));
        main = controller.get();
    }

    /** The process goes away and the launcher starts the app again: a new service reads the database. */
    private void restartApp() throws InterruptedException {
        // Follows Android's order for ending the screen; settle finishes queued work before
        // startApp builds a new service, which reads the saved buttons.
        controller.pause().stop().destroy();
        service.onDestroy();
        AppTestHelper.settle();
        startApp();
    }

    private GridView grid() {
        return main.findViewById(R.id.gridView1);
    }

    private ScanningActivity openScanFromAddCell() throws InterruptedException {
        GridView grid = grid();
        // The add cell is always the last child of the grid.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        return openScan();
    }

    /** Android starts the screen MainActivity asked for with startActivityForResult. */
    private ScanningActivity openScan() throws InterruptedException {
        // Drains the for-result starts in order and skips others, such as the Bluetooth enable
        // request. It stops at the ScanningActivity request, or at null if none is left.
        do {
            scanRequest = shadowOf(main).getNextStartedActivityForResult();
        } while (scanRequest != null
                && !ScanningActivity.class.getName().equals(scanRequest.intent.getComponent().getClassName()));
        assertNotNull(scanRequest);
        // The request code MainActivity asked with; deliverResult depends on the same request.
        assertEquals(4911, scanRequest.requestCode);
        // Built from the started intent, so whatever MainActivity put in it reaches the scan
        // screen.
        scanScreen = Robolectric.buildActivity(ScanningActivity.class, scanRequest.intent).setup();
        AppTestHelper.settle();
        return scanScreen.get();
    }

    /** The button advertises: the hit reaches every running LE scan. */
    private static void scanHit(String address) throws InterruptedException {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // Sends an RSSI of -60 and an empty scan record to each callback registered at this
            // moment.
            callback.onLeScan(AppTestHelper.device(address), -60, new byte[0]);
        }
        AppTestHelper.settle();
    }

    private void confirmNameAndColour(ScanningActivity scan, String name, int colourRow) throws InterruptedException {
        ((EditText) scan.findViewById(R.id.txtBleName)).setText(name);
        // Clicking a colour row's layout selects that colour.
        scan.findViewById(colourRow).performClick();
        scan.findViewById(R.id.btn_cancel).performClick();
        deliverResult();
    }

    /**
     * As Android does when the scan screen finishes: it is paused, its result is dispatched to
     * MainActivity for the request code it asked with, then it is stopped and destroyed.
     */
    private void deliverResult() throws InterruptedException {
        Activity finished = scanScreen.get();
        // Only a finishing screen has a result to hand back.
        assertTrue(finished.isFinishing());
        scanScreen.pause();
        // receiveResult finds the request code from the same intent that was started.
        shadowOf(main).receiveResult(scanRequest.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        scanScreen.stop().destroy();
        AppTestHelper.settle();
    }

    private void register(String address, String name, int colourRow) throws InterruptedException {
        ScanningActivity scan = openScanFromAddCell();
        scanHit(address);
        // Picks the found row whose text holds this address.
        shadowOf((ListView) scan.findViewById(R.id.new_devices)).clickFirstItemContainingText(address);
        AppTestHelper.settle();
        confirmNameAndColour(scan, name, colourRow);
    }

    private Dialog menuFor(int position) throws InterruptedException {
        grid().getChildAt(position).performLongClick();
        AppTestHelper.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Fails unless the long press showed the menu.
        assertTrue(menu.isShowing());
        return menu;
    }

    private void assertCell(int position, String name, int colour, int status) {
        View cell = grid().getChildAt(position);
        assertEquals(name, ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        assertEquals(colour, drawableId(cell, R.id.imageView1));
        assertEquals(status, drawableId(cell, R.id.imgBleStatus));
    }

    private static int drawableId(View cell, int imageId) {
        // The drawable resource the image was created from.
        return shadowOf(((ImageView) cell.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Cursor deviceRow(String address) {
        Cursor row = NurumDBManager.getInstance(main).getReadableDatabase()
                .rawQuery("SELECT * FROM device WHERE address = ?", new String[] {address});
        // Leaves the cursor on the row; the caller closes it with try-with-resources.
        assertTrue(row.moveToFirst());
        return row;
    }

    private int enableColumn(String address) {
        try (Cursor row = deviceRow(address)) {
            return row.getInt(row.getColumnIndexOrThrow("enable"));
        }
    }

    private int count(String table, String column, String address) {
        // Table and column names cannot be bound as parameters, so they are joined into the SQL;
        // only the address is bound.
        try (Cursor c = NurumDBManager.getInstance(main).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", new String[] {address})) {
            // COUNT(*) always yields one row, even when nothing matches.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
