/*
 * Contract for handling an incoming routing Intent inside a FragmentActivity.
 */
package route;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public interface IntentParser {
    void parse(FragmentActivity activity, Intent originIntent);
}
