/*
 * Adapter for the app picker that shows each ApplicationInfo's label, package name and icon in a
 * list row. It loads these through the context's PackageManager.
 */
package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nurum.library.R;

import java.util.List;

public class AppExecuteAdapter  extends ArrayAdapter<ApplicationInfo> {
	
	private Context context;
	private List<ApplicationInfo> appsList = null;
	private PackageManager packageManager;

	public AppExecuteAdapter(Context context, int textViewResourceId,
			List<ApplicationInfo> appsList) {
		super(context, textViewResourceId, appsList);
		this.context = context;
		this.appsList = appsList;
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return ((null != appsList) ? appsList.size() : 0);
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return ((null != appsList) ? appsList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, matching the position that onListItemClick gets.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused; only a missing row is inflated from the row layout.
		if (null == view) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate( R.layout.listapps_snippet_list_row, null);
		}

		ApplicationInfo data = appsList.get(position);
		// A null entry leaves the reused row showing whatever it held before.
		if (null != data) {
			TextView appName = (TextView) view.findViewById(R.id.app_name);
			TextView packageName = (TextView) view.findViewById( R.id.app_paackage);
			ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);

			appName.setText(data.loadLabel(packageManager));
			packageName.setText(data.packageName);
			// Label and icon are loaded each time a row is bound, on the UI thread.
			iconview.setImageDrawable(data.loadIcon(packageManager));
		}
		return view;
	}
}
