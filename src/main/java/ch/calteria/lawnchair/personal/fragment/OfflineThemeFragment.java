/*
 * Shows the theme packs stored on the device in a three-column grid, once write access to external
 * storage is available. onCreateView resets the list and the ToolUtils helper and binds the views.
 * If the permission is already held, it loads the packs at once. Otherwise it starts a permission
 * flow: a grant records itself in Prefs, creates the Constant.dbPath folder and then loads.
 * loadThemes fills arrayList from the pack folders and shows either the grid or the status text,
 * depending on whether anything was found.
 */
package ch.calteria.lawnchair.personal.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ch.calteria.lawnchair.personal.adapter.ThemeOffLineAdapter;
import ch.calteria.lawnchair.personal.model.ThemeModel;
import ch.calteria.lawnchair.personal.util.Constant;
import ch.calteria.lawnchair.personal.util.ToolUtils;

import com.amqtech.permissions.helper.a.a_2;
import com.amqtech.permissions.helper.a.b_2;
import com.amqtech.permissions.helper.a.c_2;
import com.appsflyer.adx.utils.Prefs;
import com.marvelstudio.blackpanther.R;

import java.io.File;
import java.util.ArrayList;

public class OfflineThemeFragment extends Fragment {
    private RecyclerView rcData;
    private TextView tvStatus;
    /**
     * Filled only by loadThemes, one ThemeModel per pack folder that holds a config file.
     */
    ArrayList<ThemeModel> arrayList;
    private ToolUtils toolUtils;
    public OfflineThemeFragment() {
        arrayList =new ArrayList<>();
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is replaced each time the view is built, so a recreated view does not add the
        // same packs a second time.
        arrayList =new ArrayList<>();
        toolUtils =new ToolUtils(getContext());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_theme, container, false);
        initView(view);
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadThemes();
        } else {
            new c_2(getActivity())
                    .withAppName(getResources().getString(R.string.app_name))
                    .withPermission(new a_2(b_2.WRITE_EXTERNAL_STORAGE))
                    .withPermissionFlowCallback(new c_2.a_2() {
                        // Only a grant leads to loading; on denial the views keep their inflated
                        // state and only the toast explains why.
                        @Override
                        public void onPermissionGranted(a_2 permission) {
                            Prefs prefs = new Prefs(getContext());
                            prefs.setBoolean("isWriteStorage", true);
                            new ToolUtils(getContext()).CreateFolder(Constant.dbPath);
                            loadThemes();
                        }

                        @Override
                        public void onPermissionDenied(a_2 permission) {
                            Toast.makeText(getContext(),"We need WRITE_EXTERNAL_STORAGE permission to write themes data",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .launch();
        }
        return view;
    }
    /**
     * An entry directly under Constant.pathThemePack counts as a pack only if it holds
     * Constant.configfile. That file is parsed into a ThemeModel whose path is set to the pack
     * folder, not to the config file. If the root folder does not exist, nothing here changes the
     * views.
     */
    private void loadThemes() {
        String tar = Constant.pathThemePack;
        File file = new File(tar);
        if(file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null when the path cannot be listed as a directory; that case
            // shows the status text, just as an empty result does.
            if(files!=null) {
                for (int i = 0; i < files.length; i++) {
                    File configFile = new File(files[i].getPath() + "/" + Constant.configfile);
                    if(configFile.exists()) {
                        ThemeModel themeModel = toolUtils.readCionfigXml(configFile.getPath());
                        themeModel.setPath(files[i].getPath());
                        arrayList.add(themeModel);
                    }
                }
                ThemeOffLineAdapter adapter = new ThemeOffLineAdapter(getContext(), arrayList);
                adapter.notifyDataSetChanged();
                // Every position spans one of three columns, so packs fill rows of three; five
                // packs give one full row and a row of two.
                GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
                rcData.setLayoutManager(manager);
                rcData.setHasFixedSize(true);
                rcData.setAdapter(adapter);
                rcData.setNestedScrollingEnabled(false);
                // When no folder held a config file, the grid is hidden and the status text is
                // shown in its place.
                if(arrayList.size()==0){
                    rcData.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
            }else{
                rcData.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView(View view) {
        rcData =view.findViewById(R.id.rcData);
        tvStatus =view.findViewById(R.id.tvStatus);

    }

}
