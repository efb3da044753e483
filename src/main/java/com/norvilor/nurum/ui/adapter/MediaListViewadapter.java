/*
 * Lists media categories, each row showing an icon and a name looked up by the media type's
 * ordinal. Each row keeps its media type in its view holder. A tap reads that type back from the
 * view's tag and opens the media box detail fragment with the type as its argument.
 */
package com.norvilor.nurum.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.ui.model.MediaInfo;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class MediaListViewadapter extends BaseAdapter {

	public ArrayList<MediaInfo> mediaInfos ;
	private Context mContext ;
								//생성자를 통해서디바이스정보를받아옵니다.
	public MediaListViewadapter(Context c, ArrayList<MediaInfo> infos) {
	     mediaInfos = infos ;
	     mContext = c;
	}
	@Override
	public int getCount() {
	     return mediaInfos.size() ;
	}
	@Override
	public Object getItem(int position) {
	     return mediaInfos.get( position ) ;
	}
	
	@Override
	public long getItemId(int position) {
	     return position ;
	}
	
	class ViewHolder{
		ImageView img;
		TextView txt;
		/**
		 * Type of the entry last bound to this row; the click handler reads this field, not the
		 * position.
		 */
		ResourceData.MediaType mediaType;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_media_item,
					null);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.txt_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_action);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind so a recycled row carries the type of its current entry.
		holder.mediaType = mediaInfos.get(position).getMediaType();
		
		// mediaImgSmall and mediaName need an entry for each MediaType in enum order.
		holder.img.setImageResource( ResourceData.mediaImgSmall[mediaInfos.get(position).getMediaType().ordinal()] );
		holder.txt.setText(ResourceData.mediaName[mediaInfos.get(position).getMediaType().ordinal()]);
		
		
		final MediaInfo info = mediaInfos.get(position);
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The listener is set on convertView, so the clicked view's tag is this row's
				// ViewHolder.
				ViewHolder tag = (ViewHolder) view.getTag();
				
				switch (tag.mediaType) {
				
					// Photo, Video and Audio open the same detail fragment and differ only in the
					// serialized media_type; any other type does nothing.
					case Photo:

						Bundle args0 = new Bundle();
						args0.putSerializable("media_type", tag.mediaType);
						MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBoxDetail, args0);
						
						break;
					case Video:
						Bundle args1 = new Bundle();
						args1.putSerializable("media_type", tag.mediaType);
						MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBoxDetail, args1);
						
						break;
					case Audio:
						Bundle args2 = new Bundle();
						args2.putSerializable("media_type", tag.mediaType);
						MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBoxDetail, args2);
						
						break;
					default:
						break;
				}
				
				// The list is redrawn after every tap, including one that opened nothing.
				notifyDataSetChanged();
			}  
		});
		return convertView;
		
	}
	
}
