/*
 * Integer codes for the language setting: 0 follows the system, and 1 to 3 each pick one fixed
 * language.
 */
package com.raldelia.jiaoyou.android.base.lang;

public class LanguageType {
    /**
     * 跟随系统
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM=0;
    /**
     * 英语
     */
    public static final int LANGUAGE_EN=1;
    /**
     * 中文简体
     */
    public static final int LANGUAGE_CHINESE_SIMPLIFIED=2;
    /**
     * 中文繁体
     */
    public static final int LANGUAGE_CHINESE_TRADITIONAL=3;
}
