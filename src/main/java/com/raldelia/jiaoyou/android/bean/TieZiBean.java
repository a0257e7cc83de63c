/*
 * Record for one item keyed by nid. It bundles the author as a UserBean, a DianzanResBean wrapper
 * and a list of PinglunBean, plus counts kept as strings and is_me and is_dianzan as ints.
 * Equality and hashing use nid alone, so a refreshed copy finds or replaces the old one in a list.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.List;
import java.util.Objects;

public class TieZiBean {
    //是否需要更新
    public boolean isNeedUpdate;
    //点赞列表
    public DianzanResBean dianzai_list;
    //评论列表
    public List<PinglunBean> pinglun_list;

    public String nid;
    public String title;

    public String uid;
    public String pic;
    public String in_date;
    public UserBean user_info;
    public String dianzan_num;
    public String comment_num;
    public int is_me;
    public int is_dianzan;

    /**
     * Checks for the exact class, then compares nid; all other fields, the nested lists included,
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TieZiBean tieZiBean = (TieZiBean) o;
        return Objects.equals(nid, tieZiBean.nid);
    }

    /**
     * Hashes nid only, to match equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(nid);
    }
}
