/*
 * Edits the user's profile: avatar, nickname, birthday and sex. onCreate fills the fields from
 * values stored through Sp, and the avatar view opens the picker inherited from PickActivity,
 * whose camera and album callbacks record the chosen file in path and show a round preview. On
 * submit, a picked avatar is uploaded first, and submit() runs only after that upload succeeds;
 * with no new avatar, submit() runs at once. submit() posts the remaining fields and writes them
 * back to Sp only after the server answers with code 1.
 */
package com.rendador.dongqu.activity.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.lbq.album.browser.PickActivity;
import com.lbq.album.browser.util.Img;
import com.lbq.album.browser.widget.Dialog;
import com.rendador.dongqu.Avatar;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class InfoEditorActivity extends PickActivity implements View.OnClickListener {

    private ImageView imageView;
    private EditText et_name;
    private TextView btn_date, btn_sex;

    /**
     * Local file of the newly picked avatar; stays null until a pick happens, and a non-null value
     * makes the submit button upload it before saving the other fields.
     */
    private String path;

    /**
     * Last toast shown by showToast, kept so the next message can cancel it.
     */
    private Toast toast;

    /**
     * The preview edge is 80dp converted to pixels with rounding, e.g. density 2.0 gives 160.5,
     * truncated to 160; the bitmap goes through Img.thumbnail for that square box, then
     * Img.circular.
     */
    private Bitmap getBitmap(Bitmap bitmap) {
        int size = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
        return Img.circular(Img.thumbnail(bitmap, size, size));
    }

    @Override
    public void onPickCamera(String path) {
        this.path = path;
        imageView.setImageBitmap(getBitmap(BitmapFactory.decodeFile(path)));
    }

    @Override
    public void onPickAlbums(List<String> list) {
        // The avatar click calls setMax(1) before showPick, and only the first path of the list is
        // used here.
        this.path = list.get(0);
        imageView.setImageBitmap(getBitmap(BitmapFactory.decodeFile(list.get(0))));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists only from KitKat (API 19) onwards, so older
        // versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_info_editor);
        findViewById(R.id.btn_sex).setOnClickListener(this);
        findViewById(R.id.btn_date).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        imageView = findViewById(R.id.iv_imageView);
        et_name = findViewById(R.id.et_name);
        btn_date = findViewById(R.id.btn_date);
        btn_sex = findViewById(R.id.btn_sex);
        imageView.setOnClickListener(this);
        loading();
    }

    private void loading() {
        // Stored sex codes map to labels: 0 to 保密, 1 to 男, 2 to 女; any other number leaves the
        // label as the layout set it.
        switch (Integer.parseInt(Sp.getString("sex"))) {
            case 0:
                btn_sex.setText("保密");
                break;
            case 1:
                btn_sex.setText("男");
                break;
            case 2:
                btn_sex.setText("女");
                break;
        }
        btn_date.setText(Sp.getString("birthday"));
        et_name.setText(Sp.getString("user_nickname"));
        Avatar.setBitmap(imageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // This class extends PickActivity rather than BaseActivity, so the back button is
                // handled here by calling onBackPressed.
                super.onBackPressed();
                break;
            case R.id.btn_date:
                PickDate();
                break;
            case R.id.btn_sex:
                PickSex();
                break;
            case R.id.iv_imageView:
                setMax(1);
                showPick();
                break;
            case R.id.btn_submit:
                // A newly picked avatar is uploaded first; submit() follows on success
                if (path != null) {
                    upload();
                } else {
                    submit();
                }
                break;
        }
    }

    private void PickSex() {
        // The picker dialog's camera and albums buttons are relabelled and reused as the 男 and 女
        // choices; this dialog offers no way back to 保密.
        final Dialog.Pick pick = new Dialog.Pick(this);
        pick.create();
        pick.camera.setText("男");
        pick.albums.setText("女");
        pick.show();
        pick.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick.cancel();
                btn_sex.setText("男");
            }
        });
        pick.albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick.cancel();
                btn_sex.setText("女");
            }
        });
    }

    private void PickDate() {
        // The initial date's year always works out to 1990, since for any current year Y, Y - (Y -
        // 2000 + 10) = 1990. The month is Calendar.MONTH + 1 because Calendar months count from 0,
        // and the day is 1. A picked date is written as year.month.day without zero padding, e.g.
        // 1995.3.7, and submit() sends this label text unchanged as the birthday.
        final java.util.Calendar c = java.util.Calendar.getInstance();
        new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                btn_date.setText(String.format("%s.%s.%s", year, month, day));
            }
        })
                .minYear(c.get(Calendar.YEAR) - 80) //min year in loop
                .maxYear(c.get(Calendar.YEAR) + 1) //max year in loop
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(14) // button text size
                .viewTextSize(14) // pick view text size
                .colorCancel(Color.parseColor("#000000")) //color of cancel button
                .colorConfirm(Color.parseColor("#000000"))//color of confirm button
                .showDayMonthYear(false)
                .dateChose(String.format("%s-%s-%s", c.get(Calendar.YEAR) - (c.get(Calendar.YEAR) - 2000 + 10), c.get(Calendar.MONTH) + 1, 1)) // date chose when init popwindow
                .build()
                .showPopWin(this);
    }

    private void upload() {
        File file = new File(path);
        // The progress dialog cannot be dismissed by the user; it is closed in both onError and
        // onResponse.
        final com.rendador.dongqu.dialog.Dialog.Progress dialog = new com.rendador.dongqu.dialog.Dialog.Progress(this);
        dialog.create();
        dialog.tv_title.setText("请稍后");
        dialog.tv_content.setText("正在上传头像 ...");
        dialog.show();
        dialog.setCancelable(false);
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/index/setHeadPic")
                .addHeader("xx-token", Sp.getString("token"))
                .addFile("avatar", file.getName(), file)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                showToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                dialog.progress.setMax((int) total);
                dialog.progress.setProgress((int) progress);
                // The percentage is progress / total * 100 cast to int, e.g. progress 512 of total
                // 2048 gives 25, shown as 25/100%.
                dialog.tv_index.setText((int) (progress / total * 100) + "/100%");
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.cancel();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        showToast("头像上传成功");
                        // The avatar value from data is saved to Sp before submit() runs; if data
                        // is absent, optJSONObject returns null, the call throws, and the catch
                        // shows the error instead of submitting.
                        Sp.put("avatar", object.optJSONObject("data").optString("avatar"));
                        submit();
                    } else {
                        showToast(object.optString("msg"));
                    }
                } catch (Exception e) {
                    showToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    private void submit() {
        final String sex;
        // The sex label is turned back into its stored code: 男 gives 1, 女 gives 2, and anything
        // else, including 保密, gives 0.
        if (btn_sex.getText().equals("男")) {
            sex = "1";
        } else if (btn_sex.getText().equals("女")) {
            sex = "2";
        } else {
            sex = "0";
        }
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/User/userinfo_edit")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("sex", sex)
                .addParams("birthday", btn_date.getText().toString())
                .addParams("user_nickname", et_name.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        showToast("修改成功");
                        // Sp is updated only after a code-1 reply, so a failed request leaves the
                        // stored profile as it was.
                        Sp.put("sex", sex);
                        Sp.put("birthday", btn_date.getText().toString());
                        Sp.put("user_nickname", et_name.getText().toString());
                        finish();
                    } else {
                        showToast(object.optString("msg"));
                    }
                } catch (Exception e) {
                    showToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    /**
     * Cancelling the previous toast first keeps rapid messages from queueing up behind each other.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
