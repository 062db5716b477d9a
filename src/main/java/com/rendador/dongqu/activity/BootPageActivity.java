/*
 * Shows a splash image for three seconds and then opens MainActivity. On start it posts a request
 * for the current splash image address; when the answer has code 1, it compares the file name at
 * the end of that address with the name stored under "boot_page" and downloads only if the names
 * differ or the stored file is gone. A downloaded file is kept in the app's files directory, and
 * files over 2048 KB are scaled to the screen size and saved back. Request and download failures
 * fall back to defaultImage, and the image branches end in startMain, whose countdown launches
 * MainActivity.
 */
package com.rendador.dongqu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lbq.album.browser.util.Img;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class BootPageActivity extends AppCompatActivity {

    private TextView tv_progress;
    private TextView tv_down_time;
    private ImageView iv_image;
    private FrameLayout frameLayout;
    private ProgressBar progressBar;
    /**
     * App files directory; splash images sit directly under it, named by the last segment of their
     * address.
     */
    private String path;
    /**
     * Created by startMain, so it stays null until an image branch finishes and the skip text does
     * nothing before then.
     */
    private DownTime downTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        iv_image = findViewById(R.id.iv_image);
        progressBar = findViewById(R.id.progress);
        tv_progress = findViewById(R.id.tv_progress);
        tv_down_time = findViewById(R.id.tv_down_time);
        frameLayout = findViewById(R.id.frame_layout);
        path = getFilesDir().getAbsolutePath();
        tv_down_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping calls onFinish directly to open MainActivity at once, then cancels the
                // timer so onFinish does not run a second time.
                if(downTime!=null) {
                    downTime.onFinish();
                    downTime.cancel();
                }
            }
        });
        // The 500 ms connect, read and write timeouts keep the splash from waiting long; a timeout
        // goes to onError, which uses the last saved image.
        OkHttpUtils.post()
                .url("https://shop.example:807/api/home/Index/get_img")
                .addParams("type","2")
                .build()
                .connTimeOut(500)
                .readTimeOut(500)
                .writeTimeOut(500)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        defaultImage();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Bean bean = new Gson().fromJson(response,Bean.class);
                        if(bean.getCode()==1) {
                            // Only the first entry of data is used.
                            String name = bean.getData().get(0).getImgurl();
                            String saved = Sp.getString("boot_page");
                            if(saved==null) {
                                downImage(name);
                            }else {
                                // Names are compared by their last path segment, e.g. img/a.jpg
                                // from the server and a stored a.jpg both give a.jpg, so the
                                // cached file is decoded instead of downloaded again.
                                String newName = getName(name);
                                String savedName = getName(saved);
                                File file = new File(path+"/"+savedName);
                                if(!newName.equals(savedName)||!file.exists()) downImage(name);
                                else startMain(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            }
                        }else defaultImage();
                    }
                });
    }

    private void downImage(String url) {
        // Stays hidden while the download runs and is made visible again in onResponse or onError.
        frameLayout.setVisibility(View.GONE);
        OkHttpUtils.get()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .build()
                .execute(new FileCallBack(getFilesDir().getAbsolutePath(),getName(url)) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        frameLayout.setVisibility(View.VISIBLE);
                        defaultImage();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        progressBar.setMax((int)total);
                        progressBar.setProgress((int)progress);
                        tv_progress.setText(String.valueOf((int)((progress/total)*100.0)));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        frameLayout.setVisibility(View.VISIBLE);
                        // Stored before any scaling, so defaultImage in the IOException branch
                        // below can still load the file just written.
                        Sp.put("boot_page",response.getName());
                        // length is in bytes, so size is in KB; e.g. a 3,145,728-byte file gives
                        // 3072, which is over 2048, so it is scaled to the screen's pixel size and
                        // saved to the same path for smaller reads on later launches.
                        long size = response.length()/1024;
                        if(size>2048) {
                            int w = getResources().getDisplayMetrics().widthPixels;
                            int h = getResources().getDisplayMetrics().heightPixels;
                            Bitmap bitmap = Img.scaling(response.getAbsolutePath(),w,h);
                            try {
                                Img.save(response.getAbsolutePath(),bitmap,false);
                                startMain(bitmap);
                            } catch (IOException e) {
                                defaultImage();
                            }
                        } else {
                            startMain(BitmapFactory.decodeFile(response.getAbsolutePath()));
                        }
                    }
                });
    }

    /**
     * Fallback after a request error, a code other than 1 or a failed download: shows the last
     * stored image if its file still exists, otherwise starts the countdown with no image.
     */
    private void defaultImage() {
        String savedName = Sp.getString("boot_page");
        if(savedName==null) startMain(null);
        else{
            File file = new File(path+"/"+savedName);
            if(!file.exists()) startMain(null);
            else startMain(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    /**
     * A null bitmap leaves the image view empty; the timer runs 3000 ms and ticks every 1000 ms.
     */
    private void startMain(Bitmap bitmap) {
        iv_image.setImageBitmap(bitmap);
        downTime = new DownTime(3000,1000);
        downTime.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from starting MainActivity after this activity is gone, e.g.
        // when the user backs out during the countdown.
        if(downTime!=null) downTime.cancel();
    }

    /**
     * Returns the text after the last '/', e.g. up/b.png gives b.png; a string with no '/' comes
     * back whole.
     */
    private String getName(String string) {
        return string.split("/")[string.split("/").length-1];
    }

    /**
     * 时间
     * */
    private class DownTime extends CountDownTimer{

        //millisInFuture 最大时间 countDownInterval间隔时间
        public DownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //结束
        @Override
        public void onFinish() {
            // Also called by the skip text, so it both starts MainActivity and finishes this
            // activity to drop it from the back stack.
            startActivity(new Intent(BootPageActivity.this,MainActivity.class));
            finish();
        }

        //间隔计时
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms left shows 2.
            tv_down_time.setText(String.format("跳过(%ss)",millisUntilFinished/1000));
        }
    }

    /**
     * Gson target for the image response: only code 1 is treated as success, and data holds
     * entries whose imgurl is the image address.
     */
    public static class Bean {

        private int code;
        private String msg;
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String imgurl;

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }
        }
    }
}
