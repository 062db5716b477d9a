/*
 * Stand-in for the flow layout library (com.zhy.view.flowlayout), which no registry serves: makes
 * the view of each tag for a TagFlowLayout, hears which tag is selected or deselected, and names
 * the tags selected beforehand.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    final Set<Integer> selectedList = new LinkedHashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /**
     * Selects these tags, as if tapped, in the layout showing this adapter (now, or once it is set).
     */
    public void setSelectedList(int... positions) {
        selectedList.clear();
        for (int position : positions) selectedList.add(position);
        if (layout != null) layout.changeAdapter();
    }
}
