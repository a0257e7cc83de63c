/*
 * Stand-in for com.yanzhenjie.kalle.connect.Connection (Kalle HTTP client), which is not served: an
 * open HTTP connection whose streams can be read; closing it releases the connection.
 */
package com.yanzhenjie.kalle.connect;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Connection extends Closeable {
    int getCode() throws IOException;

    InputStream getInputStream() throws IOException;
}
