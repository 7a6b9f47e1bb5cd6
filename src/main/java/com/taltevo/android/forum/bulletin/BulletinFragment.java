/*
 * Shows a paged, pull-to-refresh list of published community bulletins. Each page is requested
 * over REST, while the rows themselves come from a CursorLoader over the post cache, filtered by
 * the api key of the same kind of query. A cache change notice restarts that loader, and the
 * adapter's data set observer picks between the empty and loaded states. Paging state lives in
 * pageAnchor and hasNext, and the loading footer's state works as the lock: loadData only sends
 * while the footer is Idle. First view creation, pull-to-refresh and a new-post event all go
 * through loadFirstPageAndScrollToTop, which resets the anchor before loading.
 */
package com.taltevo.android.forum.bulletin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.nirvana.base.Progress;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.TopicPublishStatus;
import com.taltevo.rest.visibility.VisibleRegionType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公告
 */
public class BulletinFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ChangeNotifier.ContentListener, RestCallback {
    private static final String TAG = BulletinFragment.class.getName();

    /**
     * Starts this fragment inside the generic FragmentLaunch host activity, which is told which
     * fragment to create by its class name under KEY_FRAGMENT_NAME.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, BulletinFragment.class.getName());
        context.startActivity(intent);
    }

    private ListView listView;
    private FrameLayout layoutContainer;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BulletinAdapter adapter;
    private LoadingFooter loadingFooter;
    private Progress progress;
    private ChangeNotifier observer;

    private long forumId = ForumHelper.getDefaultForumId();
    private long regionId = EntityHelper.getCurrentCommunityId();  //小区id
    private Long contentCategory = 1003L;  //帖子内容类型，为0时查所有
    /**
     * Like contentCategory, a value of zero keeps the action category off the query command.
     */
    private Long actionCategory = 0L;
    private byte regionType = VisibleRegionType.COMMUNITY.getCode();  //region范围
    private String entityTag;

    private Long pageAnchor = null;    //向下分页锚点，为空时，查第一页
    /**
     * Replaced from every successful response, and reset to true whenever the first page is
     * reloaded.
     */
    private boolean hasNext = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parseArgument only sets the screen title, so the query fields keep their initial values.
        parseArgument();
        View contentView = inflater.inflate(R.layout.fragment_bulletin, container, false);
        listView = (ListView) contentView.findViewById(R.id.list_shots);
        listView.setOnScrollListener(this);
        layoutContainer = (FrameLayout) contentView.findViewById(R.id.layout_container);

        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        progress = new Progress(getContext(), new Progress.Callback() {

            @Override
            public void todoAfterEmpty() {
            }

            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }
        });
        // The progress overlay covers the container and the refresh layout, and it stays in the
        // loading state until emptyCheck or onRestError switches it.
        progress.attach(layoutContainer, mSwipeRefreshLayout);
        progress.loading();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BulletinAdapter(getActivity(), listView);
        // Registered so that every cursor swap in the adapter runs emptyCheck, which moves the
        // overlay to empty or success.
        adapter.registerDataSetObserver(dataSetObserver);

        loadingFooter = new LoadingFooter(getActivity());
        loadingFooter.setTheEndHint("已经到底了");
        loadingFooter.setLayoutMsgBackgroundColor(R.color.activity_bg);
        loadingFooter.showMsgLine(true);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added afterwards.
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(mOnMildItemClickListener);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loader id 0 must match the id that onContentDirty restarts.
        getLoaderManager().initLoader(0, null, this);

        // Watches the post cache URI so that writes to the cache reach onContentDirty. It is
        // released in onDestroy.
        observer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

        EventBus.getDefault().register(this);

        // The first page is requested right away, while the loader above reads whatever the cache
        // already holds.
        loadFirstPageAndScrollToTop();
    }

    private void parseArgument() {
        setTitle(R.string.community_bulletin);
    }

    private void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        // Forcing the footer to Idle lets the guard in loadData pass even after an earlier TheEnd
        // or Error state. Clearing the anchor makes the command ask for the first page.
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNext = true;
        loadData();
    }

    private void loadData() {
        // The footer is Loading while a request runs (see onRestStateChanged), TheEnd after the
        // last page and Error after a failure. In all three cases no new request is sent.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        QueryTopicsByCategoryRequest request = getRequest();
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Builds the command from the current fields, so a call after a response carries the new
     * pageAnchor. generateApiKey builds one as well, only to read its api key.
     */
    private QueryTopicsByCategoryRequest getRequest() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        // With contentCategory set to 1003 this filter is always sent, while actionCategory at 0
        // is left out.
        if (0 != contentCategory) {
            cmd.setContentCategory(contentCategory);
        }
        if (0 != actionCategory) {
            cmd.setActionCategory(actionCategory);
        }
        // The community id is read again on each build rather than taken from regionId.
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(entityTag);
        cmd.setForumId(forumId);
        // Eight topics are requested per page.
        cmd.setPageSize(8);
        cmd.setPublishStatus(TopicPublishStatus.PUBLISHED.getCode());
        return new QueryTopicsByCategoryRequest(getActivity(), cmd);
    }

    private String generateApiKey() {
        return getRequest().getApiKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null check and reset keep a second onDestroy from unregistering the notifier twice.
        if (observer != null) {
            observer.unregister();
            observer = null;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because the reload touches the list view and the footer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        loadFirstPageAndScrollToTop();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // getLoaderManager needs the fragment to be attached, so change notices that arrive after
        // detaching are dropped.
        if (!isAdded()) {
            return;
        }
        if (uri == CacheProvider.CacheUri.CONTENT_POST) {
            getLoaderManager().restartLoader(0, null, this); // contents changed, reload
        }
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            //处理详情页面的逻辑
            Bulletin bulletin = (Bulletin) listView.getItemAtPosition(position);
            if (bulletin == null) {   // the loading footer row holds no bulletin
                return;
            }
            // Opens the detail page with the post carried by the tapped bulletin row.
            BulletinHelper.gotoDetail(getActivity(), bulletin.getPostDTO());
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String apiKey = generateApiKey();
        // Limits the cursor to cache rows stored under this query's api key. The key is placed
        // inside the quoted clause, and no selection arguments are used.
        String where = "api_key = '" + apiKey + "'";
        ELog.d(TAG, "onCreateLoader, where = " + where);
        return new CursorLoader(
                getActivity(),
                CacheProvider.CacheUri.CONTENT_POST,
                PostCache.PROJECTION,
                where,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            // Swapping the cursor refreshes the list and, through the registered observer, runs
            // emptyCheck.
            adapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    /**
     * Stores the next anchor and hasNext from the finished request, so the next loadData fetches
     * the page after it. When the response holds no items, the cursor is cleared and emptyCheck
     * runs at once. The footer then goes to Idle for more paging or to TheEnd to stop it. Returns
     * true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mSwipeRefreshLayout.setRefreshing(false);

        hasNext = ((QueryTopicsByCategoryRequest) request).isHasNext();
        pageAnchor = ((QueryTopicsByCategoryRequest) request).getNextAnchor();

        if (((QueryTopicsByCategoryRequest) request).isEmpty()) {
            adapter.changeCursor(null);
            emptyCheck();
        }
        if (hasNext) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // An Error footer stops loadData from sending until a refresh resets the footer to Idle.
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        progress.error();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING puts the footer into Loading, which blocks both loadData and the scroll trigger.
        // QUIT and DONE put it back to Idle and stop the refresh spinner.
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /*
     * ListView Scroll Listener <Start>
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger drag sets the flag. A fling falls to the default branch and keeps the
        // value, so a drag that turns into a fling still counts as user scrolling until the list
        // comes to rest.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                break;
        }
    }

    private boolean isUserOperation;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page loads when the user has scrolled to the last row, nothing is loading, the
        // end has not been reached and the list holds real rows. For example, with 8 rows plus the
        // footer, totalItemCount is 9, and first visible 3 with 6 visible gives 9 >= 9, so a load
        // starts. A total equal to header plus footer count means only the footer is shown, so no
        // load starts.
        if (isUserOperation
                && loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadData();
        }
    }
    /*
     * ListView Scroll Listener <End>
     */
    /**
     * 空值检测
     */
    private void emptyCheck() {

        if (isFinishing()) {
            return;
        }

        // While a request is running the check is skipped, so an empty cursor from before the
        // first response does not show the empty state too early.
        if (loadingFooter.getState() == LoadingFooter.State.Loading) {    // ignored
            return;
        }

        if (adapter.getCount() == 0) {
            // An adapter with no rows shows the empty state with its message. Any row switches the
            // overlay to success.
            progress.loadingSuccessButEmpty(-1, "暂无公告", null);
        } else {
            progress.loadingSuccess();
        }
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every data change, including cursor swaps from the loader, re-evaluates the empty
            // state.
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };
}
