/*
 * Drives the bulletin board end to end. Before each test the REST stub is started on the sample
 * data. Tests open the launcher, then the FragmentLaunch it starts, and wait on the main looper
 * until the first page fills the list. From there they check row rendering and a screenshot, taps
 * into the detail, image viewer and browser screens, paging to the end hint, reloading after a
 * new-post event, and the empty and failure states. Every activity opened is recorded, and
 * tearDown destroys each one before stopping the stub. Bulletin.wrap's choice of content and embed
 * views is also checked on its own, from parsed JSON.
 */
package com.taltevo.android.forum.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.app.LauncherActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.BrowserActivity;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.stubs.RestServerStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BulletinBoardTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller created by open(), so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private RestServerStub stub;

    @Before
    public void setUp() throws Exception {
        // Points server_url, community 1 and forum 10 at a fresh stub before each test.
        stub = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        stub.stop();
    }

    /**
     * Native graphics mode is needed so the decor view can be drawn into a real bitmap at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsTheFirstPageOfBulletins() throws Exception {
        FragmentLaunch board = openBoard();
        ListView list = board.findViewById(R.id.list_shots);
        // Expected row order for the sample data. Post 103 comes before 102, so the rows are not
        // sorted by id.
        long[] ids = {101, 103, 102, 104, 105, 106, 107, 108};
        String hint = "当前版本暂不支持该内容";
        // One entry per row. "=" means the row shows the post's own content, empty means it shows
        // no content view, and hint is the text shown for content this version cannot render.
        String[] contents = {"=", "", "=", "", hint, hint, "=", "="};
        for (int i = 0; i < ids.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            PostDTO post = ((Bulletin) list.getItemAtPosition(i)).getPostDTO();
            String title = texts(row.findViewById(R.id.tv_title));
            String time = texts(row.findViewById(R.id.tv_time));
            String views = texts(row.findViewById(R.id.tv_views_count));
            String content = texts(row.findViewById(R.id.layout_content));
            // Printed so the rendered rows can be read in the test output.
            System.out.println(title + " | " + time + " | " + views + " | " + content);
            assertEquals(ids[i], (long) post.getId());
            // Posts with flag 1 get a prefix before the subject. The unboxing assumes the sample
            // data sets the flag on every post.
            assertEquals((post.getAssignedFlag() == 1 ? "推荐 " : "") + post.getSubject(), title);
            assertEquals(DateUtils.formatTimeForComment(post.getCreateTime().getTime(), app), time);
            // View counts above 1000 are capped: 1500 shows as 1000+, while 1000 shows as 1000.
            assertEquals(post.getViewCount() > 1000 ? "1000+" : "" + post.getViewCount(), views);
            assertEquals("=".equals(contents[i]) ? post.getContent() : contents[i], content);
            // Only row 7, post 108, shows an embed, and that embed is the link title.
            assertEquals(i == 7 ? "线上缴费步骤" : "", texts(row.findViewById(R.id.layout_embed)));
        }

        // Lays the decor view out at its current size and saves it as a PNG under target for a
        // visual check. Nothing asserts on the image.
        View screen = board.getWindow().getDecorView();
        int w = screen.getWidth(), h = screen.getHeight();
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/bulletin-board.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tappingRowsOpensTheirDetail() throws Exception {
        FragmentLaunch board = openBoard();
        // Position 2 is post 102, whose detail has no poster and shows two images.
        FragmentLaunch detail = tap(board, 2);
        assertEquals("绿化带修整完成", texts(detail.findViewById(R.id.tv_detail_subject)));
        assertFalse(texts(detail.findViewById(R.id.tv_detail_time)).isEmpty());
        assertEquals(View.GONE, detail.findViewById(R.id.img_detail_poster).getVisibility());
        assertEquals("东区绿化带已修整完毕，附现场照片，感谢各位业主的理解与配合。", texts(detail.findViewById(R.id.tv_content_text)));
        ViewGroup images = detail.findViewById(R.id.layout_img);
        // Tapping the second image opens the viewer at image 2 of 2.
        images.getChildAt(1).performClick();
        assertEquals("2/2", open(ImageViewerActivity.class, shadowOf(detail).getNextStartedActivity()).getTitle().toString());

        // Row 1, post 103, does show the poster.
        assertEquals(View.VISIBLE, tap(board, 1).findViewById(R.id.img_detail_poster).getVisibility());

        detail = tap(board, 7);
        assertEquals("线上缴费步骤", texts(detail.findViewById(R.id.layout_detail_embed)));
        // Tapping the embedded link of row 7 starts BrowserActivity with the link address in the
        // url extra.
        detail.findViewById(R.id.layout_link).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/guide/payment", browser.getStringExtra("url"));
    }

    @Test
    public void wrapPicksContentAndEmbedTypes() {
        // Shared prefix for a post with text content and one attachment, whose type each case
        // fills in.
        String t = "{content:'t',attachments:[{contentType:";
        // Each case has the form json=content/embed. Text with an image attachment gives TXT_IMG,
        // and mediaDisplayFlag 0 turns that into TXT. Empty or blank content gives NONE, and so
        // does a text-type attachment. Video and unknown attachment types give UNSUPPORT. For the
        // embed, embeddedAppId 21 gives LINK, or LINKCREATE when embeddedJson says 'create'. Any
        // other non-zero id gives UNSUPPORT, and 0 gives NONE.
        String[] cases = {
                "{}=NONE/NONE",
                "{content:' '}=NONE/NONE",
                "{content:'t'}=TXT/NONE",
                t + "'image'}]}=TXT_IMG/NONE",
                "{content:'',attachments:[{contentType:'image'}]}=NONE/NONE",
                t + "'image'}],mediaDisplayFlag:0}=TXT/NONE",
                t + "'image'}],embeddedAppId:3}=TXT/UNSUPPORT",
                t + "'text'}]}=NONE/NONE",
                t + "'video'}]}=UNSUPPORT/NONE",
                t + "'vote'}]}=UNSUPPORT/NONE",
                "{embeddedAppId:0}=NONE/NONE",
                "{embeddedAppId:21,embeddedJson:\"{contentType:'link'}\"}=NONE/LINK",
                "{embeddedAppId:21,embeddedJson:\"{contentType:'create'}\"}=NONE/LINKCREATE",
                "{embeddedAppId:21}=NONE/LINK",
                "{embeddedAppId:5}=NONE/UNSUPPORT",
        };
        for (String c : cases) {
            // None of the JSON here contains '=', so io always has exactly two parts.
            String[] io = c.split("=");
            // Gson's fromJson(String) reads leniently, which accepts the unquoted keys and single
            // quotes used here.
            Bulletin b = Bulletin.wrap(GsonHelper.fromJson(io[0], PostDTO.class));
            // The whole case string is the failure message, so a failure names the case that
            // broke.
            assertEquals(c, io[1], BulletinContentViewType.fromCode(b.getContentViewType()) + "/"
                    + BulletinEmbedViewType.fromCode(b.getEmbedViewType()));
        }
    }

    @Test
    public void scrollingToTheEndPagesUntilTheEndHint() throws Exception {
        FragmentLaunch board = openBoard();
        ListView list = board.findViewById(R.id.list_shots);
        // Simulates a touch scroll that reaches the last row, which loads the next page.
        drag(list);
        // The second page adds 4 posts, giving 12 posts plus the footer.
        waitLoaded(board, 12);
        View footer = board.findViewById(R.id.layout_footer_body);
        assertEquals("已经到底了", texts(footer));
        // Dragging again at the end must not load more. After idling, the list still holds 12 rows
        // plus the footer.
        drag(list);
        assertEquals("已经到底了", texts(footer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list.getCount());
        // Clicking the footer row starts no activity.
        list.performItemClick(footer, 12, list.getItemIdAtPosition(12));
        assertNull(shadowOf(board).getNextStartedActivity());

        // A NewPostEvent reloads from the first page, bringing the list back to 8 rows.
        EventBus.getDefault().post(new NewPostEvent());
        waitLoaded(board, 8);
    }

    @Test
    public void emptyAndErrorStates() throws Exception {
        FragmentLaunch board = openBoard();
        // Takes the SwipeRefreshLayout's private listener so refreshes can be fired directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(board.findViewById(R.id.swipe_refresh_layout), "mListener");
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            // The body "{errorCode:500}" is exactly 15 bytes, so the declared length matches and
            // the client gets a complete, parseable error answer.
            ex.sendResponseHeaders(200, 15);
            ex.getResponseBody().write("{errorCode:500}".getBytes());
            ex.close();
        });
        refusing.start();
        LocalPreferences.saveString(app, "server_url", "http://127.0.0.1:" + refusing.getAddress().getPort());
        pull.onRefresh();
        // A non-success errorCode shows the failure text.
        waitState(board, "加载失败");
        refusing.stop(0);

        LocalPreferences.saveString(app, "server_url", stub.getBaseUrl());
        // With the stub back and community 3, the answer holds no posts, which shows the
        // empty-state text.
        LocalPreferences.saveLong(app, "current_community_id", 3);
        pull.onRefresh();
        waitState(board, "暂无公告");

        // Once the stub is stopped, the request fails at the network level and shows the same
        // failure text.
        stub.stop();
        pull.onRefresh();
        waitState(board, "加载失败");
    }

    @Test
    public void everyPageOfAQueryHasOneApiKey() {
        // The key ignores the page anchor but depends on the category, so every page of one query
        // shares one key.
        assertEquals(apiKey(1003L, null), apiKey(1003L, 108L));
        assertNotEquals(apiKey(1003L, null), apiKey(1001L, null));
    }

    private String apiKey(Long category, Long anchor) {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        cmd.setContentCategory(category);
        cmd.setPageAnchor(anchor);
        return new QueryTopicsByCategoryRequest(app, cmd).getApiKey();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * LauncherActivity forwards to FragmentLaunch, and the first page holds 8 posts.
     */
    private FragmentLaunch openBoard() throws Exception {
        Activity launcher = open(LauncherActivity.class, null);
        FragmentLaunch board = open(FragmentLaunch.class, shadowOf(launcher).getNextStartedActivity());
        waitLoaded(board, 8);
        return board;
    }

    private void waitLoaded(FragmentLaunch board, int rows) throws Exception {
        ListView list = board.findViewById(R.id.list_shots);
        // The count is rows + 1 because the list also counts the footer. A visible swipe layout
        // marks the loaded state, as opposed to loading, empty or error.
        TestSupport.idleUntil(() -> list.getCount() == rows + 1
                && board.findViewById(R.id.swipe_refresh_layout).getVisibility() == View.VISIBLE);
    }

    private void waitState(FragmentLaunch board, String message) throws Exception {
        // The empty and failure states both hide the swipe layout and put their message in
        // tv_progress_msg.
        TestSupport.idleUntil(() -> board.findViewById(R.id.swipe_refresh_layout).getVisibility() == View.GONE
                && message.equals(texts(board.findViewById(R.id.tv_progress_msg))));
    }

    private static void drag(ListView list) {
        // Calls the list's scroll listener directly: first the touch-scroll state, then a window
        // whose only visible item is the last one. With 9 items, for example, that is first
        // visible 8, 1 visible, 9 in total.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, list.getCount() - 1, 1, list.getCount());
    }

    private FragmentLaunch tap(FragmentLaunch board, int position) {
        // Advances the main looper by one second so pending delayed work runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = board.findViewById(R.id.list_shots);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // The tap starts a detail FragmentLaunch, which is opened here and recorded for teardown.
        return open(FragmentLaunch.class, shadowOf(board).getNextStartedActivity());
    }

    /**
     * Concatenates visible text depth-first. Hidden or gone views count as empty, so assertions
     * see only what the user sees. A layout holding a visible TextView "a" and a gone TextView
     * "b", for example, gives "a".
     */
    private static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
