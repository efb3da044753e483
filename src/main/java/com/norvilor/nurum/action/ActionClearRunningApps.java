/*
 * Frees memory by ending other running app processes and clearing this app's cache. run posts the
 * work to the main thread. For each running process whose name differs from this app's package, it
 * reads the process's memory, sends a kill signal and asks ActivityManager to kill that package's
 * background processes. It then deletes this app's cache directory, with System.gc calls before
 * and after. The action has no settings. The remaining private helpers look up app labels, list
 * running tasks and name importance levels.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionClearRunningApps extends Action {
    private static final String TAG = ActionToggleBluetooth.class.getName();

    public ActionClearRunningApps(Context context, Trigger trigger, ResourceData.ActionType action_type) {
        super(context, trigger, action_type);
    }

    public int getConfigCount() {
        return 0;
    }

    public String getConfigKey(int index) {
        return null;
    }

    @Override
    public String getConfigValue(String key) {
        return null;
    }

    @Override
    public String getConfigDefault(String key) {
        return null;
    }

    @Override
    public void setConfigValue(String key, String value) {
    }

    public void genConfigFrame(final Activity activity, LinearLayout frame) {
    }

    @Override
    public void applyEditData() {
    }

    public void run(String address, ResourceData.ClickType click_type) {
        // A main-looper handler with zero delay runs the kill pass on the UI thread after run
        // returns, whichever thread called run.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestKillProcess(ActionClearRunningApps.this.getContext());
            }
        }, 0);
    }

    private String getApplicationName(String packageName) {
        // Linear scan of all installed packages. It returns the matching package's label, or null
        // if none matches.
        List<PackageInfo> packs = getContext().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo pInfo = packs.get(i);
            if (packageName.equals(pInfo.packageName)) {
                return pInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString();
            }
        }
        return null;
    }

    public void requestKillProcess(Context mContext) {
        Log.d(TAG, "메모리초기화");
        ActivityManager am = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses(); // 모든 프로세스의 얻기.

        // A one-element array is reused so getProcessMemoryInfo is asked about a single pid each
        // time.
        int pids[] = new int[1];
        for (ActivityManager.RunningAppProcessInfo p : ps) {
            // 필요없는 process 를 죽이도록 한다.

            Log.d(TAG, "kill.0 / " + p.processName + " / " + p.pid + " / " + this.getContext().getPackageName() + "/" + ps.size());


            // This app's own process has its package name as its process name, so it is skipped
            // and keeps running.
            if (!this.getContext().getPackageName().equals(p.processName)) {

                // 삭제 하는 부분. 메모리 용량 확인
                int memSize = 0;

                pids[0] = p.pid;
                Debug.MemoryInfo[] MI = am.getProcessMemoryInfo(pids);
                // With one pid queried there is one entry, so memSize ends as that process's total
                // PSS.
                for (Debug.MemoryInfo mi : MI) {
                    memSize = mi.getTotalPss();
                }


                Log.d(TAG, "kill.1 / " + p.processName + " / " + p.pid);
                // Two steps are used: a direct kill signal to the pid, then
                // killBackgroundProcesses by name for the package.
                android.os.Process.sendSignal(p.pid, android.os.Process.SIGNAL_KILL);


                am.killBackgroundProcesses(p.processName);
            }
        }
        System.gc();
        // The cache is removed after all processes are handled, between two garbage-collection
        // requests.
        deleteCache(this.getContext());
        System.gc();
    }

    private List<RunningAppEntity> loadRunningApps() {
        List<RunningAppEntity> mRunningApps = new ArrayList<RunningAppEntity>();
        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running task rather than a capped number.
        List<ActivityManager.RunningTaskInfo> infos = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        PackageManager mPackageManager = getContext().getPackageManager();
        RunningAppEntity entity;
        String packageName;
        for (int i = 0; i < infos.size(); i++) {
            entity = new RunningAppEntity();
            packageName = infos.get(i).baseActivity.getPackageName();
            String appLabel = null;
            try {
                // If the package cannot be found, the stack trace is printed and the entry is
                // still added with a null app name.
                appLabel = (String) mPackageManager.getApplicationLabel(
                        mPackageManager.getApplicationInfo(packageName,
                                PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            entity.setPackageName(packageName);
            entity.setAppName(appLabel);
            mRunningApps.add(entity);
        }
        return mRunningApps;
    }

    /**
     * Any exception from reading or deleting the cache is swallowed, so callers never see a
     * failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children depth-first, then the directory itself. The first child that fails to
     * delete stops the walk and returns false, leaving the rest in place. A null path, or one that
     * is neither file nor directory, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Maps the five fixed values 100 to 500 to their names, for example 300 to IMPORTANCE_SERVICE.
     * Any other value returns null.
     */
    private String getProcessImportance(int importance) {
        final int IMPORTANCE_EMPTY_FIX_2 = 500;
        final int IMPORTANCE_BACKGROUND_FIX_2 = 400;
        final int IMPORTANCE_SERVICE_FIX_2 = 300;
        final int IMPORTANCE_VISIBLE_FIX_2 = 200;
        final int IMPORTANCE_FOREGROUND_FIX_2 = 100;

        if (IMPORTANCE_EMPTY_FIX_2 == importance) {
            return "IMPORTANCE_EMPTY";
        } else if (IMPORTANCE_BACKGROUND_FIX_2 == importance) {
            return "IMPORTANCE_BACKGROUND";
        } else if (IMPORTANCE_SERVICE_FIX_2 == importance) {
            return "IMPORTANCE_SERVICE";
        } else if (IMPORTANCE_VISIBLE_FIX_2 == importance) {
            return "IMPORTANCE_VISIBLE";
        } else if (IMPORTANCE_FOREGROUND_FIX_2 == importance) {
            return "IMPORTANCE_FOREGROUND";
        } else {
            return null;
        }
    }
}
