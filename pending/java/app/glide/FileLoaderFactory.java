/*
 * Adapts a File model to a loader that accepts every file and wraps it unchanged in a
 * FileResource, ignoring the requested width, height and options.
 */
package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import load.LoadOptions;
import app.load.ModelLoaderFactory;

public class FileLoaderFactory implements ModelLoaderFactory<File, File> {
    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull LoadOptions options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull LoadOptions options) {
        return true;
    }
}
