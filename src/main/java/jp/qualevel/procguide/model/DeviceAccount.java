/*
 * Immutable pair of a device calendar's id and display name; the constructor fixes both, and
 * afterwards they are only read.
 */
package jp.qualevel.procguide.model;

/**
 * 端末のカレンダー (IDと表示名)
 */
public final class DeviceAccount {

    private final long _calID;
    private final String _displayName;

    public DeviceAccount(long calID, String displayName) {
        _calID = calID;
        _displayName = displayName;
    }

    public long getCalID() {
        return _calID;
    }

    public String getDisplayName() {
        return _displayName;
    }
}
