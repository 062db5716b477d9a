/*
 * Stand-in for the banner library (com.youth.banner), which no registry serves: a view that shows
 * one image per item, filled by the ImageLoader, in turn every delay ms; a tap on a page
 * tells the OnBannerListener its position.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int current;

    /**
     * Pages change only on this timer. The real banner, built on a ViewPager, also lets the user
     * swipe between them.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            postDelayed(this, delayTime);
        }
    };

    /**
     * Attributes set in layout XML are ignored here. The real banner reads its delay and indicator
     * settings from them.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * This stand-in draws no page indicator.
     */
    public void setIndicatorGravity(int indicatorGravity) {
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void start() {
        removeCallbacks(turn);
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), images.get(i), view);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.OnBannerClick(position);
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        if (getChildCount() > 1) postDelayed(turn, delayTime);
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
    }
}
