/*
 * Holds one picture's full path, display name and index; setting the path also derives fileName.
 */
package com.ixvavel.sixninexiu.view.photowings;

public class PictureInfo {
	private String path;//图片全路径
	private String name;
	private String fileName;
	private int index;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		// The slash is kept: "/a/b.jpg" gives fileName "/b.jpg".
		int start = this.path.lastIndexOf("/");
		fileName = this.path.substring(start);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
