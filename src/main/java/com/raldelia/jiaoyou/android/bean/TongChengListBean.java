/*
 * Wraps a list of TongChengBean under the key list; the list is null until set.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.List;

public class TongChengListBean {
    public List<TongChengBean> list;

}
