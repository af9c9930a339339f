package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.model.VideoMainBean;

import java.util.List;

/**
 * Grid of header entries, each showing a cover image and the album name.
 */
public final class HeaderAdapter extends BaseRecyclerAdapter<VideoMainBean.ResBean.HeaderBean> {
    public HeaderAdapter(Context context, List<VideoMainBean.ResBean.HeaderBean> items) {
        super(context, items);
    }

    @Override
    public void bindItem(ViewCache viewCache, int position) {
        // A null items list leaves the row unbound.
        final VideoMainBean.ResBean.HeaderBean item = (VideoMainBean.ResBean.HeaderBean) (items != null ? items.get(position) : null);
        if (item != null) {
            final ImageView cover = (ImageView) viewCache.findView(R.id.e5);
            TextView textView = (TextView) viewCache.findView(R.id.kt);
            final ImageView playBg = (ImageView) viewCache.findView(R.id.eg);
            ((aho) tc.a((Activity) context)).b(item.getAlbumPic())
                    .c(new abn() {
                        // The vr overload shows playBg and hides the cover, and the Object
                        // overload does the reverse. Both return false.
                        @Override
                        public boolean a(vr e) {
                            playBg.setVisibility(View.VISIBLE);
                            cover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            playBg.setVisibility(View.GONE);
                            cover.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).b(new zk().b()).c().a(cover);
            textView.setText(item.getAlbumName());
        }
    }
}
