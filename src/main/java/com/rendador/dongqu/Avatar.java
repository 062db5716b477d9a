package com.rendador.dongqu;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the user's avatar (Sp "avatar", a URL) or the default picture when there is none.
 */
public class Avatar {

    public static void setBitmap(ImageView imageView) {
        String url = Sp.getString("avatar");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_head_default);
        } else {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }
}
