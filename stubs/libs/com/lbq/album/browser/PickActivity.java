// Stand-in for the album browser library (com.lbq.album.browser), which no registry serves:
// an activity that offers camera or albums. With no camera or gallery app here, "camera" writes a
// plain solid-colour placeholder picture and "albums" takes up to max pictures from the DCIM folder.
package com.lbq.album.browser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lbq.album.browser.util.Img;
import com.lbq.album.browser.widget.Dialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PickActivity extends AppCompatActivity {

    private int max = 1;

    public abstract void onPickCamera(String path);

    public abstract void onPickAlbums(List<String> paths);

    public void setMax(int max) {
        this.max = max;
    }

    public void showPick() {
        final Dialog.Pick pick = new Dialog.Pick(this);
        pick.create();
        pick.show();
        pick.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick.cancel();
                camera();
            }
        });
        pick.albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick.cancel();
                albums();
            }
        });
    }

    /**
     * The camera choice takes no photograph. It saves a 200 by 200 picture in one colour as
     * camera_ plus the current milliseconds plus .jpg, in the external cache folder or in the
     * internal one when there is none. It passes that path to onPickCamera, or shows a toast and
     * calls nothing if saving fails.
     */
    private void camera() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        String path = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#4A90D9"));
        try {
            Img.save(path, bitmap, true);
        } catch (IOException e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        onPickCamera(path);
    }

    /**
     * The album choice shows no screen for choosing. It takes the first max images found under
     * DCIM, ordered by file name and going depth first into subfolders. If there are none, it
     * shows a toast and calls nothing. With max at zero or below, the search stops at once, so the
     * result is that same toast.
     */
    private void albums() {
        List<String> paths = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        if (paths.isEmpty()) {
            Toast.makeText(this, "相册里没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        onPickAlbums(paths);
    }

    private void collect(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (paths.size() >= max) return;
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
