/*
 * Drives the search screen, opened from the home screen's a4 view, and checks what its keyword
 * grids show and which result screens start. cells renders each adapter position of a grid and
 * reads its kt text. nextStarted pops the next started intent that Robolectric recorded. type
 * fills the lu field and clicks lt. Each started intent is consumed once, so a null check right
 * after a search proves that no second start was queued.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.kids.main.MainActivity;
import com.quararex.kids.search.KidsSearchActivity;
import com.quararex.kids.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppWithStubs {

    /**
     * Builds every cell through getView with no recycled view, so it reads the adapter's data in
     * adapter order, whatever the grid has laid out on screen.
     */
    private static List<String> cells(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) cell.findViewById(R.id.kt)).getText().toString());
        }
        return texts;
    }

    /**
     * Each call removes the intent it returns from Robolectric's queue, and null means nothing
     * further was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Asserts that the click started KidsSearchActivity, then launches it with that same intent so
     * its extras reach the new screen.
     */
    private static KidsSearchActivity openSearch(MainActivity home) throws Exception {
        home.findViewById(R.id.a4).performClick();
        Intent intent = nextStarted();
        assertEquals(KidsSearchActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.launch(KidsSearchActivity.class, intent);
    }

    private static void type(KidsSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.lu)).setText(text);
        search.findViewById(R.id.lt).performClick();
    }

    @Test
    public void historyIsNewestFirstAtMostSixAndHotKeywordsComeFromTheServer() throws Exception {
        MainActivity home = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        KidsSearchActivity search = openSearch(home);
        assertEquals(View.GONE, search.findViewById(R.id.n1).getVisibility());
        assertEquals("built-in keywords before the server answers", "汤姆走丢了", cells((GridView) search.findViewById(R.id.dl)).get(0));

        // Whitespace-only input starts nothing, so blank text counts as empty.
        type(search, "   ");
        assertEquals(null, nextStarted());
        // Eight searches with 三 twice: after 一 to 七 the six kept are 七 六 五 四 三 二, with 一 dropped
        // as oldest, and the repeated 三 moves to the front instead of appearing twice.
        for (String word : new String[]{"一", "二", "三", "四", "五", "六", "七", "三"}) {
            type(search, word);
            Thread.sleep(5);
            Intent result = nextStarted();
            assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(word, result.getStringExtra("keyword"));
        }
        assertEquals("[三, 七, 六, 五, 四, 二]", cells((GridView) search.findViewById(R.id.dm)).toString());

        EditText field = (EditText) search.findViewById(R.id.lu);
        field.setText("八");
        // A full down and up Enter pair must start exactly one search, and the null check after it
        // proves the up event does not start a second one.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("八", nextStarted().getStringExtra("keyword"));
        assertEquals("hardware Enter searches once", null, nextStarted());

        // On reopening, the first cell of dl has changed from the built-in 汤姆走丢了 to 小星星, the
        // server's first keyword.
        search = openSearch(home);
        assertEquals("小星星", cells((GridView) search.findViewById(R.id.dl)).get(0));
        assertNotNull(search.findViewById(R.id.dm));
    }
}
