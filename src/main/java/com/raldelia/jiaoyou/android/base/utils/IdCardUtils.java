/*
 * Validates 15- and 18-character identity numbers. isValidIdCard first scans the characters,
 * rejecting any outside the accepted range, and builds a weighted sum. It then checks the
 * two-character region prefix against provinceNames and range-checks the birth year, month and
 * day, cut from fixed offsets that depend on the length. For 18-character input only, it compares
 * the last character with the check code picked by the sum modulo 11.
 */
package com.raldelia.jiaoyou.android.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IdCardUtils {
    /**
     * Looked up with Integer.valueOf of the first two characters, so any leading zero is dropped
     * before the key is matched.
     */
    public static final Map<Integer, String> provinceNames = new HashMap<>();

    static {
        provinceNames.put(11, "北京");
        provinceNames.put(12, "天津");
        provinceNames.put(13, "河北");
        provinceNames.put(14, "山西");
        provinceNames.put(15, "内蒙古");
        provinceNames.put(21, "辽宁");
        provinceNames.put(22, "吉林");
        provinceNames.put(23, "黑龙江");
        provinceNames.put(31, "上海");
        provinceNames.put(32, "江苏");
        provinceNames.put(33, "浙江");
        provinceNames.put(34, "安徽");
        provinceNames.put(35, "福建");
        provinceNames.put(36, "江西");
        provinceNames.put(37, "山东");
        provinceNames.put(41, "河南");
        provinceNames.put(42, "湖北");
        provinceNames.put(43, "湖南");
        provinceNames.put(44, "广东");
        provinceNames.put(45, "广西");
        provinceNames.put(46, "海南");
        provinceNames.put(50, "重庆");
        provinceNames.put(51, "四川");
        provinceNames.put(52, "贵州");
        provinceNames.put(53, "云南");
        provinceNames.put(54, "西藏");
        provinceNames.put(61, "陕西");
        provinceNames.put(62, "甘肃");
        provinceNames.put(63, "青海");
        provinceNames.put(64, "宁夏");
        provinceNames.put(65, "新疆");
        provinceNames.put(71, "台湾");
        provinceNames.put(81, "香港");
        provinceNames.put(82, "澳门");
        provinceNames.put(91, "外国");
    }

    /**
     * Indexed by sum % 11 and compared against the last character's code, so it needs exactly 11
     * entries; weights holds 17, one per character before the check position.
     */
    public static final int[] checkCodes = {49, 48, 88, 57, 56, 55, 54, 53, 52, 51, 50};
    public static final int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Parses characters 6 to 11 as yyMMdd; SimpleDateFormat places the two-digit year in a century
     * using its default window around the present, and the year is returned as text for
     * Integer.parseInt.
     */
    private static String extractBirthYear(String idCardNum) {
        String birthDay = idCardNum.substring(6, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        Date date = null;
        try {
            date = sdf.parse(birthDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    public static boolean isValidIdCard(String idCard) {
        boolean valid = false;
        if (null != idCard && (idCard.length() == 15 || idCard.length() == 18)) {
            // Upper-casing lets a lowercase final x pass the 'X' test below.
            char[] code = idCard.toUpperCase().toCharArray();
            int weightIndex = 0;
            int sum = 0;
            for (int i = 0; i < code.length; i++) {
                // A trailing X counts as the check character and is left out of both the range
                // test and the sum.
                if (code[i] == 'X' && i == code.length - 1) {
                    break;
                }
                if (code[i] < 48 || code[i] > 57) {
                    return false;
                }
                // The final position is only range-checked, never weighted, so for 18 characters
                // the sum covers the first 17 and weightIndex never goes past 16.
                if (i < code.length - 1) {
                    sum += (code[i] - 48) * weights[weightIndex];
                    weightIndex++;
                }
            }
            String provinceCodeStr = idCard.substring(0, 2);//前两位表示省份
            if (!provinceNames.containsKey(Integer.valueOf(provinceCodeStr))) return false;
            int year = Integer.parseInt(idCard.length() == 15 ? extractBirthYear(idCard) : idCard.substring(6, 10));//第6到10位表示年
            Calendar currentTime = Calendar.getInstance();
            int currentYear = currentTime.get(Calendar.YEAR);
            if (year < 1900 || year > currentYear) return false;
            // In the 15-character layout the month sits at offset 8 and the day at 10, two
            // positions earlier than in the 18-character layout, because the year has two
            // characters.
            int month = Integer.parseInt(idCard.length() == 15 ? idCard.substring(8, 10) : idCard.substring(10, 12)); //第10到12位表示月
            if (month < 1 || month > 12) return false;
            int date = Integer.parseInt(idCard.length() == 15 ? idCard.substring(10, 12) : idCard.substring(12, 14));//第12到14位表示日
            if (date < 1 || date > 31) return false;
            // 15-character numbers carry no check character, so they pass once the date fields are
            // in range.
            if (idCard.length() == 15) return true;
            // Example: a sum of 100 gives 100 % 11 = 1, so the last character's code must equal
            // checkCodes[1], which is 48.
            if (code[code.length - 1] == checkCodes[sum % 11]) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Prints the result for one fixed 15-character sample; args is never read.
     */
    public static void printSampleCheck(String[] args) {
        boolean valid = IdCardUtils.isValidIdCard("330622810725323");
        System.out.println(valid);
    }
}
