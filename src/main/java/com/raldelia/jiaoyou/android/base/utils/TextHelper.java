/*
 * Static text helpers for an Android app: they sort strings, check 18-character resident ID
 * numbers, escape text for regular expressions, turn HTML strings into a Spanned or a full page,
 * reduce names to a pinyin initial letter, and format distances. The methods share no state, and
 * the private constructor keeps the class from being instantiated. toPinyinInitial relies on
 * isAlphabetic to decide when to fall back to "#".
 */
package com.raldelia.jiaoyou.android.base.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;

import com.blankj.utilcode.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class TextHelper {

    private TextHelper(){

    }

    /**
     * 按字母顺序重新排序数组
     *
     * @param strs 需要排序的字符数组
     * @return 排序后的数组
     */
    public static String[] sortStrings(String[] strs) {
        // Bubble sort done in place. Each outer pass carries the largest remaining string to the
        // end, so the last i slots are already final and the inner loop stops before them. Order
        // follows String.compareTo, so uppercase letters sort before lowercase. The passed array
        // itself is reordered and returned.
        for (int i = 0; i < strs.length - 1; i++) {
            for (int j = 0; j < strs.length - i - 1; j++) {
                if (strs[j].compareTo(strs[j + 1]) > 0) {
                    String temp = strs[j];
                    strs[j] = strs[j + 1];
                    strs[j + 1] = temp;
                }
            }
        }
        return strs;
    }

    /**
     * 验证身份证号是否有效
     *
     * @param IDNumber 需要验证的身份证号
     * @return 是否有效
     */
    public static boolean isValidIdCard(String IDNumber) {
        // Requires exactly 17 digits followed by a digit or x/X. Rejecting everything else first
        // keeps the fixed substring offsets below in range and the parseInt calls numeric.
        Pattern pattern = Pattern.compile("\\d{17}(\\d|x|X)$");
        boolean b = pattern.matcher(IDNumber).matches();
        if (!b) {
            return false;
        }
        Date myDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        int curDate = Integer.parseInt(sf.format(myDate));

        // Characters 6 to 9 are read as the birth year, which must be at least 1900.
        if (!(Integer.parseInt(IDNumber.substring(6, 10)) >= 1900 && Integer.parseInt(IDNumber.substring(6, 10)) <= curDate)) {
            return false;
        }

        // The month must be 1 to 12. The day is then checked only against 1 to 31, whatever the
        // month.
        if (!(Integer.parseInt(IDNumber.substring(10, 12)) >= 1 && Integer.parseInt(IDNumber.substring(10, 12)) <= 12)) {
            return false;
        }
        if (!(Integer.parseInt(IDNumber.substring(12, 14)) >= 1 && Integer.parseInt(IDNumber.substring(12, 14)) <= 31)) {
            return false;
        }
        String[] v = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int[] a = new int[18];
        // Checksum step: each of the first 17 digits is multiplied by its weight in w and the
        // products are summed. The sum mod 11 gives an index from 0 to 10 into v. For example,
        // remainder 2 selects "x", which is compared case-insensitively with the 18th character.
        for (int j = 0; j < 17; j++) {
            a[j] = IDNumber.charAt(j) - '0';
        }
        int m = 0;

        for (int i1 = 0; i1 < 17; i1++) {
            m = m + a[i1] * w[i1];
        }
        int n = m % 11;
        return v[n].equalsIgnoreCase(IDNumber.substring(17));
    }

    /**
     * 为正则表达式转义字符串
     *
     * @param content 需要转义的字符串
     */
    public static String escapeRegexChars(String content) {
        // Null or empty input is returned unchanged. The backslash comes first in the list so that
        // backslashes added for the other characters are not escaped a second time. For example,
        // "a.b" becomes "a\.b".
        if (!StringUtils.isEmpty(content)) {
            String regularChars[] = {
                    "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|",
            };
            for (String regular : regularChars) {
                if (content.contains(regular)){
                    content = content.replace(regular, "\\" + regular);
                }
            }
        }
        return content;
    }


    public static Spanned fromHtmlCompat(String text) {
        Spanned spanned;
        // The overload that takes a mode flag exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(text);
        }
        return spanned;
    }
    
    public static String toPinyinInitial(String chInitial) {
        if (StringUtils.isEmpty(chInitial)) return "";
        String pyInitial = "";
        try {
            StringBuffer pybf = new StringBuffer();
            char[] strchar = chInitial.toCharArray();
            HanyuPinyinOutputFormat defaultFormat = new
                    HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // Characters above 128 are looked up as Chinese characters, and only the first letter
            // of the first reading is kept. A null result, as for symbols with no reading, adds
            // nothing. ASCII characters pass through unchanged.
            for (int i = 0; i < strchar.length; i++) {
                if (strchar[i] > 128) {
                    try {
                        String[] pys = PinyinHelper.toHanyuPinyinStringArray(strchar[i], defaultFormat);
                        if (pys != null)
                            pybf.append(pys[0].charAt(0));
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                } else {
                    pybf.append(strchar[i]);
                }
            }
            // Non-word characters are stripped, and only the first remaining character is
            // returned, upper-cased. A digit or an empty result gives "#". For example, "张三"
            // becomes "zs" and then "Z", while "123" gives "#". Any exception also yields "#".
            pyInitial = pybf.toString().replaceAll("\\W", "").trim();
            if (StringUtils.isEmpty(pyInitial) || pyInitial.length() == 0) {
                pyInitial = "#";
            } else {
                pyInitial = pyInitial.substring(0, 1).toUpperCase();
                if (!isAlphabetic(pyInitial)) pyInitial = "#";
            }
        } catch (Exception e) {
            pyInitial = "#";
        }
        return pyInitial;
    }
    
    public static String wrapHtmlBody(String content) {
        // The viewport pins the page to device width and disables zooming, and the style scales
        // images down to fit the screen. content is inserted as is.
        String html =
                "<html><head>" +
                        "<meta name=\"viewport\"" +
                        " content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                        "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                        "</head><body>" + content + "</body></html>";
        return html;
    }
    
    public static boolean isEmail(String email) {
        if (StringUtils.isEmpty(email)) return false;
        if (!email.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) return false;
        return true;
    }

    public static boolean isInteger(String str) {
        // An optional sign followed by any number of digits.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static boolean hasValidIdCardChecksum(String IDNumber) {
        // Same weighted mod-11 checksum as isValidIdCard, but with no date checks. Any non-digit
        // in the first 17 positions fails. The loop reads only the first 17 weights.
        if (IDNumber.length() != 18) return false;

        char[] charArray = IDNumber.toCharArray();
        /*前十七位加权因子*/
        int idCardWi[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
        /*这是除以11后，可能产生的11位余数对应的验证码*/
        char idCardY[] = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

        int sum = 0;
        for (int i = 0; i < 17; i++) {
            if (charArray[i] < '0' || charArray[i] > '9') {
                return false;
            }
            sum += (charArray[i] - 48) * idCardWi[i];
        }

        return idCardY[sum % 11] == charArray[17];
    }
    
    /**
     * Matches only a non-null string made entirely of one or more ASCII letters, so the empty
     * string fails.
     */
    public static boolean isAlphabetic(String string) {
        if (string == null) return false;
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        return pattern.matcher(string).matches();
    }
    
    public static String linkifyUrls(String srcContent) {
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(srcContent);
        int start = 0,end = 0;
        List<String> urls = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        for (;matcher.find();end = matcher.end()) {
            LogUtils.printLog(matcher.group());
            urls.add(matcher.group());
            sb.append(srcContent.substring(start,matcher.start()));
            start = matcher.start();
            String url = matcher.group();
            if (url.startsWith("http:") || url.startsWith("https:")) {
                sb.append("<a href=\"" + url + "\">" + url + "</a>");
            } else {
                sb.append("<a href=\"http://" + url + "\">" + url + "</a>");
            }
            start = matcher.end();
        }
        // If nothing matched, end stays 0 and the whole input is copied.
        if (end < srcContent.length()) {
            sb.append(srcContent.substring(end,srcContent.length()));
        }
        return sb.toString();
    }
    
    private static Set<String> sortByLengthDesc(List<String> list){
        // The comparator swaps the lengths so that longer strings come first, and equal lengths
        // fall back to reverse natural order. Because the TreeSet discards elements that compare
        // equal, duplicate strings are kept only once.
        Set<String> treeSet = new TreeSet<String>(new Comparator<String>(){
            public int compare(String o1, String o2){
                Integer l1 = new Integer(o2.length());
                Integer l2 = new Integer(o1.length());
                int result = l1.compareTo(l2);
                return (result == 0)? o2.compareTo(o1) : result;
            }
        });
        for (String s : list) {
            treeSet.add(s);
        }
        return treeSet;
    }
    
    public static String formatDistance(String distance) {
        // Empty input or "0" gives an empty string. Otherwise the input must parse as an int.
        // Values below 1000 are shown in metres, and larger ones use integer division to whole
        // kilometres, so 1999 gives "1公里".
        if (StringUtils.isEmpty(distance) || distance.equals("0")) return "";
        int d = Integer.parseInt(distance);
        if (d < 1000) {
            return d + "米";
        } else {
            return d/1000 + "公里";
        }
    }
}
