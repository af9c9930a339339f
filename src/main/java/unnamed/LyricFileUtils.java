/*
 * Sets up an HttpProxyCacheServer that stores downloaded lyric files in a "lyric" folder under the
 * base cache directory, naming each file by the last segment of its URL. A separate check counts a
 * lyric file as usable only if it has at least two lines.
 */
package unnamed;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.HttpProxyCacheServer;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.GarriRioApplication;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

/**
 *
 * 歌词文件工具类
 *
 */
public final class LyricFileUtils {
    // 歌词代理缓存对象
    private static HttpProxyCacheServer lyricCache;

    // 初始化代理缓存对象
    static {
        // Built once when the class loads, and every later use shares this one cache.
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(JalveLinApplication.getContext());
        // 缓存到歌词目录
        builder.cacheDirectory(getLyricDir());
        // 使用url的最后一段作为文件名
        lyricCache = builder.fileNameGenerator(new FileNameMapper()).build();
    }

    /**
     * 歌词文件缓存到的本地目录
     */
    public static File getLyricDir(){
        File cacheDir = StorageUtils.getBaseCacheDir(GarriRioApplication.getContext());
        return new File(cacheDir, "lyric");
    }

    /**
     * 文件名生成规则
     */
    public static final class FileNameMapper implements FileNameGenerator {
        @Override
        public final String generate(String originName) {
            // "a/b/song.lrc" maps to "song.lrc"; a name without "/" is kept whole because
            // lastIndexOf returns -1.
            return originName.substring(originName.lastIndexOf("/") + 1);
        }
    }

    /**
     * 判断歌词文件是否有效，至少有两行才算有效
     * @param lyricFile 下载或缓存后歌词本地文件对应的实例
     */
    public static boolean isValidLyric(File lyricFile){
        LineNumberReader reader = null;
        try {
            reader = new LineNumberReader(new FileReader(lyricFile));
            int totalCount = 0;
            // Stops as soon as a second line is read instead of reading the whole file.
            while (reader.readLine() != null){
                totalCount++;
                if(totalCount > 1){
                    return true;
                }
            }
            return totalCount > 1;
        }catch (Exception ignored){}
        finally {
            // Also runs after the early return; if the file could not be opened, reader is null
            // and the resulting exception is swallowed, giving false.
            try {
                reader.close();
            }catch (Exception ignored){}
        }
        return false;
    }
}
