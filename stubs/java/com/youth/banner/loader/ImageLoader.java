// Stand-in for the youth banner library: the image loader Banner calls once per page to put image `path` into the page's
// ImageView (the app's subclass loads it with Glide).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageLoader() {
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
