/*
 * Passes every Context call to the wrapped base Context and adds no behaviour of its own.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context を包むだけの ContextWrapper (DBファイルの置き換えで使う)
 */
public final class ContextWrapWrapper extends ContextWrapper {

    public ContextWrapWrapper(Context base) {
        super(base);
    }
}
