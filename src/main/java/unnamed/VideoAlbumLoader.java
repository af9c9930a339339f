/*
 * Builds one CacheBean per video album from scanned MP4 files. toSortedList groups all accepted
 * files by the album id in their names and returns only the first file of each album, its newest.
 * buildBeans has to run after toSortedList, because it reads the albumGroups map that call fills.
 * Each bean takes its album name and picture from artist metadata, falling back to other files of
 * the same album when the representative's metadata is unusable. It also records the album's file
 * count and total size.
 */
package unnamed;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;

import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.CacheBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

public final class VideoAlbumLoader extends LocalMediaLoader {

    /**
     * 按照专辑id分组保存视频文件的集合
     */
    private SparseArray<ArrayList<File>> albumGroups;

    @Override
    public final boolean acceptFile(HashSet set, File file) {
        // 如果已有同名文件则不接受
        if (set.contains(file.getName())) {
            return false;
        }
        // 将当前文件加入到过滤集合中
        set.add(file.getName());
        // 根据文件名找到专辑的id
        String[] names = file.getName().split("_");
        try {
            // 专辑id必须是非零数字
            int id = Integer.parseInt(names[1]);
            if (names.length < 4 || id == 0) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
        return file.isFile() && file.getName().endsWith(".mp4");
    }

    @Override
    public final ArrayList<File> toSortedList(TreeSet<File> fileTree) {
        // 初始化保存分组文件的集合
        albumGroups = new SparseArray<>();
        // 存储扫描完成后文件列表对象
        ArrayList<File> fileList = new ArrayList<>();
        // 开始从treeset对象中获取扫描后的集合对象
        Iterator<File> iterator = fileTree.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            // 根据文件名找到专辑的id
            String[] names = file.getName().split("_");
            int id;
            try {
                // 解析失败时专辑id为0
                id = Integer.parseInt(names[1]);
            } catch (Exception e) {
                id = 0;
            }
            // 获取集合中对应的文件列表
            ArrayList<File> tempFiles = albumGroups.get(id);
            // The TreeSet yields files newest first, so the first file seen for an id is the
            // album's newest and becomes its only entry in the returned list.
            if (tempFiles == null) {
                // 每个专辑只把第一个文件加入返回列表
                fileList.add(file);
                // 创建专辑分组
                tempFiles = new ArrayList<>();
                // 将分组保存到albumGroups中
                albumGroups.put(id, tempFiles);
            }
            // 添加当前文件到对应集合中
            tempFiles.add(file);
        }
        return fileList;
    }

    @Override
    public final ArrayList buildBeans(ArrayList<File> fullList, int pageIndex, int pageSize) {
        if (fullList == null || fullList.size() == 0) {
            return null;
        } else if (albumGroups == null) {
            return null;
        }
        // 结果存储集合
        ArrayList<CacheBean> beans = new ArrayList<>();
        MediaMetadataRetriever retriever = null;
        // The size bound is re-read, so after a removal the next album's file moves into index i
        // and the page can still reach pageSize beans.
        for (int i = pageIndex; i < pageIndex + pageSize && i < fullList.size(); i++) {
            File audioFile = fullList.get(i);
            // 解析当前文件对应的专辑id
            String[] names = audioFile.getName().split("_");
            int fileAlbumId;
            try {
                // 解析失败时专辑id为0
                fileAlbumId = Integer.parseInt(names[1]);
            } catch (Exception e) {
                fileAlbumId = 0;
            }
            // 创建或者复用原来的元数据解析器，调用extractMetadata方法获取元信息
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
            }
            // 获取当前文件的元数据
            String[] temp = extractAudioInfo(retriever, audioFile);
            // 如果当前解析出来的元数据无效，则在同专辑的其他文件中查找，直到找到有效记录为止
            if (!isValidInfo(temp)) {
                ArrayList<File> fileList = albumGroups.get(fileAlbumId);
                // With no group for this id there are no other files to try, so the entry is
                // dropped.
                if (fileList == null) {
                    fullList.remove(i);
                    i--;
                    continue;
                }
                // Tries album members newest first, skipping the representative by name, and stops
                // at the first one that passes isValidInfo; if none passes, temp holds the last
                // attempt.
                for (File item : fileList) {
                    if (TextUtils.equals(item.getName(), audioFile.getName())) {
                        continue;
                    }
                    temp = extractAudioInfo(retriever, item);
                    if (isValidInfo(temp)) {
                        break;
                    }
                }
                // 如果同专辑的其他文件也都无效，则把当前文件从列表中删除
                if (!isValidInfo(temp)) {
                    fullList.remove(i);
                    i--;
                    continue;
                }
            }
            String[] urlTemp = temp[1].split("#");
            // 构建消息实体对象
            CacheBean bean = new CacheBean();
            // 设置专辑名称
            bean.setAlbumName(urlTemp[0]);
            // 设置专辑图片地址
            bean.setAlbumPic("http://" + urlTemp[1]);
            // 设置播放地址
            bean.setPlayUrl(audioFile.getAbsolutePath());
            // 获取专辑下的视频数量
            bean.setAlbumCount(albumGroups.get(fileAlbumId).size());
            // 视频对应到的专辑id
            bean.setAlbumId(fileAlbumId);
            // 设置一份同专辑视频列表的一份引用
            bean.setAlbumList(albumGroups.get(fileAlbumId));
            long sum = 0;
            // Adds the byte lengths of every file in the album, so files of 3 MB and 5 MB give a
            // displayed size of about 8 MB.
            for (File item : albumGroups.get(fileAlbumId)) {
                sum += item.length();
            }
            // 设置专辑下所有文件的总大小
            bean.setSize(Formatter.formatFileSize(GarriRioApplication.getContext(), sum));
            beans.add(bean);
        }
        return beans;
    }
}
