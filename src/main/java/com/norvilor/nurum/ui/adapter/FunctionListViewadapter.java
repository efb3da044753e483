/*
 * Lists action entries, each with an icon and a localized title looked up by the action type's
 * ordinal, and a check mark that acts as a single choice. Tapping a row either unchecks it, or
 * checks it and unchecks every other entry, then redraws the list. The list given to the
 * constructor is held by reference in a public field, so callers can read the chosen entry from
 * the same FunctionInfo objects.
 */
package com.norvilor.nurum.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.ui.model.FunctionInfo;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class FunctionListViewadapter extends BaseAdapter {

	public ArrayList<FunctionInfo> functionInfos ;
	private Context mContext ;
								//생성자를 통해서디바이스정보를받아옵니다.
	public FunctionListViewadapter(Context c, ArrayList<FunctionInfo> infos) {
	     functionInfos = infos ;
	     mContext = c;
	}
	@Override
	public int getCount() {
	     return functionInfos.size() ;
	}
	@Override
	public Object getItem(int position) {
	     return functionInfos.get( position ) ;
	}
	
	@Override
	public long getItemId(int position) {
	     return position ;
	}
	
	class ViewHolder{
		ImageView img,imgCheck;
		TextView txt;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_function_item,
					null);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.txt_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_action);
			holder.imgCheck = (ImageView) convertView.findViewById(R.id.img_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// actionImgSmall and the action_array string resource are both indexed by ordinal, so each
		// needs an entry for every action type in enum order.
		holder.img.setImageResource( ResourceData.actionImgSmall[functionInfos.get(position).getActionType().ordinal()] );
		Resources r = mContext.getResources(); 
		String[] action_array = r.getStringArray(R.array.action_array);
		holder.txt.setText(action_array[functionInfos.get(position).getActionType().ordinal()]);
		
		
		final FunctionInfo info = functionInfos.get(position);
		
		// The check icon is set on every bind because a recycled row still shows the previous
		// row's icon.
		if(info.isCheck()) {
			holder.imgCheck.setImageResource(R.drawable.check_icon_on);
		} else {
			holder.imgCheck.setImageResource(R.drawable.check_icon_off);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// 하나만 선택되도록 나머지는 해제
				if(info.isCheck()) {
	        		info.setCheck(false);
	        	} else {
	        		// Clears every entry, then re-checks the tapped one by identity, so at most
	        		// one stays checked. For example, tapping row 2 while row 0 is checked leaves
	        		// only row 2 checked.
	        		info.setCheck(true);
	        		for(FunctionInfo actionInfo : functionInfos ) {
	        			actionInfo.setCheck(false);
	        			if(actionInfo == info) {
	        				actionInfo.setCheck(true);
	        			}
	        			
	        		}
	        	}
				// Redraws so the other rows' check icons show the cleared state.
				notifyDataSetChanged();
			}  
		});
		return convertView;
		
	}
	/**
	 * Public wrapper for notifyDataSetChanged, for callers that changed functionInfos.
	 */
	public void notifyData(){
		this.notifyDataSetChanged();
	}
	
}
