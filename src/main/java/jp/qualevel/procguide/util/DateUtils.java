/*
 * Converts between text and Date using SimpleDateFormat patterns, and splits "HH:mm"-style strings
 * to get hour offsets. Each call builds its own formatter, so no formatter is shared between
 * threads. Empty input and parse failures come back as null rather than as exceptions, except in
 * getNumberInHour, which needs a non-empty time.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String <-> Dateへの変換を行う
 */
public final class DateUtils {
    // 日付のフォーマット
    public final static String DATE_FORMAT = "yyyy/MM/dd";
    // 時刻のフォーマット
    public final static String TIME_FORMAT = "HH:mm";
    // 時刻(AMPM)のフォーマット
    public final static String TIME_FORMAT_AMPM = "h:mm a";
    // 日付時刻フォーマット
    public final static String DATE_AND_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;
    
    /**
     * Display patterns for getScreenDate: the English one gives a short weekday with a period and
     * a short month, and the Japanese one gives year, month and day with the weekday in full-width
     * brackets.
     */
    public static final String DATE_FORMAT_WEEK_EN = "EEE. MMM d, yyyy";
    public static final String DATE_FORMAT_WEEK_JA = "yyyy年M月d日（EEE）";
    

    /**
     * privateコンストラクタ
     */
    private DateUtils() {
        // NOP
    }

    /**
     * 文字列を指定したフォーマットでDateに変換する
     * パースエラー時はnullを返す
     * @param dateSrc 文字列
     * @param format フォーマット
     * @return 変換後のデータ
     */
    public static Date string2Date(String dateSrc, String format) {
        Date ret = null;
        if (!TextUtils.isEmpty(dateSrc) && !TextUtils.isEmpty(format)) {
            // Locale.US fixes how month and weekday names are read, so parsing does not change
            // with the device locale.
            SimpleDateFormat inFormat = new SimpleDateFormat(format, Locale.US);
            try {
                ret = inFormat.parse(dateSrc);
            } catch (ParseException e) {
                // NOP
            }
        }
        return ret;
    }

    /**
     * Dateを指定したフォーマットでStringに変換する
     * @param date Date
     * @param format フォーマット
     * @param locale Locale情報
     * @return 変換後のデータ
     */
    public static String date2String(Date date, String format, Locale locale) {
        
        if (null == date) {
            return null;
        } else if (null == locale) {
            // With no locale, the formatter uses the device's default locale.
            SimpleDateFormat outFormat = new SimpleDateFormat(format);            
            return outFormat.format(date);
        } else {
            SimpleDateFormat outFormat = new SimpleDateFormat(format, locale);
            return outFormat.format(date);
        }
    }

    /*
     * 日付を国別フォーマットで取得
     */
    public static String getScreenDate(Date aDate) {
        String str = null;

        // Only ja_JP and plain ja match; other Japanese variants get the English pattern, and a
        // null date yields null.
        if (Locale.getDefault().equals(Locale.JAPAN)
                || Locale.getDefault().equals(Locale.JAPANESE)) {
            str = DateUtils.date2String(aDate, DATE_FORMAT_WEEK_JA, Locale.JAPANESE);
        } else {
            str = DateUtils.date2String(aDate, DATE_FORMAT_WEEK_EN, Locale.ENGLISH);
        }
    
        return str;
    }

    /**
     * 文字列を指定した区切り文字で分割する
     * 文字列または区切り文字が空の場合はnullを返す
     * @param dateSrc 文字列
     * @param separator 区切り文字
     * @return 分割後のデータ
     */
    public static String[] splitTime(String dateSrc, String separator) {
        String[] ret = null;
        if (!TextUtils.isEmpty(dateSrc) && !TextUtils.isEmpty(separator)) {
            // String.split treats the separator as a regular expression, so characters such as "."
            // or "|" need escaping.
            ret = dateSrc.split(separator);
        }
        return ret;
    }
    
    /**
     * Subtracts startHour from the hour and clamps at zero, ignoring minutes. "09:30" with 8 gives 1,
     * and "07:00" with 8 gives 0.
     */
    public static int getNumberInHour(String dateSrc, int startHour) {
        // Empty or null input makes splitTime return null, so indexing throws; a non-numeric hour
        // throws NumberFormatException.
        String[] time = splitTime(dateSrc, ":");
        int num = Integer.parseInt(time[0]);
        num -= startHour;
        if (num < 0) {
            num = 0;
        }
        return num;
    }
    
}
