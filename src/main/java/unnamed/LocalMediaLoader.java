/*
 * Base for local media scanners. scanFiles runs on a WorkerExecutor thread and walks
 * ScanPaths.dirs. The subclass's acceptFile filters each entry, using a name set shared across all
 * directories. Survivors are collected newest first by FileTimeComparator, turned into a list by
 * toSortedList and passed to listener. Callers then page through that list with buildBeans, which
 * may shrink it. The static helpers read title, artist and duration metadata and check the
 * "name#picture" format that subclasses parse.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

/**
 * 本地媒体(视频和音频)文件加载器
 *
 */
public abstract class LocalMediaLoader {
    /**
     * 扫描监听器
     */
    public ScanListener listener;

    /**
     * 扫描过滤指定目录下的文件，结果通过listener通知给调用者
     * 扫描任务提交到执行器中执行
     */
    public final void scanFiles() {
        // The anonymous FileFilter below needs the enclosing loader to reach acceptFile.
        final LocalMediaLoader loader = this;
        // 提交扫描文件的任务
        WorkerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 按照文件的修改时间对文件进行排序
                // 比较器定义排序从时间晚的向时间早的方向排序，也就是按文件修改时间降序排序
                final TreeSet<File> fileTree
                        = new TreeSet<>(new FileTimeComparator());
                // 用来过滤同一个文件名的文件
                final HashSet<String> set
                        = new HashSet<>();
                // 遍历指定的扫描目录
                for (String d : ScanPaths.dirs) {
                    // 如果文件或者目录不存在则跳过扫描
                    File temp = new File(d);
                    if (!temp.exists()) {
                        continue;
                    }
                    // 如果不是目录则跳过
                    if (!temp.isDirectory()) {
                        continue;
                    }
                    // 如果对于当前文件或文件夹，没有读取权限，则跳过
                    if (!temp.canRead()) {
                        continue;
                    }
                    // 获取目录下对应的文件数组
                    File[] files = temp.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return loader.acceptFile(set, file);
                        }
                    });
                    // 如果文件列表非空，则加入到列表中
                    if (files != null && files.length > 0) {
                        Collections.addAll(fileTree, files);
                    }
                }
                // 然后通过treeSet返回一个文件的有序列表，排序的算法是调用compare函数时定义的
                ArrayList<File> ret = toSortedList(fileTree);
                // 回调加载完成监听器
                if (listener != null) {
                    listener.onFilesLoaded(ret);
                }
            }
        });
    }

    /**
     * 文件加载完成监听器
     */
    public static abstract class ScanListener {
        /**
         * 文件扫描完成后回调
         *
         * @param info 加载后的文件列表
         */
        abstract public void onFilesLoaded(ArrayList<File> info);
    }

    /**
     * 根据文件修改时间做降序排序的比较器
     */
    public final static class FileTimeComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {
            File left = (File) lhs;
            File right = (File) rhs;
            // Times are compared in whole seconds; with left at 5000 ms and right at 3000 ms the
            // result is 3 - 5 = -2, so the newer left file sorts first.
            int ret = (int) (right.lastModified() / 1000 - left.lastModified() / 1000);
            // Files modified in the same second are ordered by descending hashCode instead of
            // comparing equal, which would make the TreeSet keep only one of them.
            return ret == 0 ? Integer.compare(right.hashCode(), left.hashCode()) : ret;
        }
    }

    /**
     * 用来判断添加的文件是否满足要求
     *
     * @param set  用来保存当前扫描文件名的对象，如果相同文件名在列表中已经存在，则不允许添加
     * @param file 当前正在判断的文件对象
     * @return 如果接受当前文件则返回true, 否则返回false
     */
    public abstract boolean acceptFile(HashSet set, File file);

    /**
     * 文件扫描完成后，返回一个根据条件进行排序的集合
     *
     * @param fileTree 扫描完成后符合要求的所有类型文件都在这个集合结果中
     * @return 解析出的可消费的文件列表
     */
    public abstract ArrayList<File> toSortedList(TreeSet<File> fileTree);

    /**
     * 构建文件列表中对应区间范围的消息实体对象，元数据无效的文件会从fullList中移除
     *
     * @param fullList  本地文件扫描后解析出来的文件列表
     * @param pageIndex 起始索引，从0开始
     * @param pageSize  最多处理几条数据
     * @return 构建出的实体列表，fullList为空时返回null
     */
    public abstract ArrayList buildBeans(ArrayList<File> fullList, int pageIndex, int pageSize);

    /**
     * 获取指定媒体文件的信息
     *
     * @param retriever 元数据解析器，根据传入进来的对象来复用
     * @param audioFile 当前需要解析的文件
     * @return 当前文件对应的标题和艺术家元数据
     */
    public static String[] extractAudioInfo(MediaMetadataRetriever retriever, File audioFile) {
        try {
            // The retriever is reused, so each call replaces the previous data source; any
            // exception, such as an unreadable file, returns null.
            retriever.setDataSource(audioFile.getAbsolutePath());
            // 获取当前文件的标题和艺术家元数据
            return new String[]{retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)};
        } catch (Exception e) {
            // 执行失败后，返回一个空
            return null;
        }
    }

    /**
     * 获取指定媒体文件的大部分信息
     *
     * @param retriever 元数据解析器，根据传入进来的对象来复用
     * @param audioFile 当前需要解析的文件
     * @return 当前文件对应的标题、艺术家、时长信息
     */
    public static String[] extractFullInfo(MediaMetadataRetriever retriever, File audioFile) {
        try {
            // Like extractAudioInfo, but with duration as a third entry, in milliseconds.
            retriever.setDataSource(audioFile.getAbsolutePath());
            // 获取当前文件的标题、艺术家和时长元数据
            return new String[]{retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)};
        } catch (Exception e) {
            // 执行失败后，返回一个空
            return null;
        }
    }

    /**
     * 判断一个文件的元信息是否有效
     * 需要有两个字段，并且第二个字段按"#"拆分后正好两段
     *
     * @param info 解析后的文件元信息
     * @return 如果有效则返回true, 否则返回false
     */
    public static boolean isValidInfo(String[] info) {
        // Only the second entry is checked: "A#B" passes, while "A", "A#B#C" and an empty value
        // fail.
        if (info == null || info.length != 2) {
            return false;
        } else if (TextUtils.isEmpty(info[1])) {
            return false;
        }
        String[] temp = info[1].split("#");
        return temp.length == 2;
    }
}
