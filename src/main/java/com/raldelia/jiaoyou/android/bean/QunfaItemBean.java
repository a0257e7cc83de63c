/*
 * Record of eight strings, uid, message, num, id, message_type, nicknames, target_uids and
 * in_date, whose identity is id alone. nicknames and target_uids are each a single string, so any
 * list of names or ids they hold is packed inside that text.
 */
package com.raldelia.jiaoyou.android.bean;

import java.util.Objects;

public class QunfaItemBean {

    public String uid;
    public String message;
    public String num;
    public String id;
    public String message_type;
    public String nicknames;
    public String target_uids;
    public String in_date;

    /**
     * Equal only when both are exactly QunfaItemBean with matching ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QunfaItemBean that = (QunfaItemBean) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Hashes id alone, so hash-based collections agree with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
