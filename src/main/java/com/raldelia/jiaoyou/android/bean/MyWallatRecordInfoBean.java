/*
 * Record of one entry with id, uid, type, coin, source, in_date and description strings, whose
 * identity is its id alone.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.Objects;

public class MyWallatRecordInfoBean {

    public String id;
    public String uid;
    public String type;
    public String coin;
    public String source;
    public String in_date;
    public String description;

    /**
     * Matches only the exact same class with an equal id, so list contains or remove calls treat
     * records that share an id as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyWallatRecordInfoBean that = (MyWallatRecordInfoBean) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Hashes id only, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
