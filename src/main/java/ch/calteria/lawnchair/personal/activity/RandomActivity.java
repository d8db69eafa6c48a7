/*
 * Sets a random downloaded image as the device wallpaper and then closes. onCreate reads the
 * screen size into width and height, and run() builds the image URL from it and fetches the bitmap
 * on a new thread. The wallpaper is applied and the result toasts are shown back on the UI thread,
 * and every outcome ends in finish().
 */
package ch.calteria.lawnchair.personal.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.appsflyer.adx.utils.NetworkUtils;

import java.io.IOException;

public class RandomActivity extends Activity {
    /** Where random images come from; "<width>x<height>" is appended. */
    public static String source = "https://source.unsplash.com/random/";
    /**
     * Fallback size; onCreate overwrites both values with the real display metrics before run()
     * builds the URL.
     */
    int width = 1080;
    int height = 1920;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this,"Loading random wallpaper",Toast.LENGTH_SHORT).show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        try {
            run();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
        // This runs right after the download thread has started, so the activity closes at once
        // while the thread keeps working and later posts its results back to it.
        finish();
    }

    void  run() throws IOException {
        // The screen size goes straight into the path: a 1080 by 1920 display gives source
        // followed by "1080x1920".
        String url =source+width+"x"+height;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network fetch runs on this worker thread, and a null result or any
                    // exception goes to the failure toast below.
                    final  Bitmap wallpaper = NetworkUtils.getBitmapFromUrl(url,null);
                    if (wallpaper != null){
                        // The wallpaper is set on the UI thread so that the toasts shown after it
                        // come from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(RandomActivity.this);
                                try {
                                    myWallpaperManager.setBitmap(wallpaper);
                                    Toast.makeText(RandomActivity.this,"Set wallpaper successfully!",Toast.LENGTH_SHORT).show();
                                    finish();
                                } catch (IOException e) {
                                    Toast.makeText(RandomActivity.this,"Can't set wallpaper",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    finish();
                                }

                            }
                        });
                    }else {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RandomActivity.this,"Can't set wallpaper",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RandomActivity.this,"Can't set wallpaper",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }


            }
        }).start();

    }


}
