/*
 * Holds the member and invitation state of one atlas and runs the network calls that read and
 * change it. Callers set atlas first. queryMembers then fetches the members, keeps a cached copy
 * and posts them to membersData, while queryInviteMsgs posts the invitation messages to
 * inviteMsgs. addInvitee, cancelInvitee and deleteMember each return a new LiveData<Boolean>,
 * which one of the private observer classes fills with the result. The cached member list is
 * shared: isMemberFull reads its size, and a successful delete removes the member from it without
 * posting membersData again.
 */
package com.heytap.cloud.atlas.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cloud.base.commonsdk.atlas.model.request.AddInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.CancelInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteInviteeReq
import com.cloud.base.commonsdk.atlas.model.request.QueryInviteMsgReq
import com.cloud.base.commonsdk.atlas.model.request.QueryMemberReq
import com.cloud.base.commonsdk.atlas.model.response.AddInviteeRes
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.DeleteInviteeRes
import com.cloud.base.commonsdk.atlas.model.response.InviteMsg
import com.cloud.base.commonsdk.atlas.model.response.Member
import com.cloud.base.commonsdk.atlas.model.response.QueryInviteMsgRes
import com.cloud.base.commonsdk.atlas.model.response.QueryMemberRes
import com.heytap.cloud.R
import com.heytap.cloud.ui.utils.ToastUtils
import g3.ApiCallback
import g3.ApiClient
import g3.Schedulers
import h9.AppConfig
import app.support.AppContextHolder
import logging.Logger
import n2.AtlasApi

class AtlasMemberViewModel : ViewModel() {
    /**
     * Created on first use, so a view model that never makes a request never asks ApiClient for a
     * service.
     */
    private val apiService: AtlasApi by lazy {
        ApiClient.getInstance().create(AtlasApi::class.java)
    }

    private val membersLiveData = MutableLiveData<List<Member>>()
    val membersData: LiveData<List<Member>>
        get() = membersLiveData

    private val inviteMsgsLiveData = MutableLiveData<List<InviteMsg>>()
    val inviteMsgs: LiveData<List<InviteMsg>>
        get() = inviteMsgsLiveData

    /**
     * Must be set before any query or change; every request reads its atlasId through a safe call
     * and sends null when this is unset.
     */
    var atlas: AtlasRes? = null

    /**
     * Null until the first successful queryMembers. After that it is changed only by
     * DeleteMemberObserver, so it can differ from the list last posted to membersData.
     */
    private var members: ArrayList<Member>? = null

    fun queryMembers() {
        if (atlas == null) {
            Logger.e(TAG, "queryMember fail: mAtlas == null")
            return
        }
        apiService.queryMember(QueryMemberReq().apply { atlasId = atlas?.atlasId })
            .compose(Schedulers.applySchedulers())
            .subscribe(object : ApiCallback<QueryMemberRes>() {
                override fun onSuccess(res: QueryMemberRes?) {
                    // The list is cached here so that isMemberFull and deleteMember can work on it
                    // later without another request.
                    members = res?.members as ArrayList<Member>?
                    membersLiveData.postValue(res?.members)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    Logger.e(
                        OBSERVER_TAG, "queryMember fail:$errorMessage"
                    )
                }
            })
    }

    /**
     * Unlike queryMembers, this does not check atlas first, so the request is sent even when atlas
     * is null.
     */
    fun queryInviteMsgs() {
        apiService.queryInviteMsg(QueryInviteMsgReq().apply { atlasId = atlas?.atlasId })
            .compose(Schedulers.applySchedulers()).subscribe(object : ApiCallback<QueryInviteMsgRes>() {
                override fun onSuccess(res: QueryInviteMsgRes?) {
                    inviteMsgsLiveData.postValue(res?.inviteMsgs)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    Logger.e(OBSERVER_TAG, "queryInviteMsg fail:$errorMessage")
                }
            })
    }

    /**
     * Compares the cached count with the configured limit and treats a list that was never loaded
     * as empty. With a limit of 5, an unloaded list gives 0 >= 5, which is false, and five cached
     * members give true.
     */
    fun isMemberFull(): Boolean {
        val maxMember: Int = AppConfig.getInstance().getConfig().getMaxMember()
        val count = if (members == null) 0 else members!!.size
        return count >= maxMember
    }

    /**
     * The phone number is sent as a one-element set. The returned LiveData receives true on
     * success and false on error.
     */
    fun addInvitee(phone: String): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        apiService.addInvitee(AddInviteeReq().apply {
            atlasId = atlas?.atlasId
            phones = HashSet<String>().apply {
                add(phone)
            }
        }).compose(Schedulers.applySchedulers()).subscribe(AddInviteeObserver(data, this))
        return data
    }

    fun cancelInvitee(phone: String): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        apiService.cancelInvitee(CancelInviteeReq().apply {
            atlasId = atlas?.atlasId
            phones = HashSet<String>().apply {
                add(phone)
            }
        }).compose(Schedulers.applySchedulers()).subscribe(CancelInviteeObserver(data))
        return data
    }

    fun deleteMember(member: Member): LiveData<Boolean> {
        // Precondition: member.user and its userId must be non-null, or this throws before any
        // request is made.
        val uid = member.user!!.userId!!
        val data = MutableLiveData<Boolean>()
        apiService.deleteInvitee(DeleteInviteeReq().apply {
            atlasId = atlas?.atlasId
            userIds = HashSet<String>().apply {
                add(uid)
            }
        }).compose(Schedulers.applySchedulers())
            .subscribe(DeleteMemberObserver(data, this, member))
        return data
    }

    private class AddInviteeObserver(
        private val data: MutableLiveData<Boolean>,
        private val model: AtlasMemberViewModel
    ) :
        ApiCallback<AddInviteeRes?>() {
        override fun onSuccess(res: AddInviteeRes?) {
            // The success toast needs a response body, but true is posted either way.
            if (res != null) {
                model.showInviteeAddedToast(res)
            }
            data.postValue(true)
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
            Logger.e(OBSERVER_TAG, "againAddInvitee fail:$errorMessage")

            // Starts with the generic failure message. Each of the three listed codes swaps in a
            // more specific string, and any other code keeps the generic one.
            var toastRes = R.string.atlas_invite_failed
            when (errorCode) {
                360301 -> toastRes =
                    R.string.atlas_member_is_max_and_clear

                360302 -> toastRes =
                    R.string.atlas_max_invitation_frequency

                360303 -> toastRes =
                    R.string.atlas_max_invitation_times

                else -> {}
            }
            ToastUtils.show(AppContextHolder.getContext(), toastRes)
            data.postValue(false)
        }
    }

    private class CancelInviteeObserver(private val data: MutableLiveData<Boolean>) :
        ApiCallback<DeleteInviteeRes?>() {
        override fun onSuccess(res: DeleteInviteeRes?) {
            // The value is true when the response is null or reports no failures, and false when
            // the fails list has entries. That value is posted as the result.
            val resInvalid = res == null || res?.fails == null || res?.fails?.isEmpty() == true
            data.postValue(resInvalid)
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
            Logger.e(OBSERVER_TAG, "cancelInvitee fail:$errorMessage")
            data.postValue(false)
        }
    }

    private class DeleteMemberObserver(
        private val data: MutableLiveData<Boolean>,
        private val model: AtlasMemberViewModel,
        private val member: Member
    ) :
        ApiCallback<DeleteInviteeRes?>() {
        override fun onSuccess(res: DeleteInviteeRes?) {
            val resInvalid = res == null || res?.fails == null || res?.fails?.isEmpty() == true
            // The result is posted before the cache is touched. A response that lists failures
            // returns here and leaves the cache unchanged.
            data.postValue(resInvalid)
            if (!resInvalid) {
                return
            }
            // Removes the member from the cached list only. membersData is not posted again, so
            // its observers keep the previous list until queryMembers runs again.
            model.members?.remove(member)
            Logger.debug(
                OBSERVER_TAG,
                "deleteMember success: currentMember count = " + model.members?.size
            )
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
            Logger.e(OBSERVER_TAG, "deleteMember fail:$errorMessage")
            data.postValue(false)
        }
    }

    /**
     * Shows a fixed success message; nothing in the response changes its text.
     */
    private fun showInviteeAddedToast(data: AddInviteeRes?) {
        ToastUtils.show(AppContextHolder.getContext(), R.string.atlas_invite_success)
    }

    companion object {
        private const val TAG = "AtlasMemberViewModel"
        /**
         * Shared log tag for every request callback, both the anonymous callbacks and the observer
         * classes.
         */
        private const val OBSERVER_TAG = "BaseObserver"
    }
}
