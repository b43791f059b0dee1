/*
 * Holds one gallery picture's media id, paths, added time, and the selection flag that the photo
 * panel toggles.
 */
package com.elrolia.emoji.keyboard.camera.picture;

public class PictureInfo {

	@Override
	public String toString() {
		return "PictureInfo{" +
				"picturePath='" + picturePath + '\'' +
				", thumailPath='" + thumbnailPath + '\'' +
				", addedTime=" + addedTime +
				", fileId=" + fileId + "}";
	}

	public String picturePath;
	public String thumbnailPath;
	public long addedTime;
	public long fileId;
	public boolean selected;

}
