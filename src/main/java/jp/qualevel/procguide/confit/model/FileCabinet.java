/*
 * Mutable bean describing one attachment of a talk by code, title, explanation and type; every
 * field starts null and changes only through its setter, so a caller must fill each field it
 * needs.
 */
package jp.qualevel.procguide.confit.model;

/**
 * 講演の添付ファイル. The type is a MIME type, e.g. "application/pdf".
 */
public final class FileCabinet {

	private String _code;
	private String _title;
	private String _explanation;
	private String _type;

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		_code = code;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getExplanation() {
		return _explanation;
	}

	public void setExplanation(String explanation) {
		_explanation = explanation;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}
}
