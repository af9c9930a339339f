/*
 * Callback taking a file and an int; FileRangeWriter uses it to report a progress percentage for
 * its source file.
 */
package unnamed;

import java.io.File;

public interface FileCallback
{
    void onResult(File p0, int p1);
}
