/*
 * Copies a resource to an output stream in 8 KB chunks, either through the inherited readAt
 * starting at a given offset or through a new ResourceStream seeked to that offset. Progress
 * reported by the ResumableStream superclass is passed on to the optional listener together with
 * the request's file.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

final class FileRangeWriter extends ResumableStream
{
    /**
     * Optional; while null, progress reports are dropped.
     */
    FileCallback listener;
    final ResourceRequest source;
    final ResourceStream resource;
    
    public FileRangeWriter(final ResourceStream resource, final ResourceRequest source) {
        super(resource, source);
        this.source = source;
        this.resource = resource;
    }
    
    /**
     * Locale.US keeps the formatted text independent of the device locale, e.g. decimal separators
     * stay dots.
     */
    static String format(final String s, final Object... array) {
        return String.format(Locale.US, s, array);
    }
    
    /**
     * The offset grows by each chunk length so the next readAt continues where the last stopped,
     * e.g. 0, 8192, 16384; the loop ends when readAt returns -1 and the stream is flushed once.
     */
    final void writeFully(final OutputStream outputStream, long n) throws IOException, StreamException {
        final byte[] array = new byte[8192];
        while (true) {
            final int at = this.readAt(array, n);
            if (at == -1) {
                break;
            }
            outputStream.write(array, 0, at);
            n += at;
        }
        outputStream.flush();
    }
    
    @Override
    protected final void onProgress(final int aProgressPercent) {
        if (this.listener != null) {
            this.listener.onResult(this.source.file, aProgressPercent);
        }
    }
    
    /**
     * Reads through a new ResourceStream built from the held resource and closes it in finally,
     * also when a read or write throws.
     */
    final void writeRange(final OutputStream outputStream, final long n) throws IOException, StreamException {
        final ResourceStream resourceStream = new ResourceStream(this.resource);
        final long offset = (int)n;
        try {
            resourceStream.seek(offset);
            final byte[] array = new byte[8192];
            while (true) {
                final int read = resourceStream.read(array);
                if (read == -1) {
                    break;
                }
                outputStream.write(array, 0, read);
            }
            outputStream.flush();
        }
        finally {
            resourceStream.close();
        }
    }
}
