package com.queue.library;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * thread bound exchanger instance,do not exchange out the thread-bound scope.
 */
public class ThreadBoundExchanger<V> extends Exchanger<V> {

    /**
     * Captured at construction; only the constructing thread may pass the overridden exchange
     * methods.
     */
    private final long threadId = Thread.currentThread().getId();
    /**
     * Kept only for the error message.
     */
    private final String threadName = Thread.currentThread().getName();

    /**
     * Waits for another thread to arrive at this exchange point (unless
     * the current thread is {@linkplain Thread#interrupt interrupted}),
     * and then transfers the given object to it, receiving its object
     * in return.
     *
     * <p>If another thread is already waiting at the exchange point then
     * it is resumed for thread scheduling purposes and receives the object
     * passed in by the current thread.  The current thread returns immediately,
     * receiving the object passed to the exchange by that other thread.
     *
     * <p>If no other thread is already waiting at the exchange then the
     * current thread is disabled for thread scheduling purposes and lies
     * dormant until one of two things happens:
     * <ul>
     * <li>Some other thread enters the exchange; or
     * <li>Some other thread {@linkplain Thread#interrupt interrupts}
     * the current thread.
     * </ul>
     * <p>If the current thread:
     * <ul>
     * <li>has its interrupted status set on entry to this method; or
     * <li>is {@linkplain Thread#interrupt interrupted} while waiting
     * for the exchange,
     * </ul>
     * then {@link InterruptedException} is thrown and the current thread's
     * interrupted status is cleared.
     *
     * @param x the object to exchange
     * @return the object provided by the other thread
     * @throws InterruptedException if the current thread was
     *                              interrupted while waiting
     */
    public V exchangeUnchecked(V x) throws InterruptedException {
        // Calls super directly and skips the owner check in exchange(V), so any thread may use
        // this path.
        return super.exchange(x);
    }

    /**
     * Waits for another thread to arrive at this exchange point (unless
     * the current thread is {@linkplain Thread#interrupt interrupted} or
     * the specified waiting time elapses), and then transfers the given
     * object to it, receiving its object in return.
     *
     * <p>If another thread is already waiting at the exchange point then
     * it is resumed for thread scheduling purposes and receives the object
     * passed in by the current thread.  The current thread returns immediately,
     * receiving the object passed to the exchange by that other thread.
     *
     * <p>If no other thread is already waiting at the exchange then the
     * current thread is disabled for thread scheduling purposes and lies
     * dormant until one of three things happens:
     * <ul>
     * <li>Some other thread enters the exchange; or
     * <li>Some other thread {@linkplain Thread#interrupt interrupts}
     * the current thread; or
     * <li>The specified waiting time elapses.
     * </ul>
     * <p>If the current thread:
     * <ul>
     * <li>has its interrupted status set on entry to this method; or
     * <li>is {@linkplain Thread#interrupt interrupted} while waiting
     * for the exchange,
     * </ul>
     * then {@link InterruptedException} is thrown and the current thread's
     * interrupted status is cleared.
     *
     * <p>If the specified waiting time elapses then {@link
     * TimeoutException} is thrown.  If the time is
     * less than or equal to zero, the method will not wait at all.
     *
     * @param x       the object to exchange
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the {@code timeout} argument
     * @return the object provided by the other thread
     * @throws InterruptedException if the current thread was
     *                              interrupted while waiting
     * @throws TimeoutException     if the specified waiting time elapses
     *                              before another thread enters the exchange
     */
    public V exchangeUncheckedWithTimeout(V x, long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        // Calls super directly and skips the owner check, so any thread may use this timed path.
        return super.exchange(x, timeout, unit);
    }

    /**
     * Both exchange forms are limited to the owning thread. The partner in an exchange is always a
     * second thread, so that partner must use exchangeUnchecked or exchangeUncheckedWithTimeout.
     */
    @Override
    public V exchange(V x) throws InterruptedException {
        // Thread ids are unique among live threads but can be reused after the owning thread ends.
        long currId = Thread.currentThread().getId();
        // A call from another thread fails with an unchecked RuntimeException before it reaches
        // the exchange point, so it never blocks.
        if (currId != threadId)
            throw new RuntimeException(
                    "you must call exchange in the thread id:" + threadId + " thread name:" + threadName);
        return super.exchange(x);
    }

    @Override
    public V exchange(V x, long timeout, TimeUnit unit)
            throws InterruptedException, TimeoutException {
        long currId = Thread.currentThread().getId();
        // Same owner check as the untimed form; it runs before the timeout starts counting.
        if (currId != threadId)
            throw new RuntimeException(
                    "you must call exchange in the thread id:" + threadId + " thread name:" + threadName);
        return super.exchange(x, timeout, unit);
    }
}
