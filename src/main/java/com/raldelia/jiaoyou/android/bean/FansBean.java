/*
 * Public-field record for one user entry, holding server fields plus client-side UI state such as
 * isCheck, isFirst and indexKeyStr. Equality and hashing use only id, so two instances with the
 * same id count as one in sets, maps and list lookups even when their other fields differ.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.Objects;

public class FansBean {
    /**
     * Client-side selection state, false on creation and ignored by equals.
     */
    public boolean isCheck;
    public String id;
    public String uid;
    public String nickname;
    public String user_nickname;
    public int user_tiezi_num;
    public String user_face;
    public String yanzheng_txt;
    public String status;
    public String is_new;
    public String in_date;

    //是否已经关注
    public int is_huguan;
    public String target_uid;


    public String nickname_b;
    public String remark;

    //是否是首字母
    public boolean isFirst;
    //字母
    public String indexKeyStr;
    /**
     * Two beans are equal only when both are exactly FansBean, not a subclass, and their ids
     * match; two null ids also compare equal through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FansBean fansBean = (FansBean) o;
        return Objects.equals(id, fansBean.id);
    }

    /**
     * Hashes only id so it stays consistent with equals; every bean with a null id gets the same
     * fixed hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
