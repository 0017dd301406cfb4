package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Lets the user pick photos and videos to add to the album shown; the page gets them as its result 10, under
 * "media-uri-list" (the list of picked uris, as the album page reads it).
 */
public final class CloudSpaceLauncher {
    private CloudSpaceLauncher() {
    }

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickActivity.class), 10);
    }

    /** Opens the system picker and hands what it returns (clip data or one uri) back as "media-uri-list". */
    public static final class PickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"})
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 10);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            setResult(uris.isEmpty() ? RESULT_CANCELED : resultCode, new Intent().putExtra("media-uri-list", uris));
            finish();
        }
    }
}
