/*
 * Adds a new delivery address or edits an existing one, chosen by the intent's type extra (1 =
 * add, 2 = edit). In edit mode the fields are prefilled from intent extras, with the stored
 * address split into a region part and a detail part. The region is picked with an address picker
 * dialog, and the default flag is kept as the string status. Submitting checks the fields and
 * posts them with the saved token, adding the id when editing; delete posts the id to a separate
 * endpoint.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.widget.MyAddressPickView;
import com.ywp.addresspickerlib.AddressPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class AddNewAddressActivity extends BaseActivity {
    private CheckBox cb_default;
    private TextView tv_address;
    private EditText et_mobile, et_user, et_details_address;
    /**
     * "1" marks the address as default and "2" does not; it tracks the checkbox and starts as not
     * default.
     */
    private String status = "2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("添加新地址");

        cb_default = findViewById(R.id.cb_default);
        tv_address = findViewById(R.id.tv_address);
        et_user = findViewById(R.id.et_user);
        et_mobile = findViewById(R.id.et_mobile);
        et_details_address = findViewById(R.id.et_details_address);

        cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                status = isChecked ? "1" : "2";
            }
        });

        // Type 1 hides the delete button; type 2 fills the form for editing; any other type leaves
        // the form empty with delete visible.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                findViewById(R.id.btn_del).setVisibility(View.GONE);
                break;
            case 2:
                et_user.setText(getIntent().getStringExtra("name"));
                et_mobile.setText(getIntent().getStringExtra("mobile"));
                // Checking the box here also runs the listener above, so status becomes "1" when
                // the stored status is 1.
                cb_default.setChecked(getIntent().getIntExtra("status", 2) == 1);

                try {
                    // The first three parts are the region, the rest, spaces and all, is the detailed address
                    String[] temps = getIntent().getStringExtra("address").split(" ", 4);
                    // Keeps a trailing space after the region, which is later joined directly to
                    // the detail text.
                    tv_address.setText(temps[0] + " " + temps[1] + " " + temps[2] + " ");

                    // Runs at most once because of the split limit; fewer than three spaces makes
                    // temps[2] throw, and the catch then shows an error toast.
                    for (int i = 3; i < temps.length; i++)
                        et_details_address.append(temps[i]);

                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_del:
                del_address();
                break;
            case R.id.btn_select:
                MyAddressPickView.Builder pickView = new MyAddressPickView.Builder(this);
                pickView.create();
                pickView.show();
                // The listener is set after show(); on confirm it closes the picker and puts the
                // first returned string into the region view.
                pickView.pickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
                    @Override
                    public void onSureClick(String address1, String address2, String address3, String areaCode) {
                        pickView.cancel();
                        tv_address.setText(address1);
                    }
                });
                break;
            case R.id.btn_submit:
                // Checks run in order and only the first empty field is reported.
                if (et_mobile.length() == 0) {
                    showShortToast("请输入手机号");
                } else if (et_user.length() == 0) {
                    showShortToast("请输入收件人");
                } else if (tv_address.getText().length() == 0) {
                    showShortToast("请选择所在地区");
                } else if (et_details_address.length() == 0) {
                    showShortToast("请输入详细地址");
                } else submit();
                break;
        }
    }

    /**
     * Deletes the address named by the intent's id extra and closes the screen on code 1.
     */
    private void del_address() {
        OkHttpUtils.post().url("https://shop.example:807/api/home/index/delete_address")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("id", getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optInt("code") == 1) {
                                showShortToast("删除成功");
                                finish();
                            } else {
                                showShortToast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }

    private void submit() {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://shop.example:807/api/home/index/add_edit_address");
        // Only in edit mode is the id sent; without it the request is treated as a new address.
        if (getIntent().getIntExtra("type", 1) == 2)
            postFormBuilder.addParams("id", getIntent().getStringExtra("id"));

        postFormBuilder.addParams("status", status);
        postFormBuilder.addParams("mobile", et_mobile.getText().toString());
        postFormBuilder.addParams("consignee", et_user.getText().toString());
        postFormBuilder.addParams("detailed_address", et_details_address.getText().toString());
        // The region text with spaces changed to commas, so "A B C" is sent as "A,B,C".
        postFormBuilder.addParams("region_id", tv_address.getText().toString().replace(" ", ","));
        // The region text with commas changed to spaces, followed directly by the detail text.
        postFormBuilder.addParams("complete_address", tv_address.getText().toString().replace(",", " ") + et_details_address.getText().toString());
        postFormBuilder.addHeader("xx-token", Sp.getString("token"));

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.optInt("code") == 1) {
                        showShortToast("添加成功");
                        // Returns RESULT_OK to the activity that started this screen, and only
                        // when the save succeeds.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showShortToast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

}
