/*
 * Shows a confirmation screen before the current account is removed, with a warning text, a
 * checkbox that must be ticked, and confirm and cancel buttons. Ticking the box restyles the
 * confirm button and attaches this activity as its click listener. Confirm then sets result code
 * 100 and finishes. Cancel finishes without setting a result.
 */
package com.quararex.kids.main.learning;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.activity.KidsAppActionBarActivity;
import com.wifi.openapi.data.WKData;

public class KidsAccountSafeActivity extends KidsAppActionBarActivity implements View.OnClickListener {

    TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        setTitle("删除当前帐号");
        findViewById(R.id.nf).getBackground().setAlpha(25);
        ((android.widget.TextView) findViewById(R.id.lh)).setText("删除当前用户后，您将无法再使用本账号和你添加或绑定的任何内容或信息。\n\n删除当前用户后，您账户的个人资料都将无法找回。\n\n" +
                "删除当前用户代表着您将放弃《儿歌优优》所提供的部分服务。\n\n删除当前用户并不代表本账号删除前账号行为和相关责任会得到豁免或减轻。\n");
        CheckBox checkview = findViewById(R.id.ay);
        confirmButton = findViewById(R.id.lf);
        TextView cancelButton = findViewById(R.id.lb);
        checkview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setConfirmEnabled(b);
                // The confirm button only reacts to clicks once the box is checked
                confirmButton.setOnClickListener(b ? KidsAccountSafeActivity.this : null);
            }
        });
        cancelButton.setOnClickListener(this);
        // Starts in the disabled look, and the confirm button has no click listener until the box
        // is checked.
        setConfirmEnabled(false);
        WKData.onEvent("enter_settings_account_safe");
    }

    /**
     * Only restyles, swapping the confirm button's text color and background between the enabled
     * and disabled pair. Whether it reacts to clicks is decided by the checkbox callback.
     */
    final void setConfirmEnabled(boolean enbale) {
        confirmButton.setTextColor(Color.parseColor(enbale ? "#FF7E00" : "#917A77"));
        confirmButton.setBackground(getResources().getDrawable(enbale ? R.drawable.bg : R.drawable.bf));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: confirm records result 100 and then falls through to the
            // same finish as cancel.
            case R.id.lf:
                setResult(100);
            case R.id.lb:
                finish();
                break;
        }
    }
}
