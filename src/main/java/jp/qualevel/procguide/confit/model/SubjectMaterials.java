/*
 * Gathers the materials of one talk: a notice text plus growing lists of attachments and
 * citations, handed out as the live lists themselves, so changes through a returned list also
 * count. Because setInfo turns null into "", isEmpty can call length() without a null check.
 */
package jp.qualevel.procguide.confit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 講演資料（お知らせ、ファイル、引用文献）. The getters never return null.
 */
public final class SubjectMaterials {

	private String _info = "";
	private final List<FileCabinet> _fileCabinets = new ArrayList<FileCabinet>();
	private final List<Citation> _citations = new ArrayList<Citation>();

	public String getInfo() {
		return _info;
	}

	public void setInfo(String info) {
		_info = info == null ? "" : info;
	}

	public void addFileCabinet(FileCabinet fileCabinet) {
		_fileCabinets.add(fileCabinet);
	}

	public List<FileCabinet> getFileCabinets() {
		return _fileCabinets;
	}

	public void addCitation(Citation citation) {
		_citations.add(citation);
	}

	public List<Citation> getCitations() {
		return _citations;
	}

	/**
	 * お知らせ、ファイル、引用文献のいずれもない場合 true.
	 */
	public boolean isEmpty() {
		return _info.length() == 0 && _fileCabinets.isEmpty() && _citations.isEmpty();
	}
}
