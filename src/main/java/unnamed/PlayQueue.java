/*
 * Holds the audio playlist, the index of the playing item and the play mode in one process-wide
 * instance, and picks the next or previous item from them. setPlayMode and setPlaylist queue
 * saveTask on the worker executor, which serializes the whole object to the private file
 * "playaudiolist". loadTask reads that file back, copies index, mode and list into the running
 * instance, then posts AudioChangedEvent. Transient fields, such as currentAudio and the two
 * tasks, are left out of the file. findByUrl and isSameFile match items only by the part of a path
 * from its last slash on.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

public final class PlayQueue implements Serializable{

    /**
     * Single shared instance; the constructor is private, so other code reaches the queue through
     * this field.
     */
    public static transient PlayQueue instance = new PlayQueue();
    /**
     * -1 means no item is chosen. loadTask and the controller's onPrepared write it without a
     * range check, so getCurrentAudio returns null whenever it falls outside the list.
     */
    public int currentIndex;
    
    public ArrayList<AudioPlayBean> playList = new ArrayList<AudioPlayBean>();
    // 0: 播放完停止, 1: 顺序播放, 2: 单曲循环, 3: 列表循环, 4: 随机播放
    public int playMode;
    /**
     * Item restored by loadTask and never written to the file; the controller's resume starts it
     * when set.
     */
    public transient AudioPlayBean currentAudio;
    /**
     * When true, the controller's play() skips its dialogs for URLs already in the proxy cache; it
     * is saved on the next saveAsync.
     */
    public boolean skipOnlineCheck;
    /**
     * Writes this whole object; any failure, including opening the file, is swallowed, and the
     * stream is closed in finally only if it was opened.
     */
    private transient Runnable saveTask = new Runnable() {
        @Override
        public final void run() {
            ObjectOutputStream objectOutputStream = null;
            try {
                objectOutputStream =
                    new ObjectOutputStream(
                            JalveLinApplication.getContext().openFileOutput("playaudiolist", Context.MODE_PRIVATE));
                objectOutputStream.writeObject(PlayQueue.this);
            } catch (Exception e) {
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
    };
    public transient Runnable loadTask = new Runnable() {
        @Override
        public final void run() {
            try {
                PlayQueue playbackList =
                        (PlayQueue) ObjectFileReader.readObjectFromFile("playaudiolist");
                // Missing files, index -1 and empty or null lists leave the running queue
                // untouched.
                if (playbackList == null || playbackList.currentIndex == -1
                        || playbackList.playList == null || playbackList.playList.isEmpty()) {
                    return;
                }
                PlayQueue.this.currentIndex = playbackList.currentIndex;
                PlayQueue.this.playMode = playbackList.playMode;
                // Modes 0 and 1 are not kept across a restore; they come back as 3.
                if (PlayQueue.this.playMode == 0
                        || PlayQueue.this.playMode == 1) {
                    PlayQueue.this.playMode = 3;
                }

                // Copies into the existing list object instead of replacing it.
                PlayQueue.this.playList.clear();
                PlayQueue.this.playList.addAll(playbackList.playList);
                // Example: with 3 restored items and a saved index of 3, the list and index are
                // restored but no current item or event.
                if (PlayQueue.this.currentIndex < PlayQueue.this.playList.size()) {
                    PlayQueue.this.currentAudio =
                            PlayQueue.this.playList.get(PlayQueue.this.currentIndex);
                    EventBus.getDefault().post(new AudioChangedEvent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts with no current item (-1) and mode 3.
     */
    private PlayQueue(){
        currentIndex = -1;
        playMode = 3;
    }
    
    public final void setPlayMode(int playMode) {
        this.playMode = playMode;
        saveAsync();
    }
    
    public final void setPlaylist(ArrayList<AudioPlayBean> playList) {
        this.playList.clear();
        this.playList.addAll(playList);
        saveAsync();
    }

    /**
     * fromUser true applies the play mode; false ignores it and takes the next item in list order,
     * wrapping to the start.
     */
    public final AudioPlayBean getNextAudio(boolean fromUser) {
        if (fromUser) {
            return getNextByMode();
        }

        return peekNextInOrder();
    }

    private AudioPlayBean peekNextInOrder() {
        if (this.playList.isEmpty()) {
            return null;
        }
        int index = this.currentIndex + 1;
        // With size 3, index 2 (or past the end after a shorter list) wraps to 0, and -1 gives 0.
        if (index >= this.playList.size()) {
            index = 0;
        }
        return this.playList.get(index);
    }

    private AudioPlayBean getNextByMode() {
        if (this.playList.isEmpty()) {
            return null;
        }
        // Null here makes the controller's playNext report a stopped state.
        if (this.playMode == 0) {
            return null;
        }
        if (this.playMode == 2) {
            return getCurrentAudio();
        }
        if (this.playMode == 4) {
            // A random pick may repeat the current item; with one item it always does.
            int nextInt = new Random().nextInt(this.playList.size());
            return this.playList.get(nextInt);
        }
        // Example: with 3 items and currentIndex 2, index 3 gives item 0 in mode 3 and null in
        // mode 1.
        int index = this.currentIndex + 1;
        if (index >= this.playList.size()) {
            if (this.playMode == 3) {
                return this.playList.get(0);
            }
            if (this.playMode == 1)
                return null;
        }

        return this.playList.get(index);
    }

    /**
     * Steps back one item; it returns null only for an empty list.
     */
    public final AudioPlayBean getPreviousAudio() {
        if (this.playList.isEmpty()) {
            return null;
        }

        int index = this.currentIndex - 1;
        // With index 0 or -1 this wraps to the last item, as does an index past a shorter list.
        if (index < 0 || index >= this.playList.size()) {
            index = this.playList.size() - 1;
        }

        return this.playList.get(index);
    }

    public final void saveAsync() {
        // Each call queues a separate full write; calls are not merged.
        WorkerExecutor.getExecutor().execute(saveTask);
    }

    public final AudioPlayBean getCurrentAudio() {
        // Null for an empty list or an index outside 0..size-1, such as the initial -1.
        if (this.playList.isEmpty()) {
            return null;
        }
        if (this.currentIndex < 0) {
            return null;
        }
        if (this.currentIndex > this.playList.size() - 1) {
            return null;
        }

        return this.playList.get(this.currentIndex);
    }

    // true同一个文件，false非同一个文件
    public static boolean isSameFile(String path1, String path2) {
        // Only the part from the last slash on is compared, so "a/x.mp3" and "b/x.mp3" match; a
        // null, empty or slash-free path never matches.
        if (TextUtils.isEmpty(path1) || path1.lastIndexOf("/") < 0 || TextUtils.isEmpty(path2) || path2.lastIndexOf("/") < 0)
            return false;
        return TextUtils.equals(path1.substring(path1.lastIndexOf("/")),
                path2.substring(path2.lastIndexOf("/")));
    }
    
    public final AudioPlayBean findByUrl(String url) {
        // Returns the first item whose playUrl has the same file name as url, or null.
        if (this.playList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < this.playList.size(); i++) {
            AudioPlayBean p = this.playList.get(i);
            if (isSameFile(url,p.playUrl)) {
                return p;
            }
        }
        return null;
    }
}
