/*
 * Tests JoinGroupByQRCodeService under Robolectric, with a local REST stub started before each
 * test and stopped after it. Each test goes through join, which starts the service through its
 * static starter, runs the captured intent in a built service, and waits for a condition the test
 * supplies. Assertions then read the started activities, the toasts, the group cache and the
 * requests that the shared Volley queue reported as queued. The listener is added in setUp and
 * removed in tearDown, so queued only holds requests made during the current test.
 */
package com.taltevo.android.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.taltevo.android.R;
import com.taltevo.android.TestSupport;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.stubs.RestServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQRCodeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each request added to the shared queue while the listener is registered. Only
     * REQUEST_QUEUED events are kept, so a request counts once however it later finishes.
     */
    private final List<Request<?>> queued = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener listener = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
    };
    private RestServerStub stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        RequestManager.getRequestQueue().addRequestEventListener(listener);
    }

    @After
    public void tearDown() {
        RequestManager.getRequestQueue().removeRequestEventListener(listener);
        stub.stop();
    }

    // starts the service as its callers do, then runs the started intent through IntentService's own worker
    private void join(long groupId, long inviterId, Callable<Boolean> outcome) throws Exception {
        JoinGroupByQRCodeService.startService(app, groupId, inviterId);
        Intent intent = shadowOf(app).getNextStartedService();
        // Checks that startService really targeted this service before the intent is replayed into
        // a built instance.
        assertEquals(JoinGroupByQRCodeService.class.getName(), intent.getComponent().getClassName());
        ServiceController<JoinGroupByQRCodeService> service =
                Robolectric.buildService(JoinGroupByQRCodeService.class, intent).create().startCommand(0, 1);
        // The service finishes its work later, so the caller's outcome is what marks the work as
        // done. The service is destroyed only after that, so a second join in the same test builds
        // a fresh one.
        TestSupport.idleUntil(outcome);
        service.destroy();
    }

    /**
     * Consumes the next started activity, because getNextStartedActivity removes it. It must be a
     * ConversationActivity for the group; target_id falls back to 0, so a missing extra only
     * passes if groupId is 0.
     */
    private Intent conversation(long groupId) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(groupId, next.getLongExtra("target_id", 0));
        return next;
    }

    /**
     * ShadowToast counts every toast shown in the test, so count is cumulative, and only the
     * latest toast's text is compared.
     */
    private void assertToasts(int count, int resId) {
        assertEquals(count, ShadowToast.shownToastCount());
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinOpensTheConversationTitledWithTheFetchedGroup() throws Exception {
        // Waits until group 1 is cached with memberStatus 3, the value the stub reports once the
        // current user is a member.
        join(1, 2002, () -> {
            GroupDTO group = GroupCacheSupport.getByGroupId(app, 1);
            return group != null && Byte.valueOf((byte) 3).equals(group.getMemberStatus());
        });
        // Two requests are queued: the join call, then the fetch of the group whose name titles
        // the conversation.
        assertEquals(2, queued.size());
        ActivityController<ConversationActivity> screen =
                Robolectric.buildActivity(ConversationActivity.class, conversation(1)).setup();
        assertEquals("业主交流群", screen.get().getTitle().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void refusedJoinOrServerDownToastsTheFailure() throws Exception {
        // The stub refuses this join, and the service reports the refusal as a toast.
        join(2, 2002, () -> ShadowToast.shownToastCount() == 1);
        assertToasts(1, R.string.ng_join_fail);
        // With the stub stopped, the second join, with a different inviter, cannot reach the
        // server. It waits for the second toast because the count carries over.
        stub.stop();
        join(2, 2004, () -> ShadowToast.shownToastCount() == 2);
        assertToasts(2, R.string.ng_join_fail);
        // Neither failure opened a screen or cached group 2.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(GroupCacheSupport.getByGroupId(app, 2));
    }

    @Test
    public void invalidIdOrActiveMemberSendsNoRequest() throws Exception {
        // Group id 0 is rejected with its own toast before anything reaches the queue.
        join(0, 2002, () -> ShadowToast.shownToastCount() == 1);
        assertToasts(1, R.string.toast_invalid_group);
        assertNull(shadowOf(app).getNextStartedActivity());
        // An already active member, status 3, in the cache should open the conversation without
        // asking the server.
        GroupDTO group = new GroupDTO();
        group.setId(3L);
        group.setMemberStatus((byte) 3);
        GroupCacheSupport.update(app, group);
        // peekNextStartedActivity leaves the intent queued, so conversation(3) can still take it
        // and check it.
        join(3, 2002, () -> shadowOf(app).peekNextStartedActivity() != null);
        conversation(3);
        // An empty list proves that neither the invalid id nor the cached member sent a request.
        assertTrue(queued.isEmpty());
    }
}
