/*
 * Null-tolerant string helpers: numbers parse with a zero fallback, and null becomes "" before
 * HTML line-break or tag handling, so callers need no null checks of their own.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class StringUtils {

    /**
     * The pattern is non-greedy, so "<b>x</b>" loses just its two tags and keeps "x".
     */
    private static final String REG_HTML_TAG = "\\<.*?\\>";

    private StringUtils() {

    }

    public static int parseInt(String srcStr) {
        int num = 0;
        try {
            // Null input or text like "abc" throws NumberFormatException, which is passed to
            // Logger.info and turned into 0, so 0 also stands for bad input.
            num = Integer.parseInt(srcStr);
        } catch (NumberFormatException e) {
            Logger.info(e.getMessage());
            num = 0;
        }
        return num;
    }

    public static String fillNull(String string) {
        String ret = "";
        if (string != null) {
            ret = string;
        }

        return ret;
    }

    public static String replaceNewline(String string) {
        String ret = "";
        if (string != null) {
            // Matches <br>, <BR/> and <br /> in any letter case, and each becomes a newline.
            ret = string.replaceAll("<[bB][rR] */* *>", "\n");
        }

        return ret;
    }

    public static String stripHtmlTag(String string) {
        String ret = "";
        if (string != null) {
            ret = string.replaceAll(REG_HTML_TAG, "");
        }

        return ret;
    }

    /**
     * 指定した区切り文字で分割し、cnt件に満たない分は空文字で埋める
     */
    public static String[] splitAndPad(String str, String separator, int cnt) {
        String[] retArray = null;
        ArrayList<String> retList = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] tempArray = str.split(separator);
            retList.addAll(Arrays.asList(tempArray));
        }
        
        String temp = "";
        for (int i = retList.size(); i < cnt; i++) {
            retList.add(temp);
        }
        
        // If split gives more than cnt parts, toArray returns all of them; "a,b" with cnt 3 gives
        // ["a","b",""], and empty input gives cnt empty strings.
        retArray = retList.toArray(new String[cnt]);
        
        return retArray;
    }
   

}
