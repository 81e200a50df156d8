package com.syvitia.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The app's image loader: shows URLs or file paths in ImageViews and keeps downloads in the Glide
 * disk cache.
 */
public final class ImageShow {

    private static final ImageShow instance = new ImageShow();

    public static ImageShow getInstance() {
        return instance;
    }

    public void displayImage(Context context, String url, ImageView view) {
        displayImage(context, url, view, -1, null);
    }

    /**
     * placeholderRes is shown while loading and on failure; -1 means none.
     */
    public void displayImage(Context context, String url, ImageView view, int placeholderRes) {
        displayImage(context, url, view, placeholderRes, null);
    }

    /**
     * Loads the image as a Bitmap, which is what the listener receives.
     */
    @SuppressWarnings("unchecked")
    public void displayImage(Context context, String url, ImageView view, int placeholderRes, RequestListener listener) {
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url).listener(listener);
        if (placeholderRes != -1) {
            builder = builder.placeholder(placeholderRes).error(placeholderRes);
        }
        builder.into(view);
    }

    /**
     * Shows the image center-cropped with corners rounded by radiusPx.
     */
    public void displayImageByRound(Context context, String url, ImageView view, int radiusPx) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radiusPx)).into(view);
    }

    /**
     * Downloads the image into the disk cache in the background.
     */
    public void downloadImage(Context context, String url) {
        Glide.with(context).download(url).submit();
    }

    public void downloadImageByFile(Context context, String url, RequestListener<File> listener) {
        Glide.with(context).download(url).listener(listener).submit();
    }

    /**
     * The cached file of the image, or null when it is not in the disk cache. Blocks, so call it
     * off the main thread.
     */
    public File getFile(Context context, String url) {
        try {
            return Glide.with(context).download(url).onlyRetrieveFromCache(true).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
