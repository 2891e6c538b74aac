/*
 * Serializable holder for one picked picture, storing its original path, an optional small path, a
 * source type and a checked flag. The no-argument constructor leaves the type at 2. The
 * path-and-type constructor replaces it, while the path-and-flag constructor keeps 2 and sets the
 * checked state.
 */
package com.galdarix.intelligent.community.attr.interactive;

import java.io.Serializable;

public class PhotoModel implements Serializable {

	/**
	 * Explicit serialVersionUID, so Java serialization does not compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int intType = 2;// 1:相机,2:相册
	private String originalPath; // 原图路径
	/**
	 * No constructor sets this; it stays null until setSmallPath is called.
	 */
	private String smallPath; // 小图路径
	private boolean isChecked;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath, int type) {
		this.originalPath = originalPath;
		this.intType = type;
	}

	public PhotoModel(String originalPath, boolean isChecked) {
		this.originalPath = originalPath;
		this.isChecked = isChecked;
	}

	public int getIntType() {
		return intType;
	}

	public void setIntType(int intType) {
		this.intType = intType;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSmallPath() {
		return smallPath;
	}

	public void setSmallPath(String smallPath) {
		this.smallPath = smallPath;
	}
}
