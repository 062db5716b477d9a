/*
 * Stand-in for the flow layout library (com.zhy.view.flowlayout), which no registry serves: a
 * FlowLayout showing one view per TagAdapter item; a tap selects that one tag (single choice),
 * calling unSelected for the tag it replaces and onSelected for it.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private int selected = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(view);
        }
        for (Object position : adapter.selectedList) {
            if ((Integer) position < adapter.getCount()) select((Integer) position);
        }
    }

    private void select(int position) {
        if (position == selected) return;
        int previous = selected;
        selected = position;
        if (previous != -1) adapter.unSelected(previous, getChildAt(previous));
        adapter.onSelected(position, getChildAt(position));
    }
}
