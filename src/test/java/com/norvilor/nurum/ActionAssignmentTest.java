/*
 * Drives MainActivity under Robolectric against a SensorService that setUp rebuilds with one
 * button at ADDRESS. Tests open that button's screen with openButton, then act through
 * tickFunction, the action rows and the more menu, settling the main thread after each click. Each
 * test checks both the list view and what NurumDBManager stored. A restart is simulated by
 * AppTestHelper.prepareService, which rebuilds the service from the database. Group index g
 * corresponds to trigger number g + 1 in database queries and to the click byte for that number.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.fragment.FunctionDetailFragment;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.norvilor.nurum.utils.ResourceData.ActionType;
import com.nurum.library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Giving a button's click types their actions on the device screens: assigning, configuring,
 * editing and removing, and the configuration kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionAssignmentTest {
    /**
     * Shared with ActionTestSupport, so the sensor, its stored rows and the simulated clicks all
     * refer to the same button.
     */
    private static final String ADDRESS = ActionTestSupport.ADDRESS;

    private SensorService service;
    private Activity activity;

    /**
     * Runs before each test, so no test sees actions assigned by an earlier one through this
     * service.
     */
    @Before
    public void setUp() throws Exception {
        service = ActionTestSupport.serviceWithButton();
    }

    @Test
    public void tickedFunctionIsStoredAndShownInItsGroupAndKeptAfterRestart() throws Exception {
        activity = AppTestHelper.startActivity(MainActivity.class);
        ExpandableListView groups = openButton();
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount()); // ONE, TWO, THREE, LONG
        // Group 2 is the third click type, stored as trigger 3 and run by the click byte '3'.
        tickFunction(groups, 2, ActionType.VOLUME, "Volume");

        // The test expects exactly one action row for trigger 3, with its type value in column 3
        // of the cursor.
        Cursor stored = NurumDBManager.getInstance(null).listAction(ADDRESS, 3);
        assertTrue(stored.moveToFirst());
        assertEquals(1, stored.getCount());
        assertEquals(ActionType.VOLUME.getValue(), stored.getInt(3));
        // Ticking volume stores two config rows for action 0 of trigger 3, its default settings.
        assertEquals(2, NurumDBManager.getInstance(null).listActionConfig(ADDRESS, 3, 0).getCount());
        // The row title shows "Volume up", not the bare function name, because the stored default
        // makes the action raise the volume.
        assertRow(activity.findViewById(R.id.expandableListView1), 2, ActionType.VOLUME, "Volume up");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        AppTestHelper.connectButton(ADDRESS);
        AppTestHelper.click(ADDRESS, '3');
        // The ring volume goes from 3 to 4, so the default raises the ring stream by one step.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));

        AppTestHelper.prepareService(); // restarted: the service reads its buttons from the database
        activity = AppTestHelper.startActivity(MainActivity.class);
        // The same row comes back after the restart, so it was read from the database rather than
        // kept in memory.
        assertRow(openButton(), 2, ActionType.VOLUME, "Volume up");
    }

    @Test
    public void kidLockTickedAndHomeUntickedLeaveNothingAssigned() throws Exception {
        // HOME is put on trigger 0 beforehand, so ticking it on the screen unticks it and removes
        // it.
        ActionTestSupport.assign(service, 0, ActionType.HOME);
        activity = AppTestHelper.startActivity(MainActivity.class);
        ExpandableListView before = openButton();
        tickFunction(before, 0, ActionType.HOME, "Home screen");
        // Group 0 maps to trigger 1, which now holds no stored action.
        assertEquals(0, NurumDBManager.getInstance(null).listAction(ADDRESS, 1).getCount());
        // The list view is looked up again because the screen is rebuilt after confirming.
        tickFunction(activity.findViewById(R.id.expandableListView1), 0, ActionType.KID_LOCK, "Kid lock");

        ExpandableListView groups = activity.findViewById(R.id.expandableListView1);
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(0));
        // Ticking kid lock leaves neither a row in the group nor a database row.
        assertEquals(0, NurumDBManager.getInstance(null).listAction(ADDRESS, 1).getCount());
    }

    @Test
    public void contactPickedOnTheDetailScreenIsStoredOnConfirm() throws Exception {
        activity = AppTestHelper.startActivity(MainActivity.class);
        ActionTestSupport.assign(service, 0, ActionType.CALL);
        // Tapping the row's touch area, not its more icon, opens the detail screen.
        row(openButton(), 0).findViewById(R.id.view_touch).performClick();
        AppTestHelper.settle();
        assertTrue(((MainActivityBase) activity).currentFragment instanceof FunctionDetailFragment);

        ActionTestSupport.viewWithText(activity.findViewById(R.id.linearLayoutDetail), "Contacts").performClick();
        // ActionTestSupport.pickContact supplies the contact result the Contacts button asked for;
        // only the confirm click below stores it.
        ActionTestSupport.pickContact(activity);
        activity.findViewById(R.id.txtCheck).performClick();
        AppTestHelper.settle();

        assertEquals("010-555-0100", ActionTestSupport.storedConfig(ADDRESS, 1, 0).get("phone_number"));
        assertEquals("Mom", ActionTestSupport.storedConfig(ADDRESS, 1, 0).get("name"));
        // The row title joins the function name and the stored contact name.
        assertEquals("Call : Mom", ((TextView) row(activity.findViewById(R.id.expandableListView1), 0)
                .findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void moreMenuOpensTheActionForEditingAndRemovesIt() throws Exception {
        activity = AppTestHelper.startActivity(MainActivity.class);
        // The trigger is captured first so the test can check that removal also empties its
        // in-memory action list.
        Trigger one = service.findSensor(ADDRESS).getTrigger(0);
        ActionTestSupport.assign(service, 0, ActionType.HOME);
        ExpandableListView groups = openButton();
        row(groups, 0).findViewById(R.id.img_more).performClick();
        // The more icon opens a dialog whose title names the action.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Home screen", ((TextView) menu.findViewById(R.id.txtActionTitle)).getText().toString());
        menu.findViewById(R.id.mnuActionEdit).performClick();
        AppTestHelper.settle();
        assertTrue(((MainActivityBase) activity).currentFragment instanceof FunctionDetailFragment);
        assertEquals("Home screen", ((TextView) activity.findViewById(R.id.txtActionName)).getText().toString());

        activity.findViewById(R.id.img_back).performClick();
        AppTestHelper.settle();
        // Back rebuilds the list screen, so the list view is looked up again before its row is
        // used.
        groups = activity.findViewById(R.id.expandableListView1);
        row(groups, 0).findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mnuActionDelete).performClick();
        AppTestHelper.settle();

        // groups is the list view fetched after back, so it reflects the delete.
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, one.actionList.size());
        assertEquals(0, NurumDBManager.getInstance(null).listAction(ADDRESS, 1).getCount());
    }

    /**
     * Config is written straight to the database with applyActionConfig and then read back through
     * a rebuilt service; triggers 0, 1 and 3 each keep their own values.
     */
    @Test
    public void configKeptInTheDatabaseIsGivenBackToTheActionsOnReload() throws Exception {
        Action volume = ActionTestSupport.assign(service, 0, ActionType.VOLUME);
        volume.setConfigValue("volume", "1");
        volume.setConfigValue("volume_type", "2");
        NurumDBManager.getInstance(null).applyActionConfig(volume);
        Action sms = ActionTestSupport.assign(service, 1, ActionType.EMERGENCY_SMS);
        sms.setConfigValue("phone_number2", "010-555-0102");
        sms.setConfigValue("content", "Help me");
        NurumDBManager.getInstance(null).applyActionConfig(sms);
        Action web = ActionTestSupport.assign(service, 3, ActionType.WEB_VIEW);
        web.setConfigValue("url", "example.com");
        NurumDBManager.getInstance(null).applyActionConfig(web);

        Sensor reloaded = AppTestHelper.prepareService().findSensor(ADDRESS);
        Action volumeAgain = reloaded.getTrigger(0).actionList.get(0);
        assertEquals("1", volumeAgain.getConfigValue("volume"));
        assertEquals("2", volumeAgain.getConfigValue("volume_type"));
        Action smsAgain = reloaded.getTrigger(1).actionList.get(0);
        assertEquals("010-555-0102", smsAgain.getConfigValue("phone_number2"));
        assertEquals("Help me", smsAgain.getConfigValue("content"));
        // A key never set stays null after reload; no default is filled in for it.
        assertNull(smsAgain.getConfigValue("phone_number0"));
        assertEquals("example.com", reloaded.getTrigger(3).actionList.get(0).getConfigValue("url"));
    }

    /**
     * Clicks the first grid cell, the only button, and returns the list of its click types.
     */
    private ExpandableListView openButton() throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gridView1);
        grid.getChildAt(0).performClick();
        AppTestHelper.settle();
        return activity.findViewById(R.id.expandableListView1);
    }

    /** The group's "+", the function ticked in the list, then confirm. */
    private void tickFunction(ExpandableListView groups, int group, ActionType type, String title)
            throws InterruptedException {
        // getChildAt counts only the rows on screen, so the flat position of the group header
        // minus the first visible position gives its child index; for example, flat 2 with first
        // visible 0 gives child 2.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        groups.getChildAt(flat - groups.getFirstVisiblePosition()).findViewById(R.id.imgPlus).performClick();
        AppTestHelper.settle();
        ListView functions = activity.findViewById(R.id.listView1);
        // The function list is expected to hold 22 entries.
        assertEquals(22, functions.getAdapter().getCount());
        // Scrolling to the type's ordinal lays its row out, since rows off screen have no views
        // for viewWithText to find; this relies on the list following ActionType order.
        functions.setSelection(type.ordinal());
        AppTestHelper.settle();
        ((View) ActionTestSupport.viewWithText(functions, title).getParent()).performClick(); // its row
        // Nothing is stored until the check mark confirms the choice.
        activity.findViewById(R.id.txtCheck).performClick();
        AppTestHelper.settle();
    }

    /** The first action row of a group. */
    private static View row(ExpandableListView groups, int group) {
        // Uses the same visible-row arithmetic as tickFunction, for child 0 of the group.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        return groups.getChildAt(flat - groups.getFirstVisiblePosition());
    }

    private static void assertRow(ExpandableListView groups, int group, ActionType type, String name) {
        // Child rows only exist while their group is expanded, so this is checked before the row
        // is looked up.
        assertTrue(groups.isGroupExpanded(group));
        View row = row(groups, group);
        assertEquals(name, ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        ImageView icon = row.findViewById(R.id.img_action);
        // The icon must come from the small image that ResourceData lists at the type's ordinal.
        assertEquals(ResourceData.actionImgSmall[type.ordinal()],
                shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Setting the same address again reloads the stored actions; the trigger must still hold one
     * action, not two.
     */
    @Test
    public void addressSetAgainReloadsTheStoredActionsWithoutDoublingThem() throws Exception {
        ActionTestSupport.assign(service, 0, ActionType.HOME);
        Sensor sensor = service.findSensor(ADDRESS);
        sensor.setAddress(ADDRESS);
        assertEquals(1, sensor.getTrigger(0).actionList.size());
    }
}
