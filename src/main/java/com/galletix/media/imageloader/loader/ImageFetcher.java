/*
 * Loads an ad image into an ImageView in two stages. The base64 default is drawn at once on the
 * caller's thread. A new thread then tries ImageCacheManager and, on a miss, the network, and
 * posts any bitmap back to the main thread. setImageCache must be called before loadImage is given
 * a non-empty URL, because the worker uses mImageCache without a null check.
 */
package com.galletix.media.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.utils.InstalledAppScanner;
import com.galletix.media.utils.network.NetworkInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 加载图片：先显示默认图，再从内存、磁盘或网络取图
 */
public class ImageFetcher {

    private final Context mContext;
    private ImageCacheManager mImageCache;

    public ImageFetcher(Context context) {
        mContext = context;
    }

    public void setImageCache(ImageCacheManager imageCache) {
        mImageCache = imageCache;
    }

    /**
     * Shows defaultImage (a base64 PNG) at once, then the picture at url; a failed load leaves the
     * default showing.
     */
    public void loadImage(final String url, final ImageView imageView, String defaultImage) {
        InstalledAppScanner.setImageFromBase64(mContext, imageView, defaultImage);
        // With a null or empty URL, only the default image is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because the cache may decode a disk file and the fetch
                // blocks.
                Bitmap bitmap = mImageCache.getBitmap(url);
                try {
                    if (bitmap == null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        NetworkInitializer.fetch(url, out);
                        // Bytes that are not an image give null here, so the default image stays.
                        bitmap = mImageCache.putBitmap(url, out.toByteArray());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // The bitmap is set on the main thread, as views require.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(result);
                        }
                    });
                }
            }
        }).start();
    }
}
