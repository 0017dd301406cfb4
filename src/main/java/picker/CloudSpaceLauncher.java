package picker;

import android.app.Activity;
import android.content.Intent;

/** Lets the user pick photos and videos to add to the album shown; the page gets them as its result 10. */
public final class CloudSpaceLauncher {
    private CloudSpaceLauncher() {
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"})
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, 10);
    }
}
