/*
 * A LinearLayout that shows a three-column grid of apps fetched from a paged remote endpoint, with
 * pull-to-refresh and load-on-scroll. The host must call onLoadUrl with an activity first, since
 * fetches post results through it and the install check uses its PackageManager. fetchPage sends
 * the request on a new thread. The UI-thread callback parses the response into AppItem objects,
 * skipping installed apps, and appends them to items. A new StoreAdapter is then bound over the
 * whole list. The page and canLoadMore fields, shared by the scroll listener, refresh and
 * callbacks, decide which page is asked for and whether scrolling may ask again.
 */
package com.renvitix.store.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvitix.store.AppResources;
import com.renvitix.store.adapter.StoreAdapter;
import com.renvitix.store.config.StoreConfig;
import com.renvitix.store.model.AppItem;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private Integer savedFirst = null;
    private Integer savedLast = null;
    private Integer savedTop = null;
    private Integer savedOffset = null;
    private Integer savedCount = null;
    private Map<String, Integer> savedPositions = new HashMap<>();
    Context context;
    LinearLayout errorLayout;
    SwipeRefreshLayout swipeRefresh;
    ArrayList<AppItem> items;
    /**
     * Built once per view from StoreConfig's static fields, so later changes to them do not reach
     * an existing view; fetchPage appends "&page=N&per_page=21" directly to it.
     */
    String baseUrl = StoreConfig.baseUrl + StoreConfig.urlSuffix;
    String extraParams = "";

    Activity activity;
    GridLayoutManager layoutManager;
    /**
     * Refreshed by the scroll listener; firstVisiblePosition is also reused to restore the scroll
     * position after the adapter is replaced.
     */
    int totalItemCount, visibleItemCount, firstVisiblePosition;

    /**
     * One-based page number. Scrolling increments it, refresh resets it to 1, and the fetch thread
     * reads it when it runs.
     */
    int page = 1;
    /**
     * Cleared when a scroll-triggered load starts. It is set again only after a non-empty data
     * array or a JSON error, so after an empty page or a network failure, scrolling requests
     * nothing more.
     */
    private boolean canLoadMore = true;

    public StoreView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(null);
    }

    public StoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    public StoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        inflater = LayoutInflater.from(context);
        init(attrs);
    }

    /**
     * {@link StoreView} <p /> This function is called to set the host activity and load the first page.
     * <br/>
     */

    public void onLoadUrl(Activity activity) {
        // Must precede any fetch, because the callbacks call activity.runOnUiThread and the
        // install check uses activity.
        this.activity = activity;
        onLoadData();
    }

    /**
     * {@link StoreView} <p /> This function is called to initialize views to load data.
     * <br/>
     */

    public void init(AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, which is why swipeRefresh can
        // be found without rootView.
        rootView = inflater.inflate(AppResources.LayoutRes.xyz_layout_store_view, this, true);
        recyclerView = rootView.findViewById(AppResources.IdRes.rcData);
        errorLayout = rootView.findViewById(AppResources.IdRes.layoutError);
        swipeRefresh = findViewById(AppResources.IdRes.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        items = new ArrayList<>();
        errorLayout.setVisibility(GONE);

        // Three columns, each item one span wide, so a page of 21 items fills exactly seven rows.
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked; upward or sideways movement never triggers a
                // load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (!canLoadMore) {
                        return;
                    }

                    // Example: 9 visible children starting at position 12 with 21 items gives 12 +
                    // 9 = 21 >= 21, so page 2 is requested.
                    if (visibleItemCount + firstVisiblePosition >= totalItemCount) {
                        // Cleared before the request so further scroll events cannot start a
                        // second fetch for the same page.
                        canLoadMore = false;
                        Toast.makeText(getContext(), "loading", Toast.LENGTH_SHORT).show();
                        page = page + 1;
                        fetchPage();
                    }
                }
            }
        });

    }

    /**
     * {@link StoreView} <p /> This function is called to Verify App is already installed or not.
     * <br/>
     */

    private boolean isAppInstalled(String packege) {
        // GET_ACTIVITIES is only the lookup flag; a NameNotFoundException is taken to mean the
        // package is not installed.
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packege, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * {@link StoreView} <p /> This function is called to refresh views.
     * <br/>
     */

    @Override
    public void onRefresh() {
        // The Handler binds to the looper of the thread running onRefresh, and the list is only
        // cleared after the 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The list starts over from page 1; pages loaded before the refresh are dropped
                // once the new response arrives.
                items = new ArrayList<>();
                page = 1;
                fetchPage();
                // The spinner is hidden as soon as the request thread starts, not when the
                // response arrives.
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);

    }

    /**
     * {@link StoreView} <p /> This function is called to fetch data from store.
     * <br/>
     */
    public void onLoadData() {
        fetchPage();
    }

    /**
     * The network call runs on a new thread, and both callbacks move their UI work onto the
     * activity's UI thread.
     */
    private void fetchPage() {
        final RequestCallback requestCallback = new RequestCallback() {
            public void onCompleted(final String response) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // "data" is read as a string and parsed again as an array; if the key
                            // is missing, getString throws and the catch block shows the error
                            // view.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // An empty array changes nothing in the view and leaves canLoadMore
                            // false.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AppItem item = new AppItem();

                                    JSONObject appItem = new JSONObject(jsonArray.get(i).toString());
                                    // A value is copied only when present and longer than one
                                    // character, so "" or "x" leaves the field null.
                                    if (appItem.optString("title", null) != null && appItem.getString("title").length() > 1)
                                        item.setTitle(appItem.getString("title"));
                                    if (appItem.optString("description", null) != null && appItem.getString("description").length() > 1)
                                        item.setDescription(appItem.getString("description"));
                                    if (appItem.optString("icon", null) != null && appItem.getString("icon").length() > 1)
                                        item.setIcon(appItem.getString("icon"));
                                    if (appItem.optString("banner", null) != null && appItem.getString("banner").length() > 1)
                                        item.setImage(appItem.getString("banner"));
                                    if (appItem.optString("package_name", null) != null && appItem.getString("package_name").length() > 1)
                                        item.setPackagename(appItem.getString("package_name"));
                                    if (appItem.optString("link", null) != null && appItem.getString("link").length() > 1)
                                        item.setLink(appItem.getString("link"));
                                    // Apps already on the device are skipped, so a page can add
                                    // fewer than 21 items.
                                    if (!isAppInstalled(item.getPackagename()))
                                        items.add(item);
                                }
                                // items holds every page loaded so far, so each new adapter is
                                // built over the whole accumulated list.
                                if (items != null && items.size() > 0) {
                                    recyclerView.setVisibility(VISIBLE);
                                    StoreAdapter adapter = new StoreAdapter(items, context);
                                    adapter.notifyDataSetChanged();

                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setNestedScrollingEnabled(false);
                                    // Setting a new adapter resets the scroll, so the grid returns
                                    // to the first position seen before the load.
                                    recyclerView.scrollToPosition(firstVisiblePosition);
                                } else
                                    errorLayout.setVisibility(VISIBLE);

                                canLoadMore = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable page shows the error view; scrolling may ask again.
                            errorLayout.setVisibility(VISIBLE);
                            canLoadMore = true;
                        }
                    }

                });
            }

            // A network failure hides the grid and shows the error view but leaves canLoadMore and
            // page unchanged.
            public void onFailed() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(GONE);
                            errorLayout.setVisibility(VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // page is read when this thread runs, e.g. page 2 produces baseUrl +
                // "&page=2&per_page=21".
                NetworkUtils.postEncryptedContent(baseUrl + "&page=" + page + "&per_page=21", null, requestCallback);
            }
        }).start();
    }
}
