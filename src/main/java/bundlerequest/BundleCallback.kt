/*
 * Result callback whose result state carries a Bundle.
 */
package bundlerequest

import android.os.Bundle
import app.router.ResultCallback
import app.router.ResultState

interface BundleCallback : ResultCallback<ResultState<Bundle>>
