/*
 * Base list adapter for cached items that adds a multi-select mode and deletion driven by EventBus
 * events. The constructor registers the adapter on the default bus, so each adapter receives every
 * SelectAllEvent and DeleteEvent and acts only when the event's cacheType matches its own. The
 * selection lives in selectedBeans, which the row checkboxes in bind and selectAll fill, and each
 * change posts a SelectionChangedEvent with the new count. Subclasses supply the row holder
 * through createCacheViewHolder and fill their own views in bindExtras, which bind calls last.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quararex.kids.R;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.CacheBean;

import java.io.File;
import java.util.HashSet;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class CacheAdapter extends ItemAdapter {
    public PageFragment host;
    /**
     * Chooses the deletion path and the events posted afterwards: 0 deletes every file of an album
     * entry, any other value deletes the single file at the play URL.
     */
    public int cacheType;
    /**
     * Only bind reads this, so after it changes the rows must be rebound before their checkboxes
     * appear or disappear.
     */
    public boolean selectionMode = false;
    public HashSet<CacheBean> selectedBeans = new HashSet<>();

    public CacheAdapter(PageFragment host, int cacheType) {
        super();
        this.host = host;
        this.cacheType = cacheType;
        this.pageSize = 50;
        EventBus.getDefault().register(this);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCacheViewHolder(parent, viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(SelectAllEvent event) {
        if (cacheType != event.cacheType) {
            return;
        }
        // Adds every loaded item, and the set ignores entries already present, so the posted count
        // is the number of distinct selected items.
        for(int i = 0; i < items.size(); i++) {
            CacheBean item = (CacheBean)items.get(i);
            selectedBeans.add(item);
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectionChangedEvent(selectedBeans.size()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(final DeleteEvent e) {
        if (cacheType != e.cacheType) {
            return;
        }
        // With nothing selected, no confirmation dialog is shown.
        if (selectedBeans.size() == 0) {
            return;
        }
        DialogHelper.showConfirmDialog(host.getActivity(),
                GarriRioApplication.getContext().getString(R.string.c_),
                null, new DialogHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The loop removes entries from items but never from selectedBeans itself,
                        // which is cleared only after the loop ends.
                        for (CacheBean bean : selectedBeans) {
                            // Type 0 caches whole albums made of several files, other types a single file
                            if (cacheType == 0) {
                                // Each successful removal shifts the next file down to index i,
                                // and i-- keeps the loop on it; with three files that all delete,
                                // the size goes 3, 2, 1, 0 while i is 0 at every check.
                                for(int i = 0; i < bean.getAlbumList().size(); i++) {
                                    File file = (File) bean.getAlbumList().get(i);
                                    boolean success = deleteFile(file);
                                    if (!success) {
                                        deleteFile(file);
                                    }
                                    if (success) {
                                        bean.getAlbumList().remove(file);
                                        i--;
                                    }
                                    // The album leaves the list only once all its files are gone,
                                    // so a single file that could not be deleted keeps it listed.
                                    if (bean.getAlbumList().size() == 0) {
                                        items.remove(bean);
                                    }
                                }
                            } else {
                                boolean success = deleteFile(new File(bean.getPlayUrl()));
                                if (!success) {
                                    success = deleteFile(new File(bean.getPlayUrl()));
                                }
                                // A file that still fails on the second attempt keeps its entry in
                                // the list, although its selection is cleared below.
                                if (success) {
                                    items.remove(bean);
                                }
                            }
                        }
                        selectedBeans.clear();
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new SelectionChangedEvent(
                                selectedBeans.size()));
                        // Posts a ToggleModeEvent for this type and, for types 0 and 1, also for
                        // the other of the two.
                        EventBus.getDefault().post(new ToggleModeEvent(cacheType));
                        if (cacheType == 0) {
                            EventBus.getDefault().post(new ToggleModeEvent(1));
                        } else if (cacheType == 1) {
                            EventBus.getDefault().post(new ToggleModeEvent(0));
                        }
                    }
        }, true);
    }

    /**
     * Returns the result of File.delete, and also returns false when delete throws, for example a
     * SecurityException.
     */
    static boolean deleteFile(File file) {
        try {
            return file.delete();
        } catch (Exception e) {

        }
        return false;
    }

    protected abstract CacheViewHolder createCacheViewHolder(ViewGroup parent, int viewType);

    public abstract class CacheViewHolder extends ItemViewHolder {
        public CheckBox checkBox;

        public CacheViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.ay);
        }

        @Override
        public final void bind(int position) {
            // Each bind creates a new listener over this position's bean, so a toggle always
            // updates the set for the row currently shown.
            final CacheBean bean = (CacheBean) items.get(position);

            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);

                // The listener set by an earlier bind, which holds that bind's bean, is dropped
                // before setChecked.
                checkBox.setOnCheckedChangeListener(null);
                if (selectedBeans.contains(bean)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedBeans.add(bean);
                        } else {
                            selectedBeans.remove(bean);
                        }
                        // Each toggle reports the new selection size, so the listener of this
                        // event sees 0 after the last box is cleared.
                        EventBus.getDefault().post(new SelectionChangedEvent(
                                selectedBeans.size()));
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Stores the position on the row view under R.id.jy before the subclass fills its own
            // views.
            itemView.setTag(R.id.jy, Integer.valueOf(position));
            bindExtras();
        }
        public abstract void bindExtras();
    }
}
