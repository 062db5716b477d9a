/*
 * Stops the refresh layout from taking over a gesture once it has moved more sideways than up or
 * down past the touch slop, so a horizontal drag goes to the child instead. The down event records
 * the start point, moves are measured from it, and up or cancel clear the flag. Everything else
 * falls through to SwipeRefreshLayout's own interception.
 */
package com.rendador.dongqu.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves horizontal drags to the ViewPager inside it.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX, startY;
    /**
     * Set once a gesture is judged horizontal, so the rest of that gesture is never intercepted
     * even if it later turns vertical.
     */
    private boolean dragging;
    private int touchSlop;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is read once, scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the decision for the whole gesture instead of re-measuring on every move.
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Both conditions must hold: with a slop of 8, a move of dx 20, dy 5 counts as
                // horizontal and is left to the child, while dx 6, dy 1 is still under the slop
                // and goes to super.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the flag so the next gesture is judged afresh.
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
