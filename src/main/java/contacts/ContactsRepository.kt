package contacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity
import history.HistoryContactsDao
import thread.ThreadUtils

/** The contacts the album invite page offers as the user types. */
class ContactsRepository {
    private val historyDao = HistoryContactsDao()

    /** The recipients invited before whose number or name holds [number], newest first; read off the main thread. */
    fun queryHistoryContacts(number: String?): LiveData<List<HistoryContactsEntity>> {
        val data = MutableLiveData<List<HistoryContactsEntity>>()
        ThreadUtils.runInBackground { data.postValue(historyDao.search(number.orEmpty())) }
        return data
    }
}
