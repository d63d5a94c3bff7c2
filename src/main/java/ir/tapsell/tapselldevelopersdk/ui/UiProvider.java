/*
 * Downloads each image on one of two pool threads, decodes it to a bitmap, and posts it together
 * with its scale type to the main thread. showLogo fits the whole picture inside the view. Every
 * call downloads again, because no bitmap is kept.
 */
package ir.tapsell.tapselldevelopersdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the main thread and shows them in image views.
 */
public class UiProvider {

    private static UiProvider instance;
    /**
     * With two threads, at most two downloads run at once; further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * The context is not used; one instance serves the whole process.
     */
    public static synchronized UiProvider getInstance(Context context) {
        if (instance == null)
            instance = new UiProvider();
        return instance;
    }

    public void showLogo(String url, ImageView imageView) {
        load(url, imageView, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * For large pictures: fills the view, cropping what is outside it.
     */
    public void showBeautifulLogo(String url, ImageView imageView) {
        load(url, imageView, ImageView.ScaleType.CENTER_CROP);
    }

    private void load(final String url, final ImageView imageView, final ImageView.ScaleType scaleType) {
        // A null or empty URL, or a null view, returns before any work is done, leaving the view
        // unchanged.
        if (url == null || url.length() == 0 || imageView == null)
            return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A stream that is not a decodable image yields null, and nothing is shown.
                    if (bitmap == null)
                        return;
                    // Views may only be changed on the main thread, so the scale type and the
                    // bitmap are set together in one posted task.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setScaleType(scaleType);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and decoding errors are printed and otherwise ignored, and the view
                    // keeps whatever image it had.
                    e.printStackTrace();
                }
            }
        });
    }
}
