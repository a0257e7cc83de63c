/*
 * Tree-shaped record in which each bean may hold a huifu_list of further PinglunBean, giving
 * nested entries of the same type. Identity is comment_id alone, so a lookup or removal in one
 * list matches any bean with the same comment_id in that list; nested lists are not searched.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.List;
import java.util.Objects;

public class PinglunBean {
    public String uid;
    public String nickname;
    public String pid;
    public String content;
    public String nid;
    public String comment_id;
    public String in_date;
    public String nickname_b;
    public String face;
    //对应的二级评论数据
    public List<PinglunBean> huifu_list;

    public String message;

    /**
     * Compares comment_id only, after an exact-class check; a null comment_id on both sides counts
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PinglunBean pinglunBean = (PinglunBean) o;
        return Objects.equals(comment_id, pinglunBean.comment_id);
    }

    /**
     * Hashes comment_id only, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(comment_id);
    }
}
