/*
 * Shows a PlayQueueView for the given audio list as a dialog that fills the screen. Where the
 * platform allows it, the content is drawn behind a transparent status bar. Touching outside,
 * pressing back, or tapping the R.id.n2 view in the queue layout dismisses it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quararex.kids.R;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import java.util.ArrayList;

public final class PlayQueueDialog extends Dialog {

    public PlayQueueDialog(Activity activity, ArrayList<AudioPlayBean> beanArrayList) {
        super(activity, R.style.mn);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        final PlayQueueView playQueueView = new PlayQueueView(activity, beanArrayList);
        setContentView(playQueueView);
        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // lay out behind a transparent status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Colour 0 is fully transparent.
            window.setStatusBarColor(0);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // This lookup works only after setContentView has attached the queue view that contains
        // the close view.
        findViewById(R.id.n2).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlayQueueDialog.this.dismiss();
            }
        });
    }
}
