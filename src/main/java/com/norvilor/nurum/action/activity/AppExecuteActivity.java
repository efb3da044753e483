/*
 * Picker that lists the installed applications that have a launch intent and returns the tapped
 * one to the caller. LoadApplications queries and filters the apps off the main thread, shows a
 * progress dialog meanwhile, and sets the adapter when done. A tap puts the app's label and
 * package name into the result intent as "app_name" and "app_package", sets RESULT_OK and
 * finishes.
 */
package com.norvilor.nurum.action.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nurum.library.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppExecuteActivity extends ListActivity {

	private PackageManager packageManager = null;
	private List<ApplicationInfo> applist = null;
	private AppExecuteAdapter listAdapter = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.listapps_activity_main);

		packageManager = getPackageManager();
		// Loading happens asynchronously, so the list stays empty until onPostExecute sets the
		// adapter.
		new LoadApplications().execute();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// applist is the list the adapter was built on, so the position matches. Taps can only
		// come after the adapter is set, when applist is already filled.
		ApplicationInfo app = applist.get(position);
		try {
			Intent intent = new Intent();
			intent.putExtra("app_name", app.loadLabel(packageManager).toString());
			intent.putExtra("app_package", app.packageName);
			
			setResult(RESULT_OK, intent);
			finish();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(AppExecuteActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(AppExecuteActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps only apps for which the package manager gives a launch intent. The try sits inside the
	 * loop, so an exception for one app is logged and the loop moves on to the next. The method
	 * returns only when the iterator is exhausted; empty input gives an empty list.
	 */
	private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> apps)
    {
        List<ApplicationInfo> launchable = new ArrayList<>(); 
        Iterator<ApplicationInfo> iterator = apps.iterator();  
	    
        while (true)
        {
             try
	         {
	              if (!iterator.hasNext())
	                   return launchable;    
	              ApplicationInfo app = iterator.next();
	              Intent launchIntent = this.packageManager.getLaunchIntentForPackage(app.packageName);
	              if (launchIntent != null)            
	                   launchable.add(app);             
	         }
             catch (Exception e)
             {
                  e.printStackTrace(); 
             }
        }  
    	 
     }

	private class LoadApplications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread and fills applist and listAdapter, which onPostExecute then
			// reads on the UI thread.
			applist = checkForLaunchIntent(packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA));
			listAdapter = new AppExecuteAdapter(AppExecuteActivity.this,
					R.layout.listapps_snippet_list_row, applist);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog that onPreExecute opened, because onPreExecute runs before
			// doInBackground.
			setListAdapter(listAdapter);
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(AppExecuteActivity.this, null,
					"Loading application info...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

}
