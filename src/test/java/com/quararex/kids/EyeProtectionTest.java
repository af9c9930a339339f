/*
 * Checks that three settings switches are written to preferences and that the eye-protection
 * overlay R.id.an follows the third switch. The first switch sets allow_4g and the second sets
 * audio_control. The overlay shows on the settings screen and on a search screen launched later.
 * Turning the third switch off hides it on the next search screen launched.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.kids.main.learning.KidsSettingsActivity;
import com.quararex.kids.search.KidsSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionTest extends AppWithStubs {

    @Test
    public void theSwitchesAreKeptAndEyeProtectionTintsOtherScreens() throws Exception {
        KidsSettingsActivity settings = SettingsTest.openSettings();
        ((CheckBox) settings.findViewById(R.id.az)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.b0)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.b1)).setChecked(true);
        // setChecked fires the checkbox listener synchronously, so the preferences are already
        // written when these reads run.
        assertEquals(true, PreferencesUtils.getBoolean("allow_4g", "allow"));
        assertEquals(true, PreferencesUtils.getBoolean("kids", "audio_control"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.an).getVisibility());

        KidsSearchActivity other = AppRun.launch(KidsSearchActivity.class, new Intent());
        assertEquals(View.VISIBLE, other.findViewById(R.id.an).getVisibility());
        ((CheckBox) settings.findViewById(R.id.b1)).setChecked(false);
        other = AppRun.launch(KidsSearchActivity.class, new Intent());
        assertEquals(View.GONE, other.findViewById(R.id.an).getVisibility());
    }
}
