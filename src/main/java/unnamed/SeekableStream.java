/*
 * Contract for a stream that is opened and closed explicitly, reports its length, reads bytes at a
 * given offset and takes writes of a byte count.
 */
package unnamed;

public interface SeekableStream
{
    void close() throws StreamException;
    
    boolean isOpen();
    
    long length() throws StreamException;
    
    void open() throws StreamException;
    
    int readAt(final byte[] p0, final long p1) throws StreamException;
    
    void write(final byte[] p0, final int p1) throws StreamException;
}
