/*
 * Shows a list of MediaItem entries as rows, using a photo row layout when the media type is Photo
 * and a generic row layout otherwise. Each row's checkbox is bound to its item, so checking it
 * updates the item's selected flag. Tapping the row icon opens the item's file in an external
 * viewer through an ACTION_VIEW intent. For photos, the icon shows the item's preset thumbnail if
 * it has one; otherwise the file is decoded at a reduced size. Either bitmap is also stored on the
 * item with setBitmap_photo.
 */
package com.norvilor.nurum.mediabox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.utils.FileUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.io.File;
import java.util.List;

public class MediaAdapter extends ArrayAdapter<MediaItem> {

	private LayoutInflater			inflater		= null;
	/**
	 * Fixed for the adapter's lifetime: it picks the row layout and whether getView loads bitmaps,
	 * so recycled rows always have a matching layout.
	 */
	private ResourceData.MediaType	media_type;
	/**
	 * The same list handed to ArrayAdapter; getView reads it by position and the icon click
	 * handler searches it by m_id.
	 */
	private List<MediaItem>			items;
	private static String			TAG				= "com.norvilor.nurum.mediabox.MediaAdapter";

	public MediaAdapter(Context context, int textViewResourceId, List<MediaItem> mitems, ResourceData.MediaType mt) {
		super(context, textViewResourceId, mitems);
		items = mitems;
		inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		media_type = mt;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Rows are inflated only when the list has no recycled view to offer; a recycled row is
		// refilled below.
		if (v == null) {

			int layout_id = 0;
			if (media_type == ResourceData.MediaType.Photo) {
				layout_id = R.layout.listview_media_detail_item_photo;
			} else {
				layout_id = R.layout.listview_media_detail_item;
			}
			v = inflater.inflate(layout_id, null);
		}

		CheckBox chk = v.findViewById(R.id.checkbox);
		final MediaItem item = items.get(position);
		// The listener is moved to the current item before setChecked runs further down. The
		// change event that setChecked fires then writes the item's own value back into this item,
		// not into the item that owned the recycled checkbox before.
		item.setCheckBox(chk);

		if (item != null) {

			TextView tv = v.findViewById(R.id.title_filename);
			tv.setText(FileUtils.extractFilename(item.getPath()));
			final ImageView imgView = v.findViewById(R.id.icon);
			// The icon is tagged with m_id so the click handler finds its item by identity rather
			// than by a position captured in the closure.
			imgView.setTag(item.getM_id());

			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every item whose m_id equals the tag starts its own viewer intent.
					for (MediaItem item : items) {
						if (item.getM_id() == (Integer) imgView.getTag()) {

							File f = new File(item.getPath());

							// Create URI
							String file_name = f.getName();
							// The extension is the text after the last dot, lowercased:
							// "IMG_01.JPG" gives "jpg". With no dot, lastIndexOf returns -1 and
							// the whole name is used.
							String file_ext = file_name.substring(file_name.lastIndexOf(".") + 1, file_name.length()).toLowerCase();
							// Returns null for an extension MimeTypeMap does not know, leaving the
							// intent with a null type.
							String file_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_ext);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = null;
							// From API 24 the file is exposed as a content URI through a
							// FileProvider with authority "<package>.provider"; older releases use
							// a plain file URI.
							if (Build.VERSION.SDK_INT >= 24) {
								uri = FileProvider.getUriForFile(getContext().getApplicationContext(), getContext().getApplicationContext().getPackageName() + ".provider", f);
							} else {
								uri = Uri.fromFile(f);
							}

							// Lets the receiving app read the content URI for as long as it
							// handles this intent.
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setDataAndType(uri, file_type);
							getContext().startActivity(intent);
						}
					}
				}
			});

			try {
				switch (media_type) {
				case Photo:
					// A preset thumbnail is shown as is and the file is never decoded.
					if (item.getThumbnail() != null) {
						imgView.setImageBitmap(item.getThumbnail());
						item.setBitmap_photo(item.getThumbnail());
						break;
					}
					File imageFile = new File(item.getPath());
					if (imageFile.exists()) {
						
						final int REQUIRED_WIDTH = 130;
						final int REQUIRED_HEIGHT = 80;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first pass reads only the image dimensions, without allocating
						// pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(item.getPath(), options);
						
						final int width = options.outWidth;
						final int height = options.outHeight;
						
						// Downsample the image to roughly the thumbnail size
						int sampleSize = Math.min(width / REQUIRED_WIDTH, height / REQUIRED_HEIGHT);
						// For a 4000x3000 image: min(4000/130, 3000/80) = min(30, 37) = 30. Images
						// smaller than 130x80 give 0, which is clamped to 1 (no reduction).
						// BitmapFactory rounds the sample size down to a power of two, so 30
						// becomes 16.
						sampleSize = (sampleSize < 1) ? 1: sampleSize;
						options.inJustDecodeBounds = false;
						options.inSampleSize = sampleSize;
						options.inPurgeable = true;
						
						// The second pass decodes the pixels at the reduced size.
						Bitmap bmp = BitmapFactory.decodeFile(item.getPath(), options);
						imgView.setImageBitmap(bmp);
						item.setBitmap_photo(bmp);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A decode or intent setup failure is only logged; the row is still returned and
				// its checkbox is still set.
				e.printStackTrace();
			}
			chk.setChecked(item.isSelected());	
		}

		return v;
	}

	class MediaHolder {
		String path;
	}
}
