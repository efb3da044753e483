/*
 * Lists the stored photos, videos or voice recordings of one media type, and lets the user share
 * or delete the selected entries. The type comes in as the serializable "media_type" argument and
 * chooses the title, the row layout and the database query. listPhotos is one list shared by the
 * adapter, the share action and the delete action. getPhotoList refills it from the database and
 * redraws the list. The back arrow, both check views and the back key all return to the media box
 * screen.
 */
package com.norvilor.nurum.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.mediabox.MediaAdapter;
import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.utils.MediaUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;
import java.util.List;

public class MediaBoxDetailFragment extends Fragment implements View.OnClickListener {
	private static String TAG = MediaBoxDetailFragment.class.getName();

	private TextView txtActionName;
	// 리스트뷰 
	private ListView listView;

	// 리스트뷰 어댑터
	private MediaAdapter adapter;

	private ResourceData.MediaType media_type;

	// 삭제 , 공유 버튼
	private Button btnSharePhoto;
	private Button btnDeletePhoto;	

	private List<MediaItem> listPhotos;

	int delete_count = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_media_detail, container, false);

		txtActionName = (TextView)v.findViewById(R.id.txtActionName);
		// The argument must hold a MediaType. Without one, the switch in setContents throws on the
		// null value.
		media_type = (ResourceData.MediaType)getArguments().getSerializable("media_type");

		setContents(media_type);

		listView = (ListView) v.findViewById(R.id.listview);
		listPhotos = new ArrayList<MediaItem>();

		// Photos use their own row layout, and video and audio share the generic one. Either way,
		// the adapter is given listPhotos itself.
		if ( media_type ==  ResourceData.MediaType.Photo) {
			adapter = new MediaAdapter(this.getActivity(),R.layout.listview_media_detail_item_photo, listPhotos, media_type);
		} 
		else {
			adapter = new MediaAdapter(this.getActivity(),R.layout.listview_media_detail_item, listPhotos, media_type);
		}		 
		listView.setAdapter(adapter);

		// Tapping or selecting a row only shows its file path in a long toast.
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				MediaItem n = (MediaItem) parent.getItemAtPosition(position);
				Toast.makeText(getActivity(), n.getPath(), Toast.LENGTH_LONG).show();
			}
		});
		listView.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				MediaItem n = (MediaItem) parent.getSelectedItem();
				Toast.makeText(getActivity(), n.getPath(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});

		btnDeletePhoto = (Button)v.findViewById(R.id.btnDeletePhoto);
		btnDeletePhoto.setOnClickListener( new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				try { 
					doDeleteImage(); 
				}catch (Exception e){ 
					e.printStackTrace(); 
				} 
			} 
		}); 

		// 공유 버튼 
		btnSharePhoto = (Button)v.findViewById(R.id.btnSharePhoto);	
		btnSharePhoto.setOnClickListener( new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				try { 
					shareSelectedMedia();
				}catch (Exception e){ 
					e.printStackTrace(); 
				} 
			} 
		}); 

		// The list is loaded after the adapter exists, because getPhotoList notifies it.
		try {
			getPhotoList();
		} catch (Exception e) {
			e.printStackTrace(); 
		}

		setBackbutton(v);

		return v;
	}

	public void getPhotoList() {
		// DB에 있는 사진목록을 가져온다.			
		Log.d(TAG, "refresh");
		try {
			NurumDBManager dbManager = NurumDBManager.getInstance(null);			
			// Fills listPhotos in place. The adapter holds that same list, so it sees the result
			// when notified.
			dbManager.getMediaList(media_type , listPhotos);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace(); 
		}	
	}

	public void shareSelectedMedia() {
		try {
			ArrayList<Uri> media_files = new ArrayList<Uri>();
			for(MediaItem item : listPhotos){
				if ( item.isSelected()== true){
					Uri v_uri =  Uri.parse("file://" + item.getPath() );

					media_files.add(v_uri );					
				}
			}

			if ( media_files.size() > 0 ){

				Intent shareIntent = new Intent();				
				shareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);

				shareIntent.setType(media_type == ResourceData.MediaType.Photo ? "image/*" : media_type == ResourceData.MediaType.Video ? "video/*" : "audio/*");
				shareIntent.putParcelableArrayListExtra( android.content.Intent.EXTRA_STREAM,  media_files);

				startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)) );
			}

		} catch (Exception e) {
			Log.e ("Error",e.toString(), e);
		}
	} 

	/**
	 * Asks for confirmation first. Only the OK button deletes, and cancel just closes the dialog.
	 */
	public void doDeleteImage() throws Exception {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.setMessage(R.string.confirm_delete_yn);
		alert.setIcon(android.R.drawable.ic_delete);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// For each selected item, deletes the database row by its id, then clears the
					// file's records from the matching MediaStore collection. The list is reloaded
					// once, after the loop.
					for(MediaItem item : listPhotos){
						if ( item.isSelected()== true){
							Log.d(TAG,"delete.image = " + item.getM_id() + "/" + item.getPath() );
							Uri v_columnsuri = null;
							// db delete
							// 외부저장소  delete
							NurumDBManager.getInstance(null).deleteMedia( media_type, item.getM_id());

							// Maps media_type to the external-storage collection that MediaUtils
							// clears for this path.
							switch (media_type) {
							case Photo:
								v_columnsuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								break;
							case Video:
								v_columnsuri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
								break;
							case Audio:	
								v_columnsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								break;
							}
							MediaUtils.RemoveAllForPaths( v_columnsuri, new String[]{ item.getPath() }, getContext());						
						}
					}			
					// refresh list
					getPhotoList();

				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		});
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel(); // 닫기
			}
		});
		alert.show();
	}

	/**
	 * The back arrow and both check views share this fragment's onClick. The back key leads to the
	 * same media box screen, with no arguments.
	 */
	private void setBackbutton(View v) {
		ImageView img_back = (ImageView)v.findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);

		View txtCheck = v.findViewById(R.id.txtCheck);
		View txtCheck2 = v.findViewById(R.id.txtCheck2);

		txtCheck.setOnClickListener(this);
		txtCheck2.setOnClickListener(this);

		MainActivityBase.mainActivity
		.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
			@Override
			public void onBack() {
				MainActivityBase.mainActivity.changeFragment(
						MainActivityBase.FragmentNames.MediaBox,null);
			}
		});
	}

	/**
	 * Sets the screen title for each of the three media types.
	 */
	private void setContents(ResourceData.MediaType type) {
		switch(type) {
		case Photo:
			txtActionName.setText(R.string.list_photo);
			break;
		case Video:
			txtActionName.setText(R.string.list_video);
			break;
		case Audio:
			txtActionName.setText(R.string.list_rec_voice);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		MainActivityBase.mainActivity.changeFragment(
				MainActivityBase.FragmentNames.MediaBox,null);
	}
}
