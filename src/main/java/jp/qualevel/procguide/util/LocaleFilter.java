/*
 * Picks the Japanese or English text for a locale, falling back to the other language when the
 * preferred one is empty; ja or ja_JP prefers Japanese, and any other locale prefers English.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Locale（ja,en)の切り替え処理
 */
public final class LocaleFilter {
    /**
     * privateコンストラクタ
     */
    private LocaleFilter() {
    }

    public static String filter(Locale locale, String strJa, String strEn) {
        String ret = strEn;
        if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
            ret = strJa;
            if (TextUtils.isEmpty(strJa)) {
                ret = strEn;
            }
        } else {
            ret = strJa;
            if (!TextUtils.isEmpty(strEn)) {
                ret = strEn;
            }
        }

        return ret;
    }
}
