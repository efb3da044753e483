/*
 * Shared setup for the action tests. It resets the app with Bluetooth on and one registered
 * button, and replaces a trigger's actions with one new action of a given type. It also reads a
 * button's stored action config back from the database and finds a view by its text. Finally, it
 * answers the app's contact-pick request with a fixed row served by a stub contacts provider
 * registered just before the result is delivered.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.ActionFactory;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.Map;

/** Test-only support shared by ActionAssignmentTest, ActionExecutionTest and ActionScreensTest. */
final class ActionTestSupport {
    /**
     * This is the single button address that every action test registers and clicks.
     */
    static final String ADDRESS = "AA:BB:CC:DD:EE:01";

    private ActionTestSupport() {
    }

    /** The service with one registered button, Bluetooth on, in a fresh app. */
    static SensorService serviceWithButton() throws Exception {
        // The reset comes first, and Bluetooth is enabled before the service is prepared and the
        // button added.
        AppTestHelper.freshApp();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SensorService service = AppTestHelper.prepareService();
        service.addSensor(AppTestHelper.device(ADDRESS), "Nurum", "1", true, false);
        return service;
    }

    /** As the function list's confirm does: the trigger's actions become the one of this type. */
    static Action assign(SensorService service, int triggerIndex, ResourceData.ActionType type) {
        Trigger trigger = service.findSensor(ADDRESS).getTrigger(triggerIndex);
        // Clearing first leaves the new action as the trigger's only one, replacing whatever was
        // assigned before.
        trigger.actionList.clear();
        Action action = ActionFactory.getAction(RuntimeEnvironment.getApplication(), trigger, type);
        trigger.addAction(action);
        return action;
    }

    /**
     * Collects the stored config rows for a button, click value and sequence into a map, with
     * column 0 as key and column 1 as value. A repeated key keeps the last row's value, and the
     * cursor is closed afterwards.
     */
    static Map<String, String> storedConfig(String address, int clickValue, int seq) {
        Map<String, String> config = new HashMap<>();
        Cursor rows = NurumDBManager.getInstance(null).listActionConfig(address, clickValue, seq);
        while (rows.moveToNext()) {
            config.put(rows.getString(0), rows.getString(1));
        }
        rows.close();
        return config;
    }

    /**
     * Depth-first search for a `TextView` whose text equals the given text, checking the view
     * itself before its children in order. It returns the first match, or null when none is found.
     */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The contact picker the app opened gives back Mom's entry, as the phone's picker does. */
    static void pickContact(Activity activity) {
        // The provider is registered before the result is delivered, so the app's lookup of the
        // returned data URI reaches it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pending request must be the contact pick on the phone-numbers URI. It is answered
        // with OK and the URI of one data row.
        assertEquals(Action.REQUEST_SELECT_CONTRACT, pick.requestCode);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
    }

    /** The phone's contacts: the picked entry is Mom's number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"Mom", "010-555-0100"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
