// Stand-in for the address picker library (com.ywp.addresspickerlib), which no registry serves:
// province, city and district wheels over a small bundled data set, and a confirm button.
package com.ywp.addresspickerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);
    }

    // {name, code} per province; per province its cities; per city its districts.
    private static final String[][] PROVINCES = {
            {"广东省", "440000"}, {"浙江省", "330000"}, {"江苏省", "320000"}};
    /**
     * The whole data set is three provinces, six cities and fourteen districts, so no address
     * outside these can be picked.
     */
    private static final String[][][] CITIES = {
            {{"广州市", "440100"}, {"深圳市", "440300"}},
            {{"杭州市", "330100"}, {"宁波市", "330200"}},
            {{"南京市", "320100"}, {"苏州市", "320500"}}};
    private static final String[][][][] DISTRICTS = {
            {{{"天河区", "440106"}, {"越秀区", "440104"}, {"海珠区", "440105"}},
                    {{"南山区", "440305"}, {"福田区", "440304"}}},
            {{{"西湖区", "330106"}, {"上城区", "330102"}},
                    {{"海曙区", "330203"}, {"鄞州区", "330212"}, {"江北区", "330205"}}},
            {{{"玄武区", "320102"}, {"鼓楼区", "320106"}},
                    {{"姑苏区", "320508"}, {"吴中区", "320506"}}}};

    public TextView sureBtn;
    public NumberPicker provincePicker, cityPicker, districtPicker;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        sureBtn = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        sureBtn.setPadding(pad, pad, pad, pad);
        sureBtn.setText("确定");
        sureBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sureBtn.setTextColor(Color.parseColor("#E53935"));
        sureBtn.setGravity(Gravity.END);
        addView(sureBtn, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        provincePicker = picker(context, names(PROVINCES));
        cityPicker = picker(context, names(CITIES[0]));
        districtPicker = picker(context, names(DISTRICTS[0][0]));
        wheels.addView(provincePicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(districtPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(wheels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, names(CITIES[newVal]));
                fill(districtPicker, names(DISTRICTS[newVal][0]));
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, names(DISTRICTS[provincePicker.getValue()][newVal]));
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                int p = provincePicker.getValue(), c = cityPicker.getValue(), d = districtPicker.getValue();
                String[] province = PROVINCES[p], city = CITIES[p][c], district = DISTRICTS[p][c][d];
                listener.onSureClick(province[0] + " " + city[0] + " " + district[0] + " ",
                        province[1], city[1], district[1]);
            }
        });
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private static String[] names(String[][] items) {
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) names[i] = items[i][0];
        return names;
    }

    private static NumberPicker picker(Context context, String[] values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        fill(picker, values);
        return picker;
    }

    private static void fill(NumberPicker picker, String[] values) {
        // Displayed values must be cleared before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }
}
