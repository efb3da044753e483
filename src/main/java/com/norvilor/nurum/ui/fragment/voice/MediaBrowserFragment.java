/*
 * Lists stored media of one type (audio, photo or video) from the local database in a ListView.
 * onCreateView reads the "media_type" argument and sets the title from it. It then creates the
 * list the adapter wraps and fills it through getPhotoList. The back arrow, the check view and the
 * hardware back key each switch to the MediaBox fragment. The media id helpers keep a string in
 * the fragment arguments, and onConnected does nothing while the fragment is detached.
 */
package com.norvilor.nurum.ui.fragment.voice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.utils.ResourceData;
import com.example.android.uamp.utils.LogHelper;
import com.nurum.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Fragment that lists the stored media items of one media type in a ListView.
 */
public class MediaBrowserFragment extends Fragment {

    private static final String TAG = LogHelper.makeLogTag(MediaBrowserFragment.class);
    private static final String ARG_MEDIA_ID = "media_id";
    private ResourceData.MediaType media_type;
    private TextView txtActionName;

    private BrowseAdapter mBrowserAdapter;
    private String mMediaId;
    private List<MediaItem> listPhotos;
    /**
     * Callbacks a host can offer on top of MediaBrowserProvider: handling a chosen browser item
     * and setting the toolbar title.
     */
    public interface MediaFragmentListener extends MediaBrowserProvider {
        void onMediaItemSelected(MediaBrowserCompat.MediaItem item);
        void setToolbarTitle(CharSequence title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.d(TAG, "fragment.onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_voice_list, container, false);
        txtActionName = (TextView) rootView.findViewById(R.id.txtActionName);
        // The arguments must hold a MediaType under "media_type" before onCreateView runs, because
        // setContents switches on it.
        media_type = (ResourceData.MediaType) getArguments().getSerializable("media_type");
        setContents(media_type);

        // The adapter wraps this same list object, so filling it later and calling
        // notifyDataSetChanged updates the ListView without needing a new adapter.
        listPhotos = new ArrayList<MediaItem>();
        mBrowserAdapter = new BrowseAdapter(getActivity(), listPhotos);

        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mBrowserAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = mBrowserAdapter.getItem(position);
            }
        });
        // Load failures are printed and swallowed, so the screen still appears, with whatever the
        // list holds.
        try {
            getPhotoList();
        }catch (Exception e){e.printStackTrace();}
        setBackbutton(rootView);
        return rootView;
    }

    private static class BrowseAdapter extends ArrayAdapter<MediaItem> {

        /**
         * The context must be an Activity, because getView casts getContext back to Activity for
         * the media controller and the view holder.
         */
        public BrowseAdapter(Activity context, List<MediaItem> mediaItems) {
            super(context, R.layout.listview_voice_list_item, mediaItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaItem item = getItem(position);
            if (item.isPlayable()) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController((Activity) getContext());
                if (controller != null && controller.getMetadata() != null) {
                    controller.getMetadata().getDescription().getMediaId();
                    PlaybackStateCompat pbState = controller.getPlaybackState();
                    if (pbState != null && pbState.getState() != PlaybackStateCompat.STATE_ERROR) {
                        pbState.getState();
                    }
                }
            }
            // Every row is built by MediaItemViewHolder with STATE_PLAYABLE, and convertView is
            // passed in so it can be reused.
            return MediaItemViewHolder.setupView((Activity) getContext(), convertView, parent, item, MediaItemViewHolder.STATE_PLAYABLE);
        }
    }

    private void getPhotoList(){
        Log.d(TAG, "refresh");
        try {
            // The query is given listPhotos, the list behind the adapter, and notifyDataSetChanged
            // then redraws the ListView with its contents. If either call throws, the exception is
            // printed and the redraw is skipped.
            NurumDBManager.getInstance(null).getMediaList(media_type, listPhotos);
            mBrowserAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public String getMediaId() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString(ARG_MEDIA_ID);
        }
        return null;
    }

    /**
     * Replaces the whole arguments Bundle, so afterwards the arguments hold only the media id and
     * no longer hold "media_type".
     */
    public void setMediaId(String mediaId) {
        Bundle args = new Bundle(1);
        args.putString(MediaBrowserFragment.ARG_MEDIA_ID, mediaId);
        setArguments(args);
    }

    public void onConnected() {
        if (isDetached()) {
            return;
        }
        updateTitle();
    }

    private void updateTitle() {
    }

    /**
     * All three exits lead to the same MediaBox fragment. The key listener is set on the activity,
     * so the hardware back key follows it while this fragment is shown.
     */
    private void setBackbutton(View view){
        ImageView imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBox, null);
            }
        });
        ImageView txtCheck = (ImageView) view.findViewById(R.id.txtCheck);
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBox, null);
            }
        });

        MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBox, null);
            }
        });
    }
    private void setContents(ResourceData.MediaType mediaType){
        // There is no default branch, so a type other than these three keeps the layout's own
        // title.
        switch (mediaType){
            case Audio:
                txtActionName.setText("녹음목록");
                break;
            case Photo:
                txtActionName.setText("사진목록");
                break;
            case Video:
                txtActionName.setText("동영상목록");
                break;
        }
    }
}
