/*
 * Two-level image cache shared through a lazily created singleton. The memory level is an LRU
 * bounded at 8 MiB of bitmap bytes; the disk level is a folder of the raw downloaded files, named
 * by the MD5 of their URL. getBitmap falls back from memory to disk and puts a disk hit back into
 * memory. putBitmap writes both levels, but only for bytes that decode to an image, and clearCache
 * empties both.
 */
package com.galletix.media.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存中按 URL 存 bitmap，磁盘上在应用缓存目录存下载的原图
 */
public class ImageCacheManager {

    /**
     * Built from the first context passed in; contexts passed later are ignored.
     */
    private static ImageCacheManager instance;

    /**
     * Bounded by decoded bitmap bytes, not by entry count. For example, a 1000x1000 ARGB_8888
     * bitmap costs 4,000,000 bytes, so two such bitmaps nearly fill the cache.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final File diskDir;

    private ImageCacheManager(Context context) {
        // Files live in an "images" folder under the app's cache directory.
        diskDir = new File(context.getApplicationContext().getCacheDir(), "images");
    }

    /**
     * Synchronized so two threads racing on first use still get one shared instance.
     */
    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    /**
     * The bitmap from memory, else from the disk copy (then kept in memory too), else null.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            File file = getDiskFile(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes downloaded image bytes and stores them on disk and in memory; null if they are no
     * image.
     */
    public Bitmap putBitmap(String url, byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            // Creates the folder on the first write; clearCache deletes only the files and leaves
            // the folder in place.
            diskDir.mkdirs();
            // Overwrites any earlier copy for the same URL. If the write fails, the stream is
            // still closed, the IOException propagates, and the bitmap is not put into memory.
            OutputStream out = new FileOutputStream(getDiskFile(url));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void clearCache() {
        clearMemory();
        // listFiles returns null when the folder was never created, and then nothing is deleted.
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The name is the hex form of the digest read as a positive BigInteger. Leading zeros are
     * dropped, so a name can be shorter than 32 characters, but the same URL always maps to the
     * same file.
     */
    private File getDiskFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(diskDir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
