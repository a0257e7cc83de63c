/*
 * Serializable user record keyed by uid, holding profile text, counts kept as strings, coordinates
 * as lng and lat strings, a pics list and the int flags is_guanzhu and is_blacklist. Serializing
 * it writes the pics list too, which works only when the list implementation is itself
 * Serializable. Equality and hashing use uid alone, so a copy with newer field values still
 * matches the old one.
 */
package com.raldelia.jiaoyou.android.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class UserBean implements Serializable {
    /**
     * Fixed version id; changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -2440656226577225307L;

    public String uid;
    public String openid;
    public String unionid;
    public String sex;
    public String nickname;
    public String face;
    public String birth;
    public String address;
    public String is_renzheng;
    public int is_guanzhu;
    public String to_remark;
    public String cover;
    public String remark;
    public String phone;
    public String vip_code;
    public String follow_num;
    public String fans_num;
    public String blacklist_num;
    public String lng;
    public String lat;
    public String juli;
    public String my_coin;
    public List<String> pics;
    public int is_blacklist;
    public String qr_code;
    public String wechat_phone;

    public String haoyou_check;
    public String gid;
    public String has_new_haoyou;
    public String tiezi_num;
    public String is_haoyou;

    public String is_admin;

    /**
     * Checks for the exact class, then compares uid; two beans with a null uid compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserBean userBean = (UserBean) o;
        return Objects.equals(uid, userBean.uid);
    }

    /**
     * Hashes uid only, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }
}
