/*
 * Serializable holder of id, coin and title strings; coin stays as text, so any arithmetic must
 * parse it first.
 */
package com.raldelia.jiaoyou.android.bean;

import java.io.Serializable;

public class HongbaoBean implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible while the field layout is unchanged.
     */
    private static final long serialVersionUID = 2480272393549752382L;
    public String id;
    public String coin;
    public String title;
}
