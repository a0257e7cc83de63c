/*
 * Minimal pair of key and value strings, both null until set.
 */
package com.raldelia.jiaoyou.android.bean;

public class KeyValueBean {
    public String key;
    public String value;

}
