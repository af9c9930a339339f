/*
 * Accepts only regular files whose names start with kids_sticky and end with .xml, the form in
 * which StickyRequestManager's saved request names are stored and listed for StickyRunnable.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public final class StickyFileFilter implements FileFilter {
  final StickyRequestManager manager;

  public StickyFileFilter(StickyRequestManager manager) {
    this.manager = manager;
  }

  @Override public final boolean accept(File pathname) {
    return (pathname.isFile()
            && pathname.getName().startsWith("kids_sticky")
            && pathname.getName().endsWith(".xml"));
  }
}
