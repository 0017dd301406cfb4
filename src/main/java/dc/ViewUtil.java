package dc;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.heytap.cloud.R;

/** Tells the user, next to a view, that there is no network. */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static void showNoNetworkToast(Context context, View anchor) {
        Toast.makeText(context, context.getString(R.string.cloudsdk_network_disconnected), Toast.LENGTH_SHORT).show();
    }
}
