/*
 * Holds one citation of a talk as a mutable title and URL pair; both stay null until their setters
 * are called.
 */
package jp.qualevel.procguide.confit.model;

/**
 * 引用文献（タイトルとURL）.
 */
public final class Citation {

	private String _title;
	private String _url;

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}
}
