/*
 * Immutable holder of a Confit user's display name and image, both fixed at construction and
 * returned unchanged by the getters.
 */
package jp.qualevel.procguide.confit.model;

import android.graphics.drawable.Drawable;

/**
 * Confit ユーザー情報（名前と画像）. The image may be null.
 */
public final class ConfitUserInfo {

	private final String _name;
	private final Drawable _image;

	public ConfitUserInfo(String name, Drawable image) {
		_name = name;
		_image = image;
	}

	public String getName() {
		return _name;
	}

	public Drawable getImage() {
		return _image;
	}
}
