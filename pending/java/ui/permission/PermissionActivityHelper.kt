/*
 * Handles window styling, orientation tracking, up navigation and permission results for a
 * COUIBaseActivity, calling back into it through its single-letter methods. initWindowStyle must
 * run before releaseOrientationObserver, because the observer is only assigned there and reading
 * it unassigned throws. Permission results are split into granted and denied lists. The denied
 * list is kept between calls and reported at the end of every result callback.
 */
package ui.permission

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.MenuItem
import androidx.core.view.WindowCompat
import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut
import ui.style.OrientationManager
import ui.style.WindowStyleHelper
import java.lang.ref.WeakReference

class PermissionActivityHelper(private val activity: COUIBaseActivity) {

    companion object {
        /**
         * Only results carrying this request code update the stored denied list.
         */
        const val REQUEST_CODE_PERMISSIONS = 1000
    }

    private val pendingPermissions = ArrayList<String>()
    private val grantedPermissions = ArrayList<String>()
    /**
     * Holds the denied permissions from the last accepted result; results with another code or an
     * empty grantResults leave it unchanged.
     */
    private val deniedPermissions = ArrayList<String>()

    /**
     * Assigned in initWindowStyle only when orientation is supported; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var observer: OrientationObserver


    private fun notifyDeniedPermissions() {
        activity.J(deniedPermissions)
    }

    fun initWindowStyle() {
        // Value 0 applies the shared window style and the up button, and 1 draws edge to edge with
        // a transparent status bar. Any other value skips both but still gets the theme overlay
        // below.
        when (activity.C()) {
            0 -> {
                WindowStyleHelper.applyStyle(activity)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(activity.F())
            }

            1 -> {
                WindowCompat.setDecorFitsSystemWindows(activity.window, false)
                activity.window.statusBarColor = Color.TRANSPARENT
            }
        }
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(activity)

        if (activity.z()) {
            OrientationManager.attach(activity)
            if (OrientationManager.isSupported()) {
                // Applies the current orientation at once, then registers the observer so later
                // changes are applied too.
                activity.requestedOrientation = activity.A(OrientationManager.getOrientation())
                observer = OrientationObserver(activity)
                OrientationManager.addObserver(observer)
            }
        }
    }

    fun releaseOrientationObserver() {
        if (activity.z()) {
            if (OrientationManager.isSupported()) {
                OrientationManager.removeObserver(observer)
            }
        }
    }


    fun onOptionsItemSelected(item: MenuItem) {
        if (item.itemId == android.R.id.home) {
            activity.finish()
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                // An empty grantResults, as Android returns when the request is interrupted,
                // leaves the stored denied list untouched.
                if (grantResults.isNotEmpty()) {
                    val granted = ArrayList<String>()
                    val denied = ArrayList<String>()
                    // Pairs each permission with the result at the same index; e.g. permissions
                    // [A, B] with results [GRANTED, DENIED] give granted [A] and denied [B].
                    permissions.forEachIndexed { index, permission ->
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            granted.add(permission)
                        } else {
                            denied.add(permission)
                        }
                    }
                    activity.H(granted)
                    activity.I(denied)
                    deniedPermissions.clear()
                    deniedPermissions.addAll(denied)
                }
            }
        }
        // Runs for every request code, so an unmatched code still reports the previously stored
        // denied list.
        notifyDeniedPermissions()
    }

    private class OrientationObserver(activity: COUIBaseActivity) : OrientationManager.OrientationListener {
        /**
         * The weak reference keeps the registered observer from holding the activity alive;
         * changes arriving after it is collected are ignored.
         */
        private val activityRef = WeakReference<COUIBaseActivity>(activity)

        override fun onOrientationChanged(orientation: Int) {
            activityRef.get()?.let { activity ->
                activity.requestedOrientation = activity.A(orientation)
                activity.G(orientation)
            }
        }
    }
}
