/*
 * Wraps Glide behind one shared instance: URL loads go into an ImageView or a drawable Target,
 * with several methods only forwarding to those two, while the four-argument load decodes a Bitmap
 * for a Bitmap Target at a chosen size. Each request is tied to the lifecycle of the Context
 * passed to Glide.with.
 */
package com.obrinor.common.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images by URL through Glide, into an ImageView or a Target.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void display(Context context, ImageView imageView, String url) {
        displayImage(context, imageView, url);
    }

    /**
     * loadImage, loadAvatar and loadInto all forward here unchanged, as display forwards to
     * displayImage.
     */
    public void load(Context context, String url, Target<GlideDrawable> target) {
        Glide.with(context).load(url).into(target);
    }

    public void loadImage(Context context, String url, Target<GlideDrawable> target) {
        load(context, url, target);
    }

    public void loadAvatar(Context context, String url, Target<GlideDrawable> target) {
        load(context, url, target);
    }

    public void loadInto(Context context, String url, Target<GlideDrawable> target) {
        load(context, url, target);
    }

    /**
     * Loads a bitmap at its own size when showOriginal is set, else scaled down to fit the screen.
     */
    public void load(Context context, String url, boolean showOriginal, Target<Bitmap> target) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap();
        if (showOriginal) {
            request = request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Fits within the screen box keeping the aspect ratio: a 4000x3000 image on a
            // 1080x1920 screen takes scale min(1080/4000, 1920/3000) = 0.27, giving 1080x810.
            request = request.override(metrics.widthPixels, metrics.heightPixels).fitCenter();
        }
        request.into(target);
    }
}
