/*
 * Result wrapper carrying one AnchorPhotoInfo as its payload, readable through getData.
 */
package com.ixvavel.sixninexiu.bean;

public class UploadPhotoResult extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private AnchorPhotoInfo data;

	public AnchorPhotoInfo getData() {
		return data;
	}
}
