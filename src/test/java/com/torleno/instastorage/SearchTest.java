/*
 * Exercises the search page against MediaApiServer. Tag, user and popular searches fill the
 * picture grid, and further pages come through the grid's scroll listener and the static
 * PictureListFragment.nextUrl. Refresh repeats the last request, and an empty search shows an
 * error and bumps the ad counter. The answers arrive on Volley's threads, so the tests wait with
 * await and quiet rather than a plain idle.
 */
package com.torleno.instastorage;

import static com.torleno.instastorage.Screens.await;
import static com.torleno.instastorage.Screens.grid;
import static com.torleno.instastorage.Screens.search;
import static com.torleno.instastorage.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.volley.NetworkDispatcher;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.torleno.instastorage.activity.InstastoreActivty;
import com.torleno.instastorage.commons.TContants;
import com.torleno.instastorage.fragment.ExportFragment;
import com.torleno.instastorage.fragment.PictureListFragment;
import com.torleno.instastorage.util.KeyboardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void tagSearchShowsTheTagsPicturesPageByPage() throws Exception {
        InstastoreActivty main = Screens.main();
        // A plain word searches a tag, and the six pictures of "sea" must arrive in this order.
        search(main, "sea", R.id.btnSearch);
        assertTrue(shown(main) instanceof PictureListFragment);
        await(() -> grid(main).size() == 6);
        assertEquals(Arrays.asList("teal.png", "purple.png", "yellow.png", "red.png", "green.png", "blue.png"), grid(main));
        GridView gridView = main.findViewById(R.id.gVPictureList);
        await(() -> ((ImageView) gridView.getChildAt(0)).getDrawable() != null);

        // The last page's answer (no next page) has come; a next page now is fetched only once,
        // however often the end is reached before it comes.
        quiet();
        // nextUrl is static, so setting it to the forest page makes that the page the next scroll
        // fetches.
        PictureListFragment.nextUrl = TContants.urlBeforeTag + "forest" + TContants.urlAfterTag;
        scrollToTheEnd(gridView);
        // Two scrolls happen before the answer. A second fetch would make the grid ten pictures,
        // not eight, since the forest page adds two.
        scrollToTheEnd(gridView);
        await(() -> grid(main).size() == 8);
        // This gives a duplicate answer time to arrive before the list is checked.
        quiet();
        assertEquals(Arrays.asList("teal.png", "purple.png", "yellow.png", "red.png", "green.png", "blue.png",
                "orange.png", "purple.png"), grid(main));
    }

    /** Lets the answers in flight arrive. */
    private static void quiet() throws InterruptedException {
        // Waits 300 ms of real time while the looper keeps running.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    private static void scrollToTheEnd(GridView grid) throws Exception {
        // The grid's scroll listener is private to AbsListView, so reflection reaches it.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        // onScroll with first 0 and visible equal to total reports the last cell as visible, the
        // state that asks for the next page. For example, 6 cells gives onScroll(grid, 0, 6, 6).
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
        ((AbsListView.OnScrollListener) listener.get(grid)).onScroll(grid, 0, count, count);
    }

    @Test
    public void keyboardShowsForTheFieldAndHidesWhenTheGridOpens() throws Exception {
        InstastoreActivty main = Screens.main();
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardUtils.show(main, (EditText) main.findViewById(R.id.etLabel));
        // Looper clock is run forward so any delayed work from KeyboardUtils.show has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        search(main, "sunset", R.id.btnSearch);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void emptySearchShowsTheErrorAndEveryThirdPressTheAd() throws Exception {
        InstastoreActivty main = Screens.main();
        // The search page keeps its own counter in "AdsCount1", apart from the full-screen page's
        // "AdsCount".
        SharedPreferences ads = main.getSharedPreferences("AdsCount1", 0);
        for (int expected : new int[] {1, 2, 0}) {
            search(main, "", R.id.btnSearch);
            assertEquals(expected, ads.getInt("count", -1));
        }
        assertTrue(Screens.shows(main, main.getString(R.string.empty_tag_and_username_error)));
        // An empty search stays on the search page.
        assertTrue(shown(main) instanceof ExportFragment);
    }

    @Test
    public void userSearchShowsTheFirstMatchingUsersPictures() throws Exception {
        InstastoreActivty nobody = Screens.main();
        // A leading @ searches users, and no user matches "@nobody".
        search(nobody, "@nobody", R.id.btnSearch);
        // The dialog closing marks the answer's arrival, and the grid then stays empty.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid(nobody).size());

        // A next page left by another search is not fetched before this user's pictures come.
        PictureListFragment.nextUrl = TContants.urlBeforeTag + "forest" + TContants.urlAfterTag;
        InstastoreActivty main = Screens.main();
        ((EditText) main.findViewById(R.id.etLabel)).setText("@anna");
        main.findViewById(R.id.btnSearch).performClick();
        // whichRequest is private, hence reflection. The loop below stops once the page shown is
        // the picture list in its "user" mode.
        Field which = PictureListFragment.class.getDeclaredField("whichRequest");
        which.setAccessible(true);
        while (!(shown(main) instanceof PictureListFragment)
                || !which.get(shown(main)).equals("user")) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the answer with the user's id
            // The 1 ms sleep lets Volley's threads deliver between tasks.
            Thread.sleep(1);
        }
        // Reaching the end now must not fetch the forest page left in nextUrl, so the grid ends
        // with the user's four pictures only.
        scrollToTheEnd(main.findViewById(R.id.gVPictureList));
        await(() -> grid(main).size() == 4);
        quiet();
        assertEquals(Arrays.asList("yellow.png", "red.png", "green.png", "blue.png"), grid(main));
    }

    @Test
    public void popularShowsThePopularPictures() throws Exception {
        InstastoreActivty main = Screens.main();
        PictureListFragment.nextUrl = TContants.urlBeforeTag + "forest" + TContants.urlAfterTag; // left by a tag search
        // Popular ignores the text field, and its eight pictures must not be followed by the
        // forest page's.
        search(main, "", R.id.btnPopular);
        await(() -> grid(main).size() == 8);
        quiet();
        assertEquals(Arrays.asList("teal.png", "green.png", "purple.png", "orange.png", "blue.png", "pink.png", "red.png", "yellow.png"),
                grid(main));
    }

    @Test
    public void refreshRepeatsTheLastRequest() throws Exception {
        InstastoreActivty main = Screens.main();
        search(main, "sunset", R.id.btnSearch);
        await(() -> grid(main).size() == 2);
        GridView gridView = main.findViewById(R.id.gVPictureList);
        ListAdapter first = gridView.getAdapter();
        // Counts Volley's network threads, since each started RequestQueue runs its own. An equal
        // count afterwards shows that refresh reused AppController's queue.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        // SwipyRefreshLayout keeps its listener private, so reflection calls it as a pull from the
        // top would.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipyrefreshlayout)))
                .onRefresh(SwipyRefreshLayoutDirection.TOP);
        // A new adapter marks the repeated answer, and the pictures are the same two.
        await(() -> gridView.getAdapter() != first);
        assertEquals(Arrays.asList("teal.png", "red.png"), grid(main));
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
