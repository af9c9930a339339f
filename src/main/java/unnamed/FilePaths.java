/*
 * The path is computed once, from the application context, when this class first loads.
 */
package unnamed;

import com.quararex.kids.jalvelin.JalveLinApplication;

/**
 * 下载文件的保存目录：与缓存页统计的目录相同
 */
public final class FilePaths {
  public static String downloadDir = StorageUtils.getVideoCacheDir(JalveLinApplication.getContext()).getPath();
}
