/*
 * Shows the image at the "url" extra full screen and lets the user set it as the system wallpaper
 * or back out. Glide loads the URL once into the preview, and again as a bitmap when Save is
 * pressed. That bitmap goes to WallpaperManager. On success the user is told, the fullscreen ad
 * helper in Utils is called, the launcher is started and the activity finishes. Cancel only
 * finishes.
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ch.calteria.lawnchair.Launcher;
import ch.calteria.lawnchair.personal.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.marvelstudio.blackpanther.R;

import java.io.IOException;

public class PreviewWallpaperActivity extends AppCompatActivity {

    private ImageView imgBG;
    private LinearLayout btnSave;
    private LinearLayout btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the preview covers the status bar
        // area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_wallpaper);
        initView();
        final String url = getIntent().getStringExtra("url");
        Glide.with(this).load(url).into(imgBG);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getApplicationContext());
                // Save loads the URL again as a Bitmap instead of reading the ImageView. The
                // wallpaper is set only once Glide delivers that bitmap in onResourceReady.
                Glide.with(PreviewWallpaperActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            myWallpaperManager.setBitmap(resource);
                            Toast.makeText(PreviewWallpaperActivity.this, "Set wallpaper successfully", Toast.LENGTH_SHORT).show();
                            // Calls the Utils ad helper with true, then starts the launcher and
                            // closes this screen.
                            Utils.xyz_openFullscreenAdActivity(PreviewWallpaperActivity.this, true);
                            startActivity(new Intent(getApplicationContext(), Launcher.class));
                            finish();
                        } catch (IOException e) {
                            // On IOException the user is told, and the screen stays open.
                            e.printStackTrace();
                            Toast.makeText(PreviewWallpaperActivity.this, "Can't set wallpaper", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        imgBG = findViewById(R.id.imgBG);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
