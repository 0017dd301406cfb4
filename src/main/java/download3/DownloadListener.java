package download3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/** Told of each stage of a download this app started at the market, with its stat fields. */
public interface DownloadListener {
    void onStarted(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onCanceled(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onDownloadFailed(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onDownloadFinished(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onInstallFailed(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onInstalling(@NonNull String pkgName, @Nullable Map<String, String> extras);

    void onInstalled(@NonNull String pkgName, @Nullable Map<String, String> extras);
}
