/*
 * Wraps a response body stream so that reads, skips, mark, reset and available all go unchanged to
 * the source stream. Closing it also closes the connection that produced the stream. Both closes
 * use closeQuietly, so errors from either are swallowed.
 */
package stream;

import com.yanzhenjie.kalle.connect.Connection;
import com.yanzhenjie.kalle.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class ConnectionInputStream extends InputStream {
    private final InputStream   source;
    private final Connection connection;

    public ConnectionInputStream( Connection connection, InputStream source) {
        this.connection = connection;
        this.source = source;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        // The source is closed before the connection, and a failure closing one does not prevent
        // closing the other.
        IOUtils.closeQuietly(source);
        IOUtils.closeQuietly(connection);
    }

    @Override
    public synchronized void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Passes the whole buffer range, 0 to buffer.length, to the source's three-argument read.
        return source.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return source.read(buffer, offset, length);
    }
}
