/*
 * Plain data holder that pairs a name with a phone string; both fields are public and start as
 * null.
 */
package com.raldelia.jiaoyou.android.bean;

public class ContactsBean {
    public String name;
    public String phone;
}
