/*
 * Shows a list of ServiceInfo in a list view, one row per entry, built from the
 * listview_media_item layout and reused through a ViewHolder kept in the row's tag. Each row's
 * icon and name are looked up in ResourceData by the service type's ordinal.
 */
package com.norvilor.nurum.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.ui.model.ServiceInfo;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

/**
 * Lists the services, one row each with the service's icon and name.
 */
public class ServiceListViewadapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so any change to it is what getCount and getView
	 * read next.
	 */
	public ArrayList<ServiceInfo> serviceInfos ;
	private Context mContext ;

	public ServiceListViewadapter(Context c, ArrayList<ServiceInfo> infos) {
	     serviceInfos = infos ;
	     mContext = c;
	}
	@Override
	public int getCount() {
	     return serviceInfos.size() ;
	}
	@Override
	public Object getItem(int position) {
	     return serviceInfos.get( position ) ;
	}

	@Override
	public long getItemId(int position) {
	     // The id is simply the position.
	     return position ;
	}

	class ViewHolder{
		ImageView img;
		TextView txt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row's layout parameters are supplied by the list
			// view.
			convertView = View.inflate(mContext, R.layout.listview_media_item,
					null);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.txt_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The service type's ordinal indexes both serviceImgSmall and serviceName, so both must
		// follow the ServiceType order.
		int index = serviceInfos.get(position).getServiceType().ordinal();
		holder.img.setImageResource( ResourceData.serviceImgSmall[index] );
		holder.txt.setText(ResourceData.serviceName[index]);

		return convertView;
	}
}
