/*
 * Turns scanned MP3 files into CacheBean entries for audio playback. The scan in LocalMediaLoader
 * filters each directory entry through acceptFile and collects the survivors newest first.
 * toSortedList copies them into a list in that order. Callers then page through the list with
 * buildBeans, which reads metadata with one reused MediaMetadataRetriever and removes files with
 * unusable metadata from the caller's list.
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

public final class AudioFileLoader extends LocalMediaLoader {

    @Override
    public final boolean acceptFile(HashSet set, File file) {
        // 如果已有同名文件则不接受
        if (set.contains(file.getName())) {
            return false;
        }
        // 将当前文件加入到过滤集合中
        set.add(file.getName());
        // 文件名按下划线至少分为4段，同时必须是mp3结尾的文件
        String[] names = file.getName().split("_");
        try {
            // 文件名第二段必须是数字
            Integer.parseInt(names[1]);
        } catch (Exception ignored) {
            return false;
        }
        return names.length >= 4 && file.isFile() && file.getName().endsWith(".mp3");
    }

    @Override
    public final ArrayList<File> toSortedList(TreeSet<File> fileTree) {
        // 存储扫描完成后文件列表对象
        ArrayList<File> fileList = new ArrayList<>();
        Iterator<File> iterator = fileTree.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            fileList.add(file);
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
        // The size bound is re-read on each pass, so after a removal the next file slides into
        // index i and the page can still reach pageSize beans.
        for (int i = pageIndex; i < pageIndex + pageSize && i < fullList.size(); i++) {
            File audioFile = fullList.get(i);
            // 创建或者复用原来的元数据解析器，调用extractMetadata方法获取元信息
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
            }
            String[] info = extractFullInfo(retriever, audioFile);
            // 如果元数据解析失败、字段数不对或标题为空都跳过当前记录
            boolean isEmpty = info == null || info.length != 3 || TextUtils.isEmpty(info[0]);
            // 如果满足上面任意一个条件，则把当前文件从集合中去掉
            if (isEmpty) {
                fullList.remove(i);
                i--;
                continue;
            }
            // A failure in this block, such as a non-numeric duration or an artist value without
            // "#", skips the file but leaves it in fullList.
            try {
                // 构建消息实体对象
                CacheBean bean = new CacheBean();
                // 设置音频名称
                bean.setAudioName(info[0]);
                // 设置音频时长(秒)
                bean.setAudioTime(Integer.parseInt(info[2]) / 1000);
                // 获取播放链接
                bean.setPlayUrl(audioFile.getAbsolutePath());
                // 设置文件大小
                bean.setSize(Formatter.formatFileSize(GarriRioApplication.getContext(),
                        new File(bean.getPlayUrl()).length()));
                String[] temp = info[1].split("#");
                // 设置专辑名称
                bean.setAlbumName(temp[0]);
                // 设置专辑图片
                bean.setAlbumPic("http://" + temp[1]);
                beans.add(bean);
            } catch (Exception ignored) {
            }
        }
        return beans;
    }
}
