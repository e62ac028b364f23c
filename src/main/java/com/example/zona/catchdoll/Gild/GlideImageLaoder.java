package com.example.zona.catchdoll.Gild;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Image loading through Glide: the banner's loader, plus two static helpers for the rest of the app.
 */
public class GlideImageLaoder extends ImageLoader {

    /**
     * Banner pages. The path is whatever was handed to the banner (a URL string here).
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Loads a picture with Glide's default cross-fade.
     */
    public static void loadView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads a picture without the cross-fade animation, so the target (usually a CircleImageView
     * avatar) gets the plain bitmap straight away.
     */
    public static void loadViewNO(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }
}
