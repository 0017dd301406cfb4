/*
 * Backs the invite-members screen by sending phone numbers to the addInvitee endpoint, turning the
 * answer into toasts and a numeric result, and keeping a short history of recent recipients.
 * addInvitees posts -1 for an over-limit request or a failed call, 0 when every number became a
 * member, and 1 otherwise. The request takes its atlas id from atlasRes, so atlasRes must be set
 * before addInvitees or req.atlasId is null. History is written off the main thread by
 * saveRecipients and read back by getLastContacts, and both work with the ten entries ordered by
 * updateTime.
 */
package com.heytap.cloud.atlas.viewmodel

import com.heytap.cloud.R

import android.app.Application
import android.content.Intent
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ex.chips.RecipientEntry
import com.cloud.base.commonsdk.atlas.model.request.AddInviteeReq
import com.cloud.base.commonsdk.atlas.model.response.AddInviteeRes
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity
import com.heytap.cloud.ui.utils.ToastUtils
import g3.ApiCallback
import g3.ApiClient
import g3.Schedulers
import h9.AppConfig
import app.support.AppContextHolder
import contacts.ContactsRepository
import picker.ContactPicker
import logging.Logger
import history.HistoryContactsDao
import n2.AtlasApi
import selection.ContactItem
import thread.ThreadUtils

/**
 * 功能描述：添加成员
 */
class AtlasMemberInviteViewModel(application: Application) :
    AndroidViewModel(application) {
    var atlasId: String? = null
    private val contactsRepository = ContactsRepository()
    private val historyDao: HistoryContactsDao = HistoryContactsDao()
    /**
     * Created lazily on the first addInvitees call.
     */
    private val apiService by lazy { ApiClient.getInstance().create(
        AtlasApi::class.java) }

    fun addInvitees(phone: Set<String>): LiveData<Int> {
        val data = MutableLiveData<Int>()
        // With maxInvite 20, 21 numbers are refused with a toast and no request, while exactly 20
        // are sent.
        if (phone.size > configuredMaxInvite) {
            ToastUtils.showToastText(
                AppContextHolder.getContext(),
                getQuantityText(R.plurals.co_atlas_member_quantity, configuredMaxInvite)
            )
            // postValue hands -1 to the returned LiveData, which the caller observes.
            data.postValue(-1)
            return data
        }
        var req: AddInviteeReq = AddInviteeReq()
        req.atlasId = atlasRes?.getAtlasId()
        req.phones = phone
        apiService.addInvitee(req)
            .compose(Schedulers.applySchedulers())
            .subscribe(InviteCallback(data, this, phone))
        return data
    }


    fun saveRecipients(recipients: List<RecipientEntry>) {
        // Database work runs on a background thread; the caller gets no completion signal.
        ThreadUtils.runInBackground { this.saveRecentContacts(recipients) }
    }

    private fun saveRecentContacts(recipients: List<RecipientEntry>) {
        val contactEntities: MutableList<HistoryContactsEntity> = ArrayList()
        // Keep at most the last 10 recipients
        val startPos = if (recipients.size >= 10) recipients.size - 10 else 0
        // Adding i to one base time gives later recipients larger updateTime values and keeps
        // their order even within the same millisecond.
        val startIndex = System.currentTimeMillis()
        for (i in startPos until recipients.size) {
            val contactDO = HistoryContactsEntity()
            var dislayAddress: String = recipients[i].destination
            contactDO.setEncryptNumber(dislayAddress)
            val displayName =
                if (recipients[i].destination == recipients[i].displayName) "" else recipients[i].displayName
            contactDO.displayName = displayName
            contactDO.updateTime = startIndex + i
            contactEntities.add(contactDO)
        }
        historyDao.insertAll(contactEntities)
        if (contactEntities.isNotEmpty()) {
            // With exactly ten new rows, the first one has the smallest new updateTime, and that
            // value is handed to deleteOlderThan.
            if (contactEntities.size == 10) {
                val startIndexFound: Number? = contactEntities[0].updateTime
                if (startIndexFound != null) {
                    val startIndexFound = startIndexFound.toLong()
                    historyDao.deleteOlderThan(startIndexFound)
                }
            } else {
                // With fewer than ten new rows, the DAO is asked for the updateTime at position 9;
                // pruning happens only when a non-zero value comes back.
                val startIndexFound: List<Long> = historyDao.queryUpdateTimeAt(9)
                if (startIndexFound.isNotEmpty() && startIndexFound[0] != 0L) {
                    historyDao.deleteOlderThan(startIndexFound[0])
                }
            }
        }
    }

    /**
     * Returns an empty string when the attendee's number is already among the recipients, so it is
     * not offered twice.
     */
    fun getAttendeeDisplay(recipients: List<RecipientEntry>, attendee: HistoryContactsEntity): String {
        if (recipients.isNotEmpty()) {
            for (recipient in recipients) {
                if (attendee.decryptNumber == recipient.destination) {
                    return ""
                }
            }
        }
        return formatContact(attendee)
    }

    private fun formatContact(entity: HistoryContactsEntity?): String {
        val builder = StringBuilder()
        val number = entity?.decryptNumber
        if (entity != null && number != null && number.isNotEmpty()) {
            val display = entity.displayName
            val showName = if (display.isEmpty()) {
                number
            } else {
                display
            }
            // Name "Ann" with number "123" gives "Ann"<123>, followed by a comma; a null entity or
            // an empty number gives an empty string.
            builder.append("\"").append(showName).append("\"")
            builder.append("<").append(number).append(">")
            builder.append(',')
        }
        return builder.toString()
    }

    fun parseContacts(result: Intent): List<HistoryContactsEntity> {
        // Builds unsaved entities from the picker result; nothing is written to the history here.
        var items: List<ContactItem> = ContactPicker.parseResult(result)
        val contacts: MutableList<HistoryContactsEntity> = ArrayList()
        for (item: ContactItem in items) {
            var entity: HistoryContactsEntity =
                HistoryContactsEntity()
            entity.displayName = item.getName()
            entity.setEncryptNumber(item.getNumber())
            contacts.add(entity)
        }
        return contacts
    }


    fun getLastContacts(): LiveData<List<HistoryContactsEntity>> {
        val lastHistoryContactsData = MutableLiveData<List<HistoryContactsEntity>>()
        ThreadUtils.runInBackground { loadLastContacts(lastHistoryContactsData) }
        return lastHistoryContactsData
    }

    private fun loadLastContacts(lastHistoryContactsData: MutableLiveData<List<HistoryContactsEntity>>) {
        // Reads the same ten-entry window that saveRecentContacts prunes to.
        lastHistoryContactsData.postValue(historyDao.queryLatest(10))
    }


    fun getHistoryContacts(number: String?): LiveData<List<HistoryContactsEntity>> {
        return contactsRepository.queryHistoryContacts(number)
    }

    /**
     * Read from AppConfig on every access, so the pre-check and the 360301 message both use the
     * current limit.
     */
    private val configuredMaxInvite: Int
        get() = AppConfig.getInstance().getConfig().maxInvite

    private fun getQuantityText(@PluralsRes resId: Int, quantity: Int): String {
        return getApplication<Application>().resources
            .getQuantityString(resId, quantity, quantity)
    }

    private fun getText(@StringRes resId: Int): String {
        return getApplication<Application>().getString(resId)
    }

    var atlasRes: AtlasRes? = null

    private fun handleInviteResponse(data: AddInviteeRes) {
        // Fails are only logged and produce no toast.
        if (!data.fails.isNullOrEmpty()) {
            Logger.i("AtlasMemberInviteViewModel", "addInvitee fails:" + data.fails)
        }
        var hasInvalids = false
        var invalidNum1: String? = null
        var invalidNum2: String? = null
        if (!data.invalids.isNullOrEmpty()) {
            Logger.i("AtlasMemberInviteViewModel", "addInvitee invalids:" + data.invalids)
            // Only the first two invalid numbers are kept, because the messages show at most two.
            var i = 0
            for (num in data.invalids.orEmpty()) {
                if (i == 0) {
                    invalidNum1 = num
                } else if (i == 1) {
                    invalidNum2 = num
                }
                i++
            }
            hasInvalids = true
        }
        var hasMembers = false
        if (!data.members.isNullOrEmpty()) {
            // invite members success
            Logger.i("AtlasMemberInviteViewModel", "addInvitee members:" + data.members)
            hasMembers = true
        }
        var hasSelf = false
        if (!data.self.isNullOrEmpty()) {
            Logger.i("AtlasMemberInviteViewModel", "addInvitee self:" + data.self)
            hasSelf = true
        }
        // The self tip appears only when nothing else happened; invalid numbers take priority, and
        // a plain member success shows no toast here.
        if (hasSelf && !hasInvalids && !hasMembers) {
            ToastUtils.showToast(AppContextHolder.getContext(), R.string.co_atlas_invite_self_tip)
        } else if (hasInvalids) {
            var preTip: String? = null
            // Three or more invalid numbers use the "more" string, which still names only the
            // first two.
            when (data.invalids!!.size) {
                1 -> preTip = AppContextHolder.getContext()
                    .getString(R.string.co_atlas_invite_fail_one_tip, invalidNum1)
                2 -> preTip = AppContextHolder.getContext()
                    .getString(R.string.co_atlas_invite_fail_two_tip, invalidNum1, invalidNum2)
                else -> preTip = AppContextHolder.getContext()
                    .getString(R.string.co_atlas_invite_fail_more_tip, invalidNum1, invalidNum2)
            }
            ToastUtils.showToastText(AppContextHolder.getContext(), preTip)
        }
    }

    /**
     * Turns the API result into the value posted to the LiveData returned by addInvitees, and
     * calls back into the view model for toasts and text.
     */
    private class InviteCallback(
        private val data: MutableLiveData<Int>,
        private val model: AtlasMemberInviteViewModel,
        private val phones: Set<String>,

        ) : ApiCallback<AddInviteeRes>() {
        override fun onSuccess(member: AddInviteeRes?) {
            var result = 1
            if (member != null) {
                model.handleInviteResponse(member)
                // With 3 phones and 2 members the result is 1, with 3 members it is 0; a null
                // response also gives 1.
                result = if ((member.members?.size ?: 0) == phones.size) 0 else 1
            }
            data.postValue(result)
        }

        override fun onFailure(code: Int, message: String?) {
            var errorMessage: String? = ""
            // Codes 360301, 360302 and 360303 get their own messages, and any other code gets the
            // generic server error.
            when (code) {
                360301 -> errorMessage = model.getQuantityText(
                    R.plurals.co_atlas_member_quantity,
                    model.configuredMaxInvite
                )
                360302 -> errorMessage = model.getText(R.string.co_atlas_invite_self)
                360303 -> errorMessage = model.getText(R.string.co_atlas_invite_invalid_token)
                else -> errorMessage = model.getText(R.string.atlas_network_server_error)
            }
            ToastUtils.showToastText(AppContextHolder.getContext(), errorMessage)
            // Posts the same -1 as the pre-check limit, so observers handle both cases the same
            // way.
            data.postValue(-1)
        }

    }

    companion object
}
