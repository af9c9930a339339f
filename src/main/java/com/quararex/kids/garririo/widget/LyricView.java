/*
 * Reads an LRC-style lyric file into parallel time and text lists, draws the entry for the current
 * playback time at the vertical centre with the other entries stacked by row, and maps a tap back
 * to a time. setLyricFile and setCurrentTimeMillis take the same lock as onDraw and onTouchEvent
 * and request a redraw with postInvalidate. A tap only reports a time through
 * OnPlayerClickListener.onSeek; the view never seeks by itself.
 */
package com.quararex.kids.garririo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词：按时间高亮当前行并把它放在中间，点一行跳到那一行的时间
 */
public class LyricView extends View {
    /**
     * Matches tags of the form [mm:ss] or [mm:ss.xx]: group 1 is minutes, group 2 is seconds, and
     * group 3 is the optional fraction.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
    /**
     * times and lines are parallel, so the same index is the same entry; entries stay in file
     * order and are not sorted.
     */
    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A row is 32dp, twice the 16dp text size, and the same value spaces the drawn rows and maps
     * taps back to rows.
     */
    private final float lineHeight;
    private int current;
    private OnPlayerClickListener onPlayerClickListener;

    public interface OnPlayerClickListener {
        void onSeek(long time);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        lineHeight = 32 * density;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener listener) {
        onPlayerClickListener = listener;
    }

    /**
     * 读入lrc文件；null清空歌词
     */
    public void setLyricFile(File file) {
        // Parsing into fresh lists lets the shown lyrics be swapped in one step under the lock.
        List<Long> newTimes = new ArrayList<>();
        List<String> newLines = new ArrayList<>();
        if (file != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher m = TIME.matcher(line);
                    String text = TIME.matcher(line).replaceAll("").trim();
                    // Each tag on a line adds its own entry with the same text, so
                    // "[00:10][01:20]La" gives entries at 10000 and 80000.
                    while (m.find()) {
                        // The fraction is padded and cut to three digits: ".5" gives 500 ms, ".12"
                        // gives 120 ms, and ".345" stays 345.
                        String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                        // For example, [01:02.5] gives 60000 + 2000 + 500 = 62500 ms.
                        newTimes.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                                + Long.parseLong(fraction));
                        newLines.add(text);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing file or a number too large for a long, drops
                // everything parsed so far, so the placeholder shows instead of partial lyrics.
                newTimes.clear();
                newLines.clear();
            }
        }
        // The lock on lines guards times, lines and current together, because these setters may
        // run off the UI thread.
        synchronized (lines) {
            times.clear();
            times.addAll(newTimes);
            lines.clear();
            lines.addAll(newLines);
            current = 0;
        }
        postInvalidate();
    }

    public void setCurrentTimeMillis(int time) {
        synchronized (lines) {
            int line = 0;
            // Keeps the last index in list order whose time is at or before time. With times 0,
            // 5000, 12000 and a time of 7000 this gives 1; before the first entry, or with no
            // entries, it gives 0.
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i) <= time) {
                    line = i;
                }
            }
            current = line;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lines) {
            float center = getHeight() / 2f;
            if (lines.isEmpty()) {
                paint.setColor(Color.WHITE);
                canvas.drawText("暂无歌词", getWidth() / 2f, center, paint);
                return;
            }
            for (int i = 0; i < lines.size(); i++) {
                paint.setColor(i == current ? Color.parseColor("#FF8A00") : Color.WHITE);
                // Row i is drawn (i - current) rows from the centre, so with current 3, row 5 sits
                // two rows below it.
                canvas.drawText(lines.get(i), getWidth() / 2f, center + (i - current) * lineHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onPlayerClickListener != null) {
            synchronized (lines) {
                // For example, with current 4, a 32 px row and a tap 70 px below the centre,
                // round(2.19) is 2, so row 6 is chosen. An index outside the list is ignored.
                int line = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
                if (line >= 0 && line < times.size()) {
                    onPlayerClickListener.onSeek(times.get(line));
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so that it sees ACTION_UP.
        return true;
    }
}
