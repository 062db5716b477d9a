/*
 * Shows the user's distribution summary: total and per-level figures for people, orders, amounts
 * and commission, two amounts for each of two commission types, the avatar and grade badge, and a
 * QR code built from the stored "qrcode" value. Two independent requests fill the statistic views;
 * both run at creation and again on pull-to-refresh, which also re-reads the nickname and birthday
 * from preferences. The on-screen QR bitmap is drawn on a worker thread once the image view has
 * been laid out, then handed back to the main thread through the shared handler. Tapping the code
 * builds a fresh copy and opens a share panel, and a long press saves another copy to the DCIM
 * folder.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lbq.album.browser.util.Img;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.rendador.dongqu.Avatar;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.distribution.OrderCommissionActivity;
import com.rendador.dongqu.activity.distribution.TeamMembersActivity;
import com.rendador.dongqu.activity.fragment.bean.CommissionBean;
import com.rendador.dongqu.activity.fragment.bean.DistributionBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class DistributionActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private ImageView iv_vip, image, iv_image;
    private TextView tv_name, tv_date, tv_people, tv_people2, tv_people3;
    private TextView tv_num, tv_num2, tv_num3, tv_order_amount, tv_order_amount2, tv_order_amount3;
    private TextView tv_commission, tv_commission2, tv_commission3, tv_amount, tv_amount2, tv_amount3;
    private TextView tv_money_2, tv_money_3, tv_vip_money_2, tv_vip_money_3;
    /**
     * Created with the activity on the main thread's looper; used to delay refresh work and to
     * hand the finished QR bitmap back to the UI.
     */
    private Handler handler = new Handler();
    /**
     * Worker pool for QR rendering, which keeps the per-pixel loop off the main thread.
     */
    private ExecutorService service = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        setTitle("我的分销");
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_action_1).setOnClickListener(this);
        findViewById(R.id.btn_action_2).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        iv_vip = findViewById(R.id.iv_vip);
        image = findViewById(R.id.image);
        tv_name = findViewById(R.id.tv_name);
        tv_date = findViewById(R.id.tv_date);
        tv_people = findViewById(R.id.tv_people);
        tv_people2 = findViewById(R.id.tv_people2);
        tv_people3 = findViewById(R.id.tv_people3);
        tv_num = findViewById(R.id.tv_num);
        tv_num2 = findViewById(R.id.tv_num2);
        tv_num3 = findViewById(R.id.tv_num3);
        tv_order_amount = findViewById(R.id.tv_order_amount);
        tv_order_amount2 = findViewById(R.id.tv_order_amount2);
        tv_order_amount3 = findViewById(R.id.tv_order_amount3);
        tv_commission = findViewById(R.id.tv_commission);
        tv_commission2 = findViewById(R.id.tv_commission2);
        tv_commission3 = findViewById(R.id.tv_commission3);
        tv_amount = findViewById(R.id.tv_amount);
        tv_amount2 = findViewById(R.id.tv_amount2);
        tv_amount3 = findViewById(R.id.tv_amount3);
        tv_money_2 = findViewById(R.id.tv_money_2);
        tv_money_3 = findViewById(R.id.tv_money_3);
        tv_vip_money_2 = findViewById(R.id.tv_vip_money_2);
        tv_vip_money_3 = findViewById(R.id.tv_vip_money_3);
        iv_image = findViewById(R.id.iv_image);

        // Name and birthday come from preferences, not from either request; the refresh handler
        // reads them again so changes saved elsewhere appear.
        tv_name.setText(Sp.getString("user_nickname"));
        tv_date.setText(Sp.getString("birthday"));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 300 ms delay comes before the requests start, and the spinner is stopped as
                // soon as they are queued, not when their responses arrive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading();
                        loadingCommission();
                        tv_name.setText(Sp.getString("user_nickname"));
                        tv_date.setText(Sp.getString("birthday"));
                        refreshLayout.setRefreshing(false);
                    }
                }, 300);
            }
        });

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built synchronously at a fixed 500 by 500 pixels, independent of the view's
                // size, so the shared image has the same size everywhere.
                final Bitmap bitmap = createQrCode(Sp.getString("qrcode"), 500, 500);

                if (bitmap == null) {
                    showShortToast("创建二维码失败");
                } else {
                    // Wraps the bitmap for the share library; the panel lists only the Weixin
                    // target.
                    final UMImage image = new UMImage(DistributionActivity.this, bitmap);
                    new ShareAction(DistributionActivity.this)
                            .withMedia(image)
                            .setDisplayList(SHARE_MEDIA.WEIXIN)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    // Recycled only after a successful share; the isRecycled check
                                    // avoids recycling a bitmap twice, and error or cancel
                                    // callbacks leave it alone.
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }

                                    showShortToast("分享成功");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                }
                            })
                            .open();
                }
            }
        });

        iv_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A separate bitmap from the one shown on screen, again at 500 by 500 pixels,
                // built only for saving.
                Bitmap bitmap = createQrCode(Sp.getString("qrcode"), 500, 500);

                if (bitmap == null) {
                    showShortToast("创建二维码失败");
                } else {
                    // The file is named after the current time in milliseconds, so each save
                    // normally gets its own file in the public DCIM directory.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                            + String.format("/%s.jpg", System.currentTimeMillis());

                    try {
                        // Any exception thrown while writing shows the failure toast instead of
                        // crashing.
                        Img.save(path, bitmap, true);
                        showShortToast("保存成功");
                    } catch (Exception e) {
                        showShortToast("保存失败");
                    }
                }

                // Returning true consumes the long press, so the click listener's share does not
                // also fire.
                return true;
            }
        });

        loading();
        loadingCommission();
        // The on-screen code uses the same stored value as sharing and saving, so all three encode
        // the same content.
        showQRCode(Sp.getString("qrcode"), iv_image);
    }

    //拉取
    private void loading() {
        // Sends only the token header; the response's total, level2 and level3 groups each fill
        // one column of five views.
        OkHttpUtils.post()
                .url("https://api.example:807/api/home/user/distribution")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getClass() here is the anonymous callback's class, so Error.code
                        // receives that name rather than the activity's.
                        showShortToast(Error.code(getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            DistributionBean bean = new Gson().fromJson(response, DistributionBean.class);
                            // On any code other than 1 the previous figures stay on screen and
                            // only the server message is shown.
                            if (bean.getCode() == 1) {
                                tv_num.setText(bean.getData().getTotal().getOrder_num());
                                tv_amount.setText(bean.getData().getTotal().getAmount());
                                tv_people.setText(bean.getData().getTotal().getPeople());
                                tv_commission.setText(bean.getData().getTotal().getCommission());
                                tv_order_amount.setText(bean.getData().getTotal().getOrder_amount());
                                tv_num2.setText(bean.getData().getLevel2().getOrder_num());
                                tv_amount2.setText(bean.getData().getLevel2().getAmount());
                                tv_people2.setText(bean.getData().getLevel2().getPeople());
                                tv_commission2.setText(bean.getData().getLevel2().getCommission());
                                tv_order_amount2.setText(bean.getData().getLevel2().getOrder_amount());
                                tv_num3.setText(bean.getData().getLevel3().getOrder_num());
                                tv_amount3.setText(bean.getData().getLevel3().getAmount());
                                tv_people3.setText(bean.getData().getLevel3().getPeople());
                                tv_commission3.setText(bean.getData().getLevel3().getCommission());
                                tv_order_amount3.setText(bean.getData().getLevel3().getOrder_amount());
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getClass().getName(), e));
                        }
                    }
                });
    }

    //获取佣金
    private void loadingCommission() {
        OkHttpUtils.post()
                .url("https://api.example:807/api/home/user/commission")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CommissionBean bean = new Gson().fromJson(response, CommissionBean.class);
                            if (bean.getCode() == 1) {
                                // Each entry's type picks its row pair: 1 fills the plain pair, 2
                                // the vip pair, other types are skipped, and if a type repeats the
                                // later entry wins.
                                for (CommissionBean.DataBean b : bean.getData()) {
                                    switch (b.getType()) {
                                        case 1:
                                            tv_money_2.setText(b.getAmount2());
                                            tv_money_3.setText(b.getAmount3());
                                            break;
                                        case 2:
                                            tv_vip_money_2.setText(b.getAmount2());
                                            tv_vip_money_3.setText(b.getAmount3());
                                            break;
                                    }
                                }
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getClass().getName(), e));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_action_1:
                startActivity(new Intent(this, TeamMembersActivity.class));
                break;
            case R.id.btn_action_2:
                startActivity(new Intent(this, OrderCommissionActivity.class));
                break;
        }
    }

    //显示头像
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start so avatar and grade changes made on other screens show on return;
        // the stored grade must parse as an integer, and 2 selects the yellow badge while any
        // other value selects the default one.
        if (image != null) {
            Avatar.setBitmap(image);
            iv_vip.setImageResource(Integer.parseInt(Sp.getString("grade")) == 2 ? R.mipmap.ic_vip_yellow : R.mipmap.ic_vip_default);
        }
    }

    private void showQRCode(final String url, final ImageView imageView) {
        // Posting to the view defers the size read until after layout, when getWidth and getHeight
        // are no longer 0; encoding then moves to the pool and the result returns through the
        // handler because views may only be touched on the main thread.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = createQrCode(url, imageView.getWidth(), imageView.getHeight());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result from createQrCode clears the image instead of
                                // leaving an older bitmap.
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Renders content as a QR code exactly width by height pixels: the MARGIN hint of "0" drops
     * the quiet zone, each matrix cell becomes black or white in a row-major ARGB array, and the
     * array is copied into a new bitmap. Returns null when ZXing throws WriterException or rejects
     * its arguments with IllegalArgumentException.
     */
    private Bitmap createQrCode(String content, final int width, final int height) {
        try {
            Map<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.MARGIN, "0");
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per pixel at index y * width + x; with width 500 the pixel at x 3, y 2 is
            // element 1003.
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
            // Stride equals width because the rows in the array are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
        } catch (IllegalArgumentException e) {
        }
        return null;
    }
}
