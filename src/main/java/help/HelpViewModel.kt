package help

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support.AppContextHolder
import com.cloud.base.commonsdk.baseutils.PreferenceUtils
import onlineservice.OnlineServiceViewModel
import thread.ThreadUtils

/** The help screen's state: whether the online customer service is offered. */
class HelpViewModel : ViewModel() {

    /** The stored answer of the online service config; with [refresh], the server is asked again first. */
    fun getSupportState(refresh: Boolean): LiveData<Boolean> {
        val state = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            val context = AppContextHolder.getAppContext()
            if (refresh || !PreferenceUtils.getBoolean(context, OnlineServiceViewModel.KEY_IS_INIT, false)) {
                OnlineServiceViewModel.fetch(context)
            }
            state.postValue(PreferenceUtils.getBoolean(context, OnlineServiceViewModel.KEY_IS_SUPPORT, false)
                    && PreferenceUtils.getString(context, OnlineServiceViewModel.KEY_URL, "")!!.isNotEmpty())
        }
        return state
    }
}
