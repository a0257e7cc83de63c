/*
 * Stand-in for com.yanzhenjie.kalle.Canceller (Kalle HTTP client), which is not served.
 */
package com.yanzhenjie.kalle;

/**
 * Empty, unlike Kalle's, which declares cancel() and isCancelled().
 */
public interface Canceller {
}
