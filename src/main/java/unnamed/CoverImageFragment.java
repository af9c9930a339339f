/*
 * Shows one picture: createView inflates R.layout.ca, then initView finds ImageView R.id.e5 in
 * that view and has Glide load the "pic" argument into it with a cross-fade.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quararex.kids.R;

/**
 * 显示照片的
 *
 */

public final class CoverImageFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater layoutInflater) {
        // With a null root, layout params set on the root element of the XML are not applied.
        return layoutInflater.inflate(R.layout.ca,null);
    }

    @Override
    public final void initView(View view, Bundle bundle) {

        ImageView mCoverImageView = view.findViewById(R.id.e5);

        // The "pic" argument is passed to load unchanged as an Object, whatever type the caller
        // stored.
        Object picPath = args.get("pic");

        ((DrawableRequestManager) Glide.with(this)).load(picPath).transition(DrawableTransitionOptions.withCrossFade()).into(mCoverImageView);

    }
}
