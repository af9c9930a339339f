/*
 * Turns scanned MP4 files into one CacheBean per video, in the newest-first order of the scan.
 * Unlike the album loader, it keeps every accepted file and reads the video name and picture from
 * the title metadata rather than the artist. buildBeans removes files whose title lacks the
 * "name#picture" form from the caller's list, so later page indexes shift with each removal.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.CacheBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Not final, unlike the other loaders, so subclasses may override acceptFile.
 */
public class VideoFileLoader extends LocalMediaLoader {

    @Override
    public boolean acceptFile(HashSet set, File file) {
        // 如果已有同名文件则不接受
        if (set.contains(file.getName())) {
            return false;
        }
        // 将当前文件加入到过滤集合中
        set.add(file.getName());
        // 按下划线拆分文件名
        String[] names = file.getName().split("_");
        // A name with fewer than two underscore parts fails through the caught index error;
        // "v_7_a_b.mp4" passes.
        try {
            // 文件名第二段必须是数字
            Integer.parseInt(names[1]);
        } catch (Exception ignored) {
            return false;
        }
        return names.length >= 4 && file.isFile() && file.getName().endsWith(".mp4");
    }

    @Override
    public final ArrayList<File> toSortedList(TreeSet<File> fileTree) {
        // 存储扫描完成后文件列表对象
        ArrayList<File> fileList = new ArrayList<>();
        // 开始从treeset对象中获取扫描后的集合对象
        Iterator<File> iterator = fileTree.iterator();
        while (iterator.hasNext()) {
            // 添加当前文件到对应集合中
            fileList.add(iterator.next());
        }
        return fileList;
    }

    @Override
    public final ArrayList<CacheBean> buildBeans(ArrayList<File> fullList, int pageIndex, int pageSize) {
        if (fullList == null || fullList.size() == 0) {
            return null;
        }
        // 结果存储集合
        ArrayList<CacheBean> beans = new ArrayList<>();
        MediaMetadataRetriever retriever = null;
        // The size bound is re-read, so after a removal the next file moves into index i and the
        // page can still reach pageSize beans.
        for (int i = pageIndex; i < pageIndex + pageSize && i < fullList.size(); i++) {
            File audioFile = fullList.get(i);
            // 创建或者复用原来的元数据解析器，调用extractMetadata方法获取元信息
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
            }
            // 获取当前文件的元数据
            String[] temp = extractAudioInfo(retriever, audioFile);
            // 如果标题元数据无效(为空或者按"#"拆分后不是两段)，则把当前文件从列表中删除
            boolean isEmpty = temp == null
                    || temp.length != 2
                    || TextUtils.isEmpty(temp[0]) || temp[0].split("#").length != 2;
            if (isEmpty) {
                fullList.remove(i);
                i--;
                continue;
            }
            String[] urlTemp = temp[0].split("#");
            // 构建消息实体对象
            CacheBean bean = new CacheBean();
            // 设置视频名称
            bean.setVideoName(urlTemp[0]);
            // 设置视频图片地址
            bean.setVideoPic("http://" + urlTemp[1]);
            // 获取播放链接
            bean.setPlayUrl(audioFile.getAbsolutePath());
            // 设置文件大小
            bean.setSize(Formatter.formatFileSize(GarriRioApplication.getContext(),
                    new File(bean.getPlayUrl()).length()));
            beans.add(bean);
        }
        return beans;
    }
}
