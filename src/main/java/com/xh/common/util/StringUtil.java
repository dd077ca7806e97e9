/*
 * Static string helpers: a device-derived UUID and a per-call MD5 check value built from it, regex
 * checks for digits, single letters and bounded alphanumeric strings, list joining, and builders
 * of OR conditions that hold one "name=?" placeholder per non-empty value. getUnicodeCheck depends
 * on getAndroidId and on the shared counter cnt.
 */
package com.xh.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xh.common.db.Condition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * A missing id is concatenated as the text "null", so the UUID is still built from strings.
     */
    public static String getAndroidId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The high bits are the android id hash and the low bits hold the device id hash shifted
        // up, OR'ed with the serial hash; a negative serial hash is sign-extended and fills the
        // upper 32 bits with ones.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32)
                        | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Counter shared by all calls, kept in the range 0 to 99, so calls in the same millisecond
     * still get different suffixes.
     */
    private static int cnt = 0;

    public static String getUnicodeCheck(Context context) {
        String deviceId = getAndroidId(context);
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String nowStr = fmt.format(dt);
        // Wraps after 99 back to 0.
        cnt = (cnt + 1) % 100;
        StringBuffer sBuf = new StringBuffer("0000").append(cnt);
        // Keeps the last two characters, so a cnt of 7 becomes "00007" and then "07".
        sBuf.delete(0, sBuf.length() - 2);
        nowStr += "_" + sBuf.toString();
        // The hashed text is the device UUID, a dash, the 17-digit timestamp with "_07", a dash
        // and "android".
        return MD5.getMD5(deviceId + "-" + nowStr + "-android");
    }


    public static boolean isNumber(String value) {
        // matches needs the whole string to be one or more ASCII digits, so an empty string gives
        // false.
        return value.matches("\\d+");
    }


    public static boolean isLetter(String value) {
        // Matches exactly one ASCII letter, so "ab" gives false.
        return value.matches("[a-zA-Z]");
    }


    public static boolean isNumberWithCharacter(String value,
                                                Integer minLenth, Integer maxLenth) {
        boolean result = false;
        // Reversed or negative bounds give false without testing the value.
        if (minLenth != null && maxLenth != null && maxLenth < minLenth) {
            result = false;
        } else if (minLenth != null && minLenth < 0) {
            result = false;
        } else if (maxLenth != null && maxLenth < 0) {
            result = false;
        } else {
            String checkStr = null;
            if (minLenth != null && maxLenth != null) {
                // For example, min 2 and max 4 give [0-9a-zA-Z]{2,4}, so "ab1" passes and "a"
                // fails.
                checkStr = "[0-9a-zA-Z]{" + minLenth + "," + maxLenth + "}";
            } else if (minLenth == null && maxLenth == null) {
                // With no bounds, an empty string also passes.
                checkStr = "[0-9a-zA-Z]*";
            } else if (minLenth != null && maxLenth == null) {
                checkStr = "[0-9a-zA-Z]{" + minLenth + ",}";
            } else if (minLenth == null && maxLenth != null) {
                checkStr = "[0-9a-zA-Z]{0," + maxLenth + "}";
            }
            Pattern pattern = Pattern.compile(checkStr);
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                result = true;
            }
        }
        return result;
    }


    /**
     * The divider goes only between items; a null or empty list gives "", and a null item is
     * appended as "null".
     */
    public static String getStringFromList(List<String> strList, String divide) {
        StringBuffer buf = new StringBuffer("");
        boolean isNeedDivide = false;
        if (strList != null) {
            Iterator<String> iterator = strList.iterator();
            while (iterator.hasNext()) {
                if (isNeedDivide) {
                    buf.append(divide);
                } else {
                    isNeedDivide = true;
                }
                buf.append(iterator.next());
            }
        }
        return buf.toString();
    }


    public static Condition getOrCondition(String tname, String value, String divide) {
        Condition condition = new Condition();
        if (!TextUtils.isEmpty(value)) {
            StringBuffer buf = new StringBuffer("");
            // split treats divide as a regular expression, and empty pieces are dropped below.
            String[] values = value.split(divide);
            List<String> valueList = new ArrayList<>();
            for (String v : values) {
                if (!TextUtils.isEmpty(v)) {
                    valueList.add(v);
                }
            }
            if (valueList.size() != 0) {
                // Parentheses wrap only two or more terms; for example, tname "id" with "1,,2" and
                // "," gives "(id=? or id=?)" with params 1 and 2, and a single value gives "id=?".
                if (valueList.size() > 1) {
                    buf.append("(");
                }
                int i = 0;
                for (String v : valueList) {
                    if (i > 0) {
                        buf.append(" or ");
                    }
                    buf.append(tname + "=?");
                    condition.addParams(v);
                    i++;
                }
                condition.getParamList();
                if (valueList.size() > 1) {
                    buf.append(")");
                }
                // A where clause is added only when a non-empty value exists; otherwise the
                // returned Condition has no where clause and no params.
                condition.addWheres(buf.toString());
            }
        }
        return condition;
    }

    public static Condition getOrCondition(String tname, List<String> values) {
        Condition condition = new Condition();
        // Works like the split version but takes the values as a list; null and empty entries are
        // skipped.
        if (values != null && values.size() != 0) {
            StringBuffer buf = new StringBuffer("");
            List<String> valueList = new ArrayList<>();
            Iterator<String> iterator = values.iterator();
            while (iterator.hasNext()) {
                String v = iterator.next();
                if (!TextUtils.isEmpty(v)) {
                    valueList.add(v);
                }
            }
            if (valueList.size() != 0) {
                if (valueList.size() > 1) {
                    buf.append("(");
                }
                int i = 0;
                iterator = valueList.iterator();
                while (iterator.hasNext()) {
                    String v = iterator.next();
                    if (i > 0) {
                        buf.append(" or ");
                    }
                    buf.append(tname + "=?");
                    condition.addParams(v);
                    i++;
                }
                condition.getParamList();
                if (valueList.size() > 1) {
                    buf.append(")");
                }
                condition.addWheres(buf.toString());
            }
        }
        return condition;
    }
}
