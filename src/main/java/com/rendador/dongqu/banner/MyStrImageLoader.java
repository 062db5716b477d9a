/*
 * Loads each banner item, given as an image URL string, into its ImageView with Glide, cropped to
 * fill the view.
 */
package com.rendador.dongqu.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner items are image URLs.
 */
public class MyStrImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The item must be a String; any other type throws ClassCastException on this cast.
        Glide.with(context).load((String) path).into(imageView);
    }
}
