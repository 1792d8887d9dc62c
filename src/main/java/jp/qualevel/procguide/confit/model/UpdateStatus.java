/*
 * Serializable record of one update check: a flag, a type and the server's update time, each set
 * through its own setter. The fixed serialVersionUID keeps stored instances readable as long as
 * the fields stay the same.
 */
package jp.qualevel.procguide.confit.model;

import java.io.Serializable;

/**
 * データ更新の有無と更新日時（サーバーの updatedAt）.
 * A new instance means "no update": the flag is false and the time null.
 */
public final class UpdateStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean _updateFlg;
	private String _type;
	private String _updateTime;

	public boolean isUpdateFlg() {
		return _updateFlg;
	}

	public void setUpdateFlg(boolean updateFlg) {
		_updateFlg = updateFlg;
	}

	public void setType(String type) {
		_type = type;
	}

	public String getUpdateTime() {
		return _updateTime;
	}

	public void setUpdateTime(String updateTime) {
		_updateTime = updateTime;
	}
}
