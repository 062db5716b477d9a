/*
 * Cycles through a list of texts in one TextSwitcher, fading from one to the next every three
 * seconds, and reports the shown index to a click listener. startPlay resets to the first text and
 * schedules the Runnable, which advances the index, shows that text and reposts itself.
 * setTextList only swaps the list; playback starts or restarts only through startPlay.
 */
package com.rendador.dongqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rendador.dongqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the texts of a list in turn, one every few seconds; a tap reports which one is showing.
 */
public class MyTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnClickListener {
        void onClick(View v, int position);
    }

    /**
     * In milliseconds, as postDelayed expects.
     */
    private static final long DELAY = 3000;

    private List<String> list = new ArrayList<>();
    /**
     * Index of the text showing now, shared by the Runnable and the click listener.
     */
    private int position;

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo, so with three texts the index goes 0, 1, 2, 0.
            position = (position + 1) % list.size();
            setText(list.get(position));
            // Reposts itself, so the cycle keeps running until startPlay removes it.
            postDelayed(this, DELAY);
        }
    };

    public MyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the factory here makes the switcher call makeView for its views, so every text
        // shows with the style set there.
        setFactory(this);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(R.color.text_dark));
        textView.setTextSize(14);
        return textView;
    }

    /**
     * An overload taking this class's own listener; it wraps it in a plain click listener that
     * passes the index showing at the moment of the tap.
     */
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, position);
            }
        });
    }

    public void setTextList(List<String> list) {
        // Copies the list, so later changes to the caller's list are not seen; call startPlay
        // afterwards to begin from the first text.
        this.list = new ArrayList<>(list);
    }

    /**
     * Starts over from the first text of the list last set.
     */
    public void startPlay() {
        // Removes any pending step first, so repeated calls never leave two cycles running.
        removeCallbacks(next);
        position = 0;
        if (list.isEmpty()) {
            return;
        }
        // setCurrentText shows the first text without running the fade.
        setCurrentText(list.get(0));
        // A single text stays put, since there is nothing to switch to.
        if (list.size() > 1) {
            postDelayed(next, DELAY);
        }
    }
}
