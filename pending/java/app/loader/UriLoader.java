/*
 * Adapts Uri models to a UrlModel-based loader. handles accepts only http and https schemes.
 * buildLoadData passes the Uri's string form, with width, height and options unchanged, to the
 * wrapped loader. The nested Factory gets that wrapped loader from the registry's
 * UrlModel-to-InputStream loader.
 */
package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.LoadOptions;

/**
 * 处理 Uri 类型
 *
 */
public class UriLoader<Data> implements BaseStatusMatcher<Uri, Data> {

    // 指定可以访问的url只有http和https
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));

    private final BaseStatusMatcher<UrlModel, Data> urlLoader;

    public UriLoader(BaseStatusMatcher<UrlModel, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public BaseStatusMatcher.LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
                                      @NonNull LoadOptions options) {
        return urlLoader.buildLoadData(new UrlModel(model.toString()), width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // The scheme must match exactly as written, in lowercase. A Uri without a scheme gives
        // null, which the set reports as absent, so that Uri is rejected.
        return SCHEMES.contains(model.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @NonNull
        @Override
        public BaseStatusMatcher<Uri, InputStream> build(Registry registry) {
            return new UriLoader<>(registry.getModelLoader(UrlModel.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
