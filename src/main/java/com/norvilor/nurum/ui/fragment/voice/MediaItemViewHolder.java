/*
 * Builds or reuses one row of the voice list for an adapter. The holder keeps the row's icon and
 * title views in the row's tag, so a recycled row skips the view lookups. Each call rewrites both
 * views from the given item and state.
 */
package com.norvilor.nurum.ui.fragment.voice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.utils.FileUtils;
import com.nurum.library.R;

/**
 * Row of the voice list: the file name, and a play mark when the state is STATE_PLAYABLE.
 */
public class MediaItemViewHolder {

    public static final int STATE_PLAYABLE = 1;

    ImageView mImageView;
    TextView mTitleView;

    public static View setupView(Activity activity, View convertView, ViewGroup parent,
                                 MediaItem item, int state) {
        MediaItemViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the tag set on creation
        // is read back, so recycled rows must have been built by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.listview_voice_list_item, parent, false);
            holder = new MediaItemViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.title_filename);
            convertView.setTag(holder);
        } else {
            holder = (MediaItemViewHolder) convertView.getTag();
        }

        holder.mTitleView.setText(FileUtils.extractFilename(item.getPath()));

        if (state == STATE_PLAYABLE) {
            holder.mImageView.setImageResource(android.R.drawable.ic_media_play);
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show the play mark from its earlier item, so the mark is
            // hidden here each time; GONE also frees its space.
            holder.mImageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
