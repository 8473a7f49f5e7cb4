/*
 * Robolectric tests for the help screen and the more-apps screen. Each test first resets the
 * shared Utils state and then builds an activity. For the more-apps screen, the test sets
 * Utils.response to a raw reply before the build, and moreApps idles the main looper so the parsed
 * list or the error is on screen before any assertion runs. redSnackbar finds the snackbar in the
 * coordinator layout, checks that its background is the light red colour and returns its text,
 * which is how failure and unreadable replies are checked.
 */
package com.xx.video.downloader.player;

import static com.xx.video.downloader.player.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.downloader.player.activity.HelpActivity;
import com.xx.video.downloader.player.activity.MoreAppActivity;
import com.xx.video.downloader.player.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6 help, J7 more apps. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndMoreAppsTest {
    @Before
    public void setUp() {
        // Utils fields are static and outlive a test, so they are reset here to keep one test's
        // values from leaking into the next.
        AppTestSupport.resetUtils();
    }

    @Test
    public void helpShowsItsTextAndBackCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(AppTestSupport.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_text)));
        assertEquals(View.VISIBLE, help.findViewById(R.id.lyt_ad_view_1).getVisibility());
        help.findViewById(R.id.img_back).performClick();
        assertTrue(help.isFinishing());
    }

    private MoreAppActivity moreApps(String response) {
        // Set before the build so the activity already sees this reply while it starts up.
        Utils.response = response;
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        // Runs the tasks posted to the main thread, so the reply has been handled before the
        // caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The text of the snackbar shown on the screen, after checking it is the red one. */
    private String redSnackbar(MoreAppActivity activity) {
        CoordinatorLayout root = activity.findViewById(R.id.coordinatorLayout);
        // The snackbar view is taken as the newest child, added after the layout's own children.
        View bar = root.getChildAt(root.getChildCount() - 1);
        assertEquals(activity.getResources().getColor(R.color.snack_light_red), ((ColorDrawable) bar.getBackground()).getColor());
        return ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void listsTheConfiguredAppsAndOpensOne() {
        // Of the four entries, the one with an empty app_id and the one with an empty app_url are
        // expected to be dropped, leaving One and Four as rows 0 and 1.
        MoreAppActivity activity = moreApps("{\"code\":\"1\",\"msg\":\"ok\",\"appData\":["
                + "{\"app_id\":\"1\",\"app_name\":\"One\",\"app_icon\":\"\",\"app_url\":\"market://details?id=one\"},"
                + "{\"app_id\":\"\",\"app_name\":\"No id\",\"app_icon\":\"\",\"app_url\":\"market://details?id=x\"},"
                + "{\"app_id\":\"3\",\"app_name\":\"No url\",\"app_icon\":\"\",\"app_url\":\"\"},"
                + "{\"app_id\":\"4\",\"app_name\":\"Four\",\"app_icon\":\"\",\"app_url\":\"market://details?id=four\"}]}");
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows; without
        // it, getChildAt would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Four", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_app_name)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.lyt_app_list).performClick();
        // Tapping the row is expected to start a view of that entry's app_url.
        assertEquals("market://details?id=four", nextStarted().getDataString());
    }

    @Test
    public void emptyListShowsTheNotFoundText() {
        MoreAppActivity activity = moreApps("{\"code\":\"1\",\"msg\":\"ok\",\"appData\":[]}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_data_not_found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_recycler_view).getVisibility());
    }

    @Test
    public void failureCodeShowsTheServerMessage() {
        // A code of 0 shows the reply's msg in the red snackbar.
        assertEquals("Try later", redSnackbar(moreApps("{\"code\":\"0\",\"msg\":\"Try later\"}")));
    }

    @Test
    public void unreadableResponseShowsTheServerError() {
        // A reply that isn't JSON falls back to the server_error_msg string.
        MoreAppActivity activity = moreApps("not json");
        assertEquals(activity.getString(R.string.server_error_msg), redSnackbar(activity));
    }
}
