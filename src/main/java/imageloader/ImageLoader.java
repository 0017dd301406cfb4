package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads pictures (urls or local paths) through Glide. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /** Bound to the application, so the request outlives any screen. */
    public static RequestManager withContext(Context context) {
        return Glide.with(context.getApplicationContext());
    }

    public static void load(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }
}
