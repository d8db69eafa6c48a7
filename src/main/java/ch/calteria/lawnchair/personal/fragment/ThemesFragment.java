/*
 * Loads online themes page by page, fifteen per request, into a three-column grid that asks for
 * the next page when the user scrolls to its end. Each request runs on a new thread through
 * NetworkUtils.postEncryptedContent. Its callback switches to the main thread, turns each JSON
 * item into a ThemeModel, appends it to arrayList and rebuilds the adapter over the whole list.
 * The scroll listener and the callback share the page counter and the loading flag: the listener
 * clears the flag before asking for a page, and only a shown page sets it again, so only one page
 * is requested at a time. A failed or unparsable page shows the reconnect view, whose Retry button
 * asks for the same page again.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import ch.calteria.lawnchair.personal.activity.OfflineActivity;
import ch.calteria.lawnchair.personal.adapter.ThemeAdapter;
import ch.calteria.lawnchair.personal.model.ThemeModel;
import ch.calteria.lawnchair.personal.util.Constant;

import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.marvelstudio.blackpanther.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemesFragment extends Fragment {
    private RecyclerView recyclerView, rcData;
    private GridLayoutManager manager;
    /**
     * Holds every theme loaded so far across all pages; each successful page appends to it.
     */
    ArrayList<ThemeModel> arrayList;
    private ThemeAdapter adapter;
    private LinearLayout layout_reconnect;
    private Button btnRetry;
    private AVLoadingIndicatorView avi;
    private LinearLayout layout_load, btnTop, btnOffLine;
    /**
     * One-based number of the page the next request asks for; the worker thread reads it when it
     * builds the URL.
     */
    private int page = 1;
    /**
     * True while scrolling may request a new page. It is cleared when a request starts and set
     * again only after a non-empty page is shown. A failure or an empty page therefore stops
     * scrolling from requesting more until a Retry succeeds.
     */
    private boolean loading = true;

    /**
     * Written by the scroll listener; pastVisiblesItems is also read after a page loads to restore
     * the scroll position.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;


    public ThemesFragment() {
        // Required empty public constructor
        arrayList = new ArrayList<>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_themes, container, false);
        initView(view);
        // Reset so a rebuilt view starts empty and asks for the first page again.
        arrayList = new ArrayList<>();
        page = 1;
        loadData();
        // Opens the screen for locally stored themes; the online list is left as it is.
        btnOffLine.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), OfflineActivity.class);
            startActivity(intent);

        });
        return view;
    }

    private void initView(View view) {
        rcData = view.findViewById(R.id.rcData);
        btnTop = view.findViewById(R.id.btnTop);
        btnOffLine= view.findViewById(R.id.btnOffLine);
        avi = view.findViewById(R.id.avi);
        layout_reconnect = view.findViewById(R.id.layout_reconnect);
        layout_reconnect.setVisibility(View.GONE);
        btnRetry = view.findViewById(R.id.btnRetry);
        // Retry keeps the current page number, so after page 3 fails it asks for page 3 again.
        btnRetry.setOnClickListener(view1 -> {
            loadData();
        });
        layout_load = view.findViewById(R.id.layout_load);
        layout_load.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Each item spans one of three columns, giving three themes per row.
        manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only a downward scroll can reach the end of the list, so upward and horizontal
                // movement are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is on screen once the first visible position plus the visible
                        // child count reaches the item count. With 15 items, first visible
                        // position 9 and 6 children shown, 9 + 6 = 15 triggers page 2.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Clearing the flag first stops later scroll events from firing
                            // duplicate requests while this page is in flight.
                            loading = false;
                            Toast.makeText(getContext(), "loading", Toast.LENGTH_SHORT).show();
                            page++;
                            loadData();
                            // Do pagination.. i.e. fetch new data


                        }
                    }
                }
            }
        });
        layout_reconnect.setVisibility(View.GONE);
        avi.show();
    }

    private void loadData() {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onCompleted(String result) {
                // The callback arrives on the request thread, but views may only be changed on the
                // main thread. A fragment that has left the screen by then ignores the page.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If any item lacks a key, getString throws and the catch ends the
                            // whole page with the reconnect view. Models added before that point
                            // stay in arrayList and only appear once a later page succeeds.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // An empty data array changes nothing: the loading view stays as it is
                            // and the flag stays cleared.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = new JSONObject(jsonArray.get(i).toString());
                                    ThemeModel model = new ThemeModel();
                                    // A size is read as bytes and rounded to whole megabytes:
                                    // "5242880" gives 5.0 and so "5MB", and "1572864" gives 1.5,
                                    // which Math.round turns into "2MB". A value of one character
                                    // or less gets the fallback text instead.
                                    if (object.getString("size") != null && object.getString("size").length() > 1) {
                                        double megabytes = Double.parseDouble(object.getString("size")) / (1024 * 1024);
                                        model.setSize(String.valueOf(Math.round(megabytes)) + "MB");
                                    } else {
                                        model.setSize("Varies with device");
                                    }
                                    if (object.getString("title") != null) {
                                        model.setTitle(object.getString("title"));
                                    }
                                    if (object.getString("description") != null) {
                                        model.setContent(object.getString("description"));
                                    }
                                    // A download count of one character or less is replaced by the
                                    // fixed text "5M+".
                                    if (object.getString("download") != null && object.getString("download").length() > 1) {
                                        model.setDownload(object.getString("download"));
                                    } else {
                                        model.setDownload("5M+");
                                    }
                                    if (object.getString("rate") != null) {
                                        model.setRate(object.getString("rate"));
                                    }
                                    if (object.getString("price") != null) {
                                        model.setPrice(object.getString("price"));
                                    } else {
                                        model.setPrice(getString(R.string.free));
                                    }
                                    if (object.getString("package_name") != null) {
                                        model.setPackagename(object.getString("package_name"));
                                    } else {
                                        model.setPackagename(null);
                                    }
                                    if (object.getString("color") != null) {
                                        model.setColor(object.getString("color"));
                                    }
                                    if (object.getString("link") != null) {
                                        model.setLink(object.getString("link"));
                                    }
                                    if (object.getString("previews") != null) {
                                        model.setPreview(object.getString("previews"));
                                    }
                                    arrayList.add(model);
                                }
                                if (arrayList != null) {
                                    avi.hide();
                                    layout_load.setVisibility(View.GONE);
                                    // A page loaded after Retry must take the reconnect view away.
                                    layout_reconnect.setVisibility(View.GONE);
                                    // A new adapter over the whole list replaces the old one and
                                    // resets the grid. Scrolling to the first visible position
                                    // recorded when the page was requested keeps the user near
                                    // where they were.
                                    adapter = new ThemeAdapter(getContext(), arrayList);
                                    adapter.notifyDataSetChanged();

                                    recyclerView.setLayoutManager(manager);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setNestedScrollingEnabled(false);
                                    recyclerView.scrollToPosition(pastVisiblesItems);
                                    // Pagination is re-armed only now, after this page is on
                                    // screen.
                                    loading=true;
                                } else {
                                    layout_reconnect.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As on a failed request: Retry asks for this page again.
                            layout_load.setVisibility(View.GONE);
                            layout_reconnect.setVisibility(View.VISIBLE);
                        }

                    }
                });

            }

            @Override
            public void onFailed() {
                try {
                    // getActivity() returns null once the fragment is detached; the exception that
                    // follows is caught below, so a late failure is only logged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout_load.setVisibility(View.GONE);
                            layout_reconnect.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because Android does not allow network calls on the main
                // thread. The page value is read here, after the scroll listener or Retry has set
                // it.
                NetworkUtils.postEncryptedContent(Constant.urlTheme + "&page=" + page + "&per_page=15", null, callback);
            }
        });
        thread.start();
    }
}
