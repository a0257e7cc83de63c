/*
 * Hands out increasing int ids from one shared atomic counter, starting at 1, one per call.
 */
package com.queue.library;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用来生成 ID 号
 */
public final class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int nextId() {
        return counter.getAndIncrement();
    }

}
