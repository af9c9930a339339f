/*
 * Displays the play queue: a list of AudioPlayBean rows, an album title and a play-mode button
 * with its label. Tapping a row asks the shared PlaybackController to play that entry. Tapping the
 * button or the label steps the controller's play mode through 3, 2 and 4 and updates the icon and
 * text. While attached to a window, the view is registered on the default EventBus, and download,
 * track-change, pause and resume events redraw the whole list on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class PlayQueueView extends FrameLayout implements View.OnClickListener {
    Activity activity;
    private ArrayList<AudioPlayBean> audioList;
    ImageView modeButton;
    AudioPlayAdapter adapter;
    TextView albumNameView;
    TextView modeTextView;
    RecyclerView recyclerView;

    public PlayQueueView(Activity activity, ArrayList<AudioPlayBean> beanArrayList) {
        super(activity);
        this.activity = activity;
        audioList = beanArrayList;
        // Inflating with this view as the root attaches the layout, so the returned view is this
        // view itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.b8, this);
        modeButton = view.findViewById(R.id.fo);
        albumNameView = view.findViewById(R.id.l5);
        modeTextView = view.findViewById(R.id.m6);
        recyclerView = view.findViewById(R.id.hw);
        modeButton.setOnClickListener(this);
        modeTextView.setOnClickListener(this);
        final JalveLinApplication context = JalveLinApplication.getInstance();
        recyclerView.addItemDecoration(new ListDividerDecoration(context, false));
        adapter = new AudioPlayAdapter(activity, audioList);
        recyclerView.setAdapter(adapter);
        // The position indexes audioList directly, so the adapter rows must follow the list order.
        adapter.listener = new AudioPlayAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(int position) {
                PlaybackController.getInstance().play(PlayQueueView.this.getContext(), (AudioPlayBean) PlayQueueView.this.audioList.get(position));
            }
        };
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The title and mode display are set only when a current audio exists; otherwise the
        // layout defaults remain.
        if (PlaybackController.getInstance().getCurrentAudio() != null) {
            albumNameView.setText(getAlbumName());
            // Any mode other than 3, 2 or 4 leaves the default icon and label.
            if (PlaybackController.getInstance().playQueue.playMode == 3) {
                modeButton.setImageResource(R.drawable.gz);
                modeTextView.setText("列表循环");
            } else if (PlaybackController.getInstance().playQueue.playMode == 2) {
                modeButton.setImageResource(R.drawable.h1);
                modeTextView.setText("单曲循环");
            } else if (PlaybackController.getInstance().playQueue.playMode == 4) {
                modeButton.setImageResource(R.drawable.gx);
                modeTextView.setText("随机播放");
            }
        }
    }

    /**
     * Returns null for an empty list, the shared album name when every entry has the same one, and
     * a fixed generic title otherwise. Example: albums A, A, B make s become B, which differs from
     * A, so the generic title is returned. Albums A, A, A keep s as A.
     */
    private String getAlbumName() {
        if (audioList == null || audioList.isEmpty()) {
            return null;
        }
        String s = audioList.get(0).albumName;

        for (final AudioPlayBean bean : audioList) {
            // TextUtils.equals treats two nulls as equal, so entries with no album name count as
            // one album.
            if (!TextUtils.equals(bean.albumName, s)) {
                s = bean.albumName;
                break;
            }
        }

        // items from more than one album get a generic title
        if (TextUtils.equals(s, audioList.get(0).albumName)) {
            return s;
        }
        return "缓存";
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.m6:
            case R.id.fo:
                // Cycles 3 to 2 to 4 and back to 3, and each branch updates the icon, the
                // controller and the label together. Any other mode leaves everything unchanged.
                if (PlaybackController.getInstance().playQueue.playMode == 3) {
                    modeButton.setImageResource(R.drawable.h1);
                    PlaybackController.getInstance().setPlayMode(2);
                    modeTextView.setText("单曲循环");
                } else if (PlaybackController.getInstance().playQueue.playMode == 2) {
                    modeButton.setImageResource(R.drawable.gx);
                    PlaybackController.getInstance().setPlayMode(4);
                    modeTextView.setText("随机播放");
                } else if (PlaybackController.getInstance().playQueue.playMode == 4) {
                    modeButton.setImageResource(R.drawable.gz);
                    PlaybackController.getInstance().setPlayMode(3);
                    modeTextView.setText("列表循环");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering in onDetachedFromWindow pairs with this call, so events reach the view
        // only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDownload(DownloadCompleteEvent event) {
        // A finishing activity skips the refresh, and each handler below follows the same rule.
        if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void showAudio(AudioChangedEvent event) {
        if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void pauseAudio(PlayPausedEvent event) {
        if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAudioResume(PlayResumedEvent event) {
        if (!activity.isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }
}
