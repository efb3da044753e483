/*
 * Holds one media entry: two ids, a file path, a preset thumbnail, a decoded bitmap and a selected
 * flag. The item acts as the change listener for its row's checkbox, so the selected flag follows
 * the box as the user toggles it. MediaAdapter reads and fills these fields.
 */
package com.norvilor.nurum.mediabox;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class MediaItem implements CompoundButton.OnCheckedChangeListener {

    /**
     * m_id is the key MediaAdapter matches against the icon's tag; media_id is stored separately
     * and is not read there.
     */
    private int m_id, media_id;
    private String path;
    /**
     * thumbnail is supplied by the caller; bitmap is filled in by MediaAdapter from the thumbnail
     * or from a decode of the file.
     */
    private Bitmap bitmap, thumbnail;
    private boolean selected;

    public int getM_id() {
        return m_id;
    }


    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public Bitmap getBitmap_photo() {
        return bitmap;
    }

    public void setBitmap_photo(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public boolean isPlayable() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A checkbox keeps a single change listener, so whichever item was bound last receives its
     * changes.
     */
    public void setCheckBox(CheckBox checkbox) {
        checkbox.setOnCheckedChangeListener(this);
    }

    /**
     * Returns the same flag as isSelected.
     */
    public boolean isChecked() {
        return this.selected;
    }

    public int getMedia_id() {
        return media_id;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }


    /**
     * Keeps selected in step with the checkbox the item was last bound to.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.selected = isChecked;
    }
}
