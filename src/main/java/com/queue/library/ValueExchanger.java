/*
 * Exchanger that never blocks. Both overrides ignore their arguments and the timeout, return the
 * value last given to setValue, and clear it, so a second call without setValue returns null.
 */
package com.queue.library;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

/**
 * ensure you set value before exchange(just like method not null)
 */
public class ValueExchanger<V> extends Exchanger<V> {
    private V v;

    public void setValue(V v) {
        this.v = v;
    }

    @Override
    public V exchange(V x, long timeout, TimeUnit unit) {

        return exchange(v);
    }

    @Override
    public V exchange(V x) {
        try {
            return v;
        } finally {
            v = null;
        }
    }
}
