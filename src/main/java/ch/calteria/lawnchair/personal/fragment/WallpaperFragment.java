/*
 * Shows a three-column grid of wallpapers, fetched as a JSON array of strings. It also offers a
 * button that follows a server redirect to open either an installed app or the browser.
 * onCreateView wires the button, binds the grid, resets arrayList and starts a worker thread that
 * posts to Constant.urlwall. The reply reaches PostListener.OnSuccess, which moves to the main
 * thread, wraps each string as a ThemeModel background and builds a new adapter. The button runs
 * its own thread: it reads the Location header of the unfollowed redirect and takes a package name
 * from its "id" query parameter.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ch.calteria.lawnchair.personal.adapter.WallpaperAdapter;
import ch.calteria.lawnchair.personal.model.ThemeModel;
import ch.calteria.lawnchair.personal.util.Constant;
import ch.calteria.lawnchair.personal.util.Utils;

import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.marvelstudio.blackpanther.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class WallpaperFragment extends Fragment {
    private RecyclerView grData;
    private WallpaperAdapter adapter;
    /**
     * Replaced in onCreateView before the request starts. The listener reads this field when the
     * reply arrives, so it appends to that new list.
     */
    ArrayList<ThemeModel> arrayList;

    public WallpaperFragment() {
        arrayList=new ArrayList<>();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        Button btnMoreWallpaper= view.findViewById(R.id.btnMoreWallpaper);
        btnMoreWallpaper.setOnClickListener(view1 -> {
            // Taken at the tap, so the answer can still be acted on after the user leaves.
            final Context context = view1.getContext();
            // The redirect lookup is network access, so it runs off the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlStr = Constant.domain + "/redirect.php?a=wallpaper";
                        HttpURLConnection connection =
                                (HttpURLConnection) new URL(urlStr).openConnection();
                        // With redirects not followed, the response of redirect.php itself is
                        // kept, and its Location header names the target. Asking for the header is
                        // what sends the request.
                        connection.setInstanceFollowRedirects(false);

                        String targetUrl = connection.getHeaderField("Location");
                        connection.disconnect();
                        Map<?, ?> param =
                                Utils.getQueryMap(new URL(targetUrl).toString());

                        // The "id" query parameter of the redirect target is used as a package
                        // name. The app is launched if installed (and launchable); otherwise the
                        // redirect URL opens in the browser.
                        String id = (String) param.get("id");
                        if (Utils.isAppInstalled(context, id)) {
                            Intent intent = context.getPackageManager()
                                    .getLaunchIntentForPackage(id);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        } else {
                            // The browser is given the redirect.php address, not the resolved
                            // target.
                            Utils.openDefaultBrowser(context, urlStr);
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();

        });
        initView(view);
        PostListener postListener = new PostListener() {
            @Override
            public void OnSuccess(String result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for(int i=0;i<jsonArray.length();i++){
                                ThemeModel themeModel =new ThemeModel();
                                // Each array element becomes the background of one model; a reply
                                // of three strings gives three tiles.
                                themeModel.setBackground(jsonArray.getString(i));
                                arrayList.add(themeModel);
                            }
                            // The adapter and grid are built anew for each reply, over the full
                            // list.
                            adapter = new WallpaperAdapter(getContext(), arrayList);
                            adapter.notifyDataSetChanged();
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return 1;
                                }
                            });
                            grData.setLayoutManager(manager);
                            grData.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        };
        arrayList=new ArrayList<>();
        // onCreateView already runs on the main thread, so runOnUiThread runs this block at once.
        // The request itself goes to a new thread, because Android does not allow network access
        // on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestCallback callback = new RequestCallback() {
                            @Override
                            public void onCompleted(String result) {
                                postListener.OnSuccess( result);
                            }

                            @Override
                            public void onFailed() {

                            }
                        };
                        NetworkUtils.postEncryptedContent(Constant.urlwall, null, callback);
                    }
                });
                thread1.start();

            }
        });
        return view;
    }

    private void initView(View view) {
        grData =view.findViewById(R.id.grData);


    }

    /**
     * Carries a successful reply from the request callback to the code that fills the grid.
     */
    interface PostListener {
        void OnSuccess(String result);

    }
}
