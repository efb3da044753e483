/*
 * Robolectric tests of the app's main screen. The first test finds the single launcher activity
 * through the package manager and starts it with the launcher intent. It checks the device grid
 * and both tabs, prints every visible text, and draws the window at 480x800 into a PNG. The second
 * test builds MainActivity only as far as create() and checks which fragment is current before and
 * after the second tab is clicked. Both tests call AppTestHelper.freshApp and then prepareService
 * before building the activity.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.norvilor.nurum.ui.fragment.DeviceListFragment;
import com.norvilor.nurum.ui.fragment.MediaBoxFragment;
import com.nurum.library.R;

/**
 * Starts the app the way the launcher does and shows its main screen. Also the README's start
 * command: it prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void launcherStartsMainScreenWithDeviceGridAndTabs() throws Exception {
        // setPackage limits the query to this app's own activities, so launchers from other
        // installed packages are not counted.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one launcher entry is required, because found.get(0) below takes it as the
        // activity to start.
        assertEquals(1, found.size());
        assertTrue(RuntimeEnvironment.getApplication() instanceof NurumApplication);
        // The class comes from the resolved manifest entry rather than a fixed class, so the test
        // starts whichever activity the manifest marks as the launcher.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);

        AppTestHelper.freshApp();
        AppTestHelper.prepareService();
        // The activity is built with the launch intent, so it receives the same intent the
        // launcher would send.
        Activity activity = AppTestHelper.start(Robolectric.buildActivity(launcher, launch)).get();

        GridView grid = activity.findViewById(R.id.gridView1);
        assertNotNull(grid);
        assertEquals(1, grid.getAdapter().getCount()); // only the add cell
        assertTrue(activity.findViewById(R.id.btnTab1).isShown());
        assertTrue(activity.findViewById(R.id.btnTab2).isShown());

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Texts on the screen:" + texts);
        // The decor view must be measured and laid out with exact sizes before draw. Without this
        // it has zero size and the bitmap stays empty. 480x800 matches the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Its tabs and device list are set up, on the main thread, while the screen is created. */
    @Test
    public void mainScreenIsSetUpAsItIsCreated() throws Exception {
        AppTestHelper.freshApp();
        AppTestHelper.prepareService();
        // Only create() runs, with no start or resume, so the fragment check below passes only if
        // the fragment is already in place after onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.currentFragment instanceof DeviceListFragment);
        activity.findViewById(R.id.btnTab2).performClick();
        AppTestHelper.settle();
        assertTrue(activity.currentFragment instanceof MediaBoxFragment);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with all its children. Each TextView with non-empty text, buttons included since they
     * subclass TextView, adds a new line indented by two spaces. For example, a visible button
     * "Add" inside a gone layout adds nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
