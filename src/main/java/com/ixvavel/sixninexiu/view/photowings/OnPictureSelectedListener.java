package com.ixvavel.sixninexiu.view.photowings;

/**
 * Listener for selected files
 */
public interface OnPictureSelectedListener {
	/**
	 * Called with the one picture the user chose.
	 */
	void selected(PictureInfo file);
}
