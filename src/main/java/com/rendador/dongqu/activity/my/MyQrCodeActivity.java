/*
 * Shows a QR business card made from values stored in Sp: the "qrcode" string encoded as an image,
 * two avatar images, the nickname and a detail line. QR generation waits for layout through
 * View.post, encodes on a cached thread pool and hands the bitmap back through a Handler on the
 * main thread. Sharing draws the whole card container into a bitmap and opens the share panel with
 * WeChat as the listed platform.
 */
package com.rendador.dongqu.activity.my;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.rendador.dongqu.Avatar;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码名片
 */
public class MyQrCodeActivity extends BaseActivity {
    private ImageView iv_image;
    private ImageView iv_user_img;
    private TextView tv_name;
    private TextView tv_details;
    private ImageView iv_qr_code;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("二维码名片");
        iv_image = findViewById(R.id.iv_image);
        iv_qr_code = findViewById(R.id.iv_qr_code);
        iv_user_img = findViewById(R.id.iv_user_img);
        tv_name = findViewById(R.id.tv_name);
        tv_details = findViewById(R.id.tv_details);
        frameLayout = findViewById(R.id.layout_qr_code);

        // Called before layout; showQRCode defers its work with post so that frameLayout has its
        // measured size when the code is encoded.
        showQRCode(Sp.getString("qrcode"), iv_qr_code);
        // Both avatar loads are posted, so they run on the UI thread after the views are attached.
        iv_image.post(new Runnable() {
            @Override
            public void run() {
                Avatar.setBitmap(iv_image);
            }
        });
        iv_user_img.post(new Runnable() {
            @Override
            public void run() {
                Avatar.setBitmap(iv_user_img);
            }
        });
        tv_name.setText(Sp.getString("user_nickname"));
        tv_details.setText(Sp.getString("user_activation_key"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_share:
                share();
                break;
        }
    }

    private void share() {
        // The snapshot uses the container's current size; before layout that size is zero and
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Renders the container's current hierarchy, including the QR image and text, into the
        // bitmap.
        frameLayout.draw(canvas);
        UMImage image = new UMImage(this, bitmap);
        new ShareAction(this).withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // The snapshot is recycled only in onResult; on error or cancel it is left to
                // garbage collection.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                showShortToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).open();
    }

    /**
     * Created during construction on the main thread, so the Runnables it posts update views on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * The cached pool creates threads on demand and reuses idle ones for later encodes.
     */
    private ExecutorService service = Executors.newCachedThreadPool();

    private void showQRCode(final String url, final ImageView imageView) {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The QR is sized to the card container, not to the ImageView, and the
                        // size is read from the worker thread.
                        final Bitmap bitmap = createQrCode(url, frameLayout.getWidth(), frameLayout.getHeight());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Encodes url as a width × height matrix and maps each set module to a black pixel and each
     * clear one to white. Returns null on WriterException, which clears the ImageView.
     */
    private Bitmap createQrCode(String url, int width, int height) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);
            // Row-major pixel array: for width 300, pixel (x=2, y=1) is at index 1 × 300 + 2 =
            // 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
