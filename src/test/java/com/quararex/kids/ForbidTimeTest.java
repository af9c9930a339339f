/*
 * Checks the nap-window editor. A start that falls after the end is refused with a toast, and the
 * stored window stays unchanged. A valid start and end are saved to the profile store, and back
 * hands result code 101 to the screen that opened it. pick opens a row's number picker, fires its
 * value-change listener with the chosen index, then confirms with R.id.lc.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.quararex.kids.main.learning.KidsForbidTimeActivity;
import com.quararex.kids.main.learning.KidsSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProfileStore;

@RunWith(RobolectricTestRunner.class)
public class ForbidTimeTest extends AppWithStubs {

    private static void pick(KidsForbidTimeActivity screen, int row, int index) {
        screen.findViewById(row).performClick();
        NumberPicker picker = screen.findViewById(R.id.h8);
        // Robolectric's shadow gives access to the listener, so the index is delivered without
        // setting the picker's value. The old value passed is the picker's current one.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), index);
        screen.findViewById(R.id.lc).performClick();
    }

    @Test
    public void aNapThatStartsAfterItEndsIsRefusedAndTheWindowsGoBackToThePlayer() throws Exception {
        KidsSettingsActivity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.mu).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // R.id.mu on the settings screen starts the editor. The recorded intent is launched by
        // hand.
        KidsForbidTimeActivity screen = AppRun.launch(KidsForbidTimeActivity.class, intent);

        ((CheckBox) screen.findViewById(R.id.b3)).setChecked(true);
        // Index 6 on the start row falls after the stored end. It is refused, and the stored
        // window still begins at 12:30.
        pick(screen, R.id.g5, 6);
        assertEquals("起床时间不能早于睡觉时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ProfileStore.getNoonTime().contains("\"name\":\"12:30\""));
        // Index 2 on the start row and index 4 on the end row give 12:30 to 14:30. In the stored
        // JSON the start is the name field and the end is the path field.
        pick(screen, R.id.g5, 2);
        pick(screen, R.id.g7, 4);
        assertTrue(ProfileStore.getNoonTime(), ProfileStore.getNoonTime().contains("\"name\":\"12:30\",\"path\":\"14:30\""));

        screen.onBackPressed();
        assertEquals(101, shadowOf(screen).getResultCode());
    }
}
