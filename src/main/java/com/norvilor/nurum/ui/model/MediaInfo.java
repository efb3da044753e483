/*
 * Pairs a media type with a checked flag, both readable and replaceable through getters and
 * setters. The constructor stores both values as given, with no validation, so a null media type
 * is kept.
 */
package com.norvilor.nurum.ui.model;

import com.norvilor.nurum.utils.ResourceData;

public class MediaInfo {
	
	private ResourceData.MediaType mediaType;
	private boolean isCheck;
	
	public MediaInfo(ResourceData.MediaType mediaType, boolean isCheck) {
		this.mediaType = mediaType;
		this.isCheck = isCheck;
	}

	public ResourceData.MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(ResourceData.MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
