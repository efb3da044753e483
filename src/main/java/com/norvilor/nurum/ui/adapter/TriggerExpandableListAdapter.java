/*
 * Shows triggers as groups, each with an image for its click type, and shows their actions as
 * child rows with an icon and a title. The group image switches between clickOnImg and clickImg as
 * the group expands or collapses, and the group's plus button opens the function fragment for that
 * trigger. A child's more button opens an ActionListDialog, which reports back through
 * OnDialogCallback. That callback either opens the function detail fragment or removes the action
 * from its trigger and invalidates the list. Fragments get the device address and the group and
 * child indices as index2 and index3.
 */
package com.norvilor.nurum.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.ui.dialog.ActionListDialog;
import com.norvilor.nurum.ui.dialog.IDialogListener;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.List;

public class TriggerExpandableListAdapter extends BaseExpandableListAdapter implements IDialogListener {

	private static final String TAG = TriggerExpandableListAdapter.class.getName();
	private Activity mActivity;
	private List<Trigger> triggers;
	private Context mContext;
	/**
	 * Device address passed to every fragment this adapter opens.
	 */
	private String ble_address;

	public TriggerExpandableListAdapter(Activity a,Context context,
			List<Trigger> list,String ble_address) {
		this.mActivity = a;
		this.mContext = context;
		// Kept by reference, so group and child counts follow the caller's list and each trigger's
		// actionList.
		triggers = list;
		this.ble_address = ble_address;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// The group index selects the trigger and the child index selects the action in that
		// trigger's actionList.
		return triggers.get(groupPosition).actionList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		View childView = convertView;

		if (childView == null) {
			// Only new rows are inflated; getChildGenericView attaches the ChildViewHolder tag
			// that the cast below needs.
			childView = getChildGenericView();
		}
		final Action action = triggers.get(groupPosition).actionList
				.get(childPosition);
		ChildViewHolder tag = (ChildViewHolder) childView.getTag();

		// Records which action this row shows now, because recycled rows are reused across groups.
		tag.setAction(action);
		tag.imgAction.setImageResource( ResourceData.actionImgSmall[action.getActionType().ordinal()] );
		tag.txtTitle.setText(action.getExecutionActionName(Action.TYPE_ACTION_NAME_TITLE));
		tag.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(action != null) {
					ActionListDialog dlg = new ActionListDialog(mActivity);
					// This adapter is passed as the dialog listener, so the dialog's choices
					// arrive in OnDialogCallback.
					dlg.setDialogParams(TriggerExpandableListAdapter.this, null, action);
					dlg.show();
				}
			}
		});

		// Tapping the row body opens function detail for this action by index; group 1, child 2
		// sends index2=1 and index3=2.
		tag.touch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args2 = new Bundle();
				args2.putString("device_address", ble_address);
				args2.putInt("index2", groupPosition);
				args2.putInt("index3", childPosition);
				MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.FunctionDetail, args2);
			}
		});
		return childView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return  triggers.get(groupPosition).actionList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return triggers.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return triggers.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		View parentView = convertView;

		if (parentView == null) {
			parentView = getParentGenericView();
		}
		
		GroupViewHolder tag = (GroupViewHolder) parentView.getTag();
		// The divider is visible only while the group is expanded; INVISIBLE keeps its layout
		// space when collapsed.
		if(isExpanded) {
			tag.line.setVisibility(View.VISIBLE);
		} else {
			tag.line.setVisibility(View.INVISIBLE);
		}
		// Both image arrays are indexed by the click type's ordinal and need an entry for each
		// ClickType.
		ResourceData.ClickType clickType = triggers.get(groupPosition).clickType;
		
		if(isExpanded) {
			tag.imgButton.setImageResource(ResourceData.clickOnImg[clickType.ordinal()] );

		} else { 
			tag.imgButton.setImageResource(ResourceData.clickImg[clickType.ordinal()]);
		}
		tag.imgPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// Only the group index is sent, with no index3, because the plus button
					// belongs to the trigger and not to one action.
					Bundle args2 = new Bundle();
					args2.putString("device_address", ble_address);
					args2.putInt("index2", groupPosition);
					MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.Function, args2);
				
			}
		});

		return parentView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when an action is deleted, so they are not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; taps go to the row's own touch and more views.
		return false;
	}
	
	/**
	 * more and touch are separate click targets inside one child row.
	 */
	class ChildViewHolder {
		ImageView imgAction;
		TextView txtTitle;
		View more;
		View touch;
		Action action;
		
		public Action getAction() {
			return action;
		}

		public void setAction(Action action) {
			this.action = action;
		}
	}
	class GroupViewHolder {
		ImageView imgButton,imgPlus;
		View line;
	}
	/**
	 * Inflates a child row and tags it with a ChildViewHolder; getChildView casts that tag, so its
	 * recycled rows must come from here.
	 */
	public View getChildGenericView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.trigger_list_child_item, null);

        ChildViewHolder viewHolder = new ChildViewHolder();

        viewHolder.imgAction = (ImageView) view.findViewById(R.id.img_action);
        viewHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        viewHolder.more = view.findViewById(R.id.img_more);
        viewHolder.touch = view.findViewById(R.id.view_touch);

        view.setTag(viewHolder);

        return view;
    }
	/**
	 * Inflates a group row and tags it with the GroupViewHolder that getGroupView casts.
	 */
	public View getParentGenericView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GroupViewHolder holder = new GroupViewHolder();

		View view = inflater.inflate(R.layout.trigger_list_group_item, null);

        holder.imgButton = (ImageView) view.findViewById(R.id.img_click);
        holder.imgPlus = (ImageView) view.findViewById(R.id.imgPlus);
        holder.line = view.findViewById(R.id.linear1);

        view.setTag(holder);

        return view;
    }

	@Override
	public void OnDialogCallback(int requestCode, int resultCode,
			int checkIndex, String date_str, String time_str,	Object data) {
		// For both the edit and the delete callback, data must be an Action.
		switch(requestCode) {
		// Opens function detail using the indices stored on the action, not the adapter's
		// positions.
		case CALLBACK_MACRO_EDIT: {
			Log.d(TAG,"Action 수정");
			Action action = (Action)data;
			Bundle args = new Bundle();
			args.putString("device_address",ble_address);
			args.putInt("index2", action.getGroupPosition());
			args.putInt("index3", action.getChildPosition());
			MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.FunctionDetail, args);
			break;
		}
		// Removes the action through its own trigger, then invalidates so groups and children are
		// rebuilt from the updated lists.
		case CALLBACK_MACRO_DELETE: {
			Log.d(TAG,"Action 삭제");
			Action action = (Action)data;
			action.getTrigger().removeAction(action);
			notifyDataSetInvalidated();
			break;
		}
		default:
			break;
		}

	}

}
