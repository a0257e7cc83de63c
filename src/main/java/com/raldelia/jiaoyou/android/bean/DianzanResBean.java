/*
 * Wraps a list of DianzanBean under the key list; the list stays null until assigned.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.List;

public class DianzanResBean {
    public List<DianzanBean> list;
}
