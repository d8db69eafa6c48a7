/*
 * Shows a two-tab screen with a themes page and a wallpaper page in a ViewPager. onCreate finds
 * the views in initView, fills a ViewpagerAdapter with the two fragments and their titles, and
 * links the TabLayout to the pager so that tapping a tab and swiping stay in sync.
 */
package ch.calteria.lawnchair.personal.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import ch.calteria.lawnchair.personal.adapter.ViewpagerAdapter;
import ch.calteria.lawnchair.personal.fragment.ThemesFragment;
import ch.calteria.lawnchair.personal.fragment.WallpaperFragment;

import com.marvelstudio.blackpanther.R;

public class ThemeActivity extends AppCompatActivity {

    private ViewPager viewpager;

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        initView();
        ViewpagerAdapter adapter=new ViewpagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new ThemesFragment(),"theme");
        adapter.addFrag(new WallpaperFragment(),"wallpaper");
        viewpager.setAdapter(adapter);
        // A limit of 3 is larger than the two pages, so neither fragment is destroyed when the
        // user swipes between them.
        viewpager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewpager);

    }
    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);


    }
}
