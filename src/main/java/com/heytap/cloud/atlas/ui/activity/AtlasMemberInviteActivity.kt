/*
 * Lets the user enter or pick recipients for an atlas invite and submit them through
 * AtlasMemberInviteViewModel. onCreate reads the AtlasRes and page id from the intent, builds the
 * toolbar, recipient field and two contact lists, then registers for atlas push messages, which
 * onDestroy removes again. Text typed in the field drives the lists: an empty last segment shows
 * recent contacts and anything else runs a search. Tapping either list, or returning from the
 * contact picker route, appends a recipient. The done action sends the distinct recipient values
 * to the view model, then either returns the resulting page to the caller or navigates to it.
 */
package com.heytap.cloud.atlas.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.util.Rfc822Tokenizer
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.android.ex.chips.RecipientEditTextView
import com.android.ex.chips.h_2
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.push.AtlasMessage
import com.cloud.base.commonsdk.permission.PermissionDialog
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.R
import com.heytap.cloud.atlas.ui.adapter.HistoryContactsAdapter
import com.heytap.cloud.atlas.ui.adapter.SuggestionAdapter
import com.heytap.cloud.atlas.viewmodel.AtlasMemberInviteViewModel
import com.heytap.cloud.commonbase.utils.PermissionHelper
import com.heytap.cloud.commonbase.utils.StatusBarUtils
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity

import config.AtlasConfig

import org.greenrobot.eventbus.EventBus
import stat.StatEventMapBuilder

import logging.Logger

import recipient.RecipientInputFilter
import recipient.RecipientValidator

import push.AtlasPushManager

import atlas.AtlasNavigator
import theme.ThemeUtils

import router.ServiceLocator

import thread.ThreadUtils

/**
 * 成员邀请页
 */
@Route(path = "/atlas/AtlasMemberInviteActivity")
class AtlasMemberInviteActivity : BaseAtlasActivity(), AtlasPushManager.OnMessageListener {
    private var viewModel: AtlasMemberInviteViewModel? = null
    /**
     * Read from the launching intent; decides whether a successful invite ends with setResult or
     * with navigation to the page.
     */
    private var isForResult = false
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var doneMenuItem: MenuItem? = null
    private var recipientEditText: RecipientEditTextView? = null
    private var searchRecyclerView: COUIRecyclerView? = null
    private var historyRecyclerView: COUIRecyclerView? = null
    private var emptyView: TextView? = null
    private var contactPickerButton: ImageView? = null
    private var searchAdapter: HistoryContactsAdapter? = null
    /**
     * Last search results; list clicks index into this by adapter position, so it is replaced in
     * the same observer that feeds searchAdapter.
     */
    private var searchResults: List<HistoryContactsEntity>? = null
    private var historyAdapter: HistoryContactsAdapter? = null
    /**
     * Recent contacts shown when the query is empty; kept in step with historyAdapter in the same
     * way as searchResults.
     */
    private var historyContacts: List<HistoryContactsEntity>? = null
    private var suggestionAdapter: SuggestionAdapter? = null
    private var validator: RecipientValidator? = null
    /**
     * Shared between the text watcher and updateListVisibility; true shows the history list and
     * empty view, false shows the search list.
     */
    private var queryEmpty = true
    /**
     * Elapsed-realtime timestamp of the last accepted contact-picker click, used by isFastClick.
     */
    private var lastClickTime: Long = 0
    /**
     * Built once on first use and passed to the recipient field as its only input filter.
     */
    private val recipientFilters by lazy { arrayOf<InputFilter>(RecipientInputFilter()) }

    @Suppress("TooGenericExceptionCaught")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance closes at once instead of rebuilding its state, so the page only
        // runs from a fresh launch.
        if (savedInstanceState != null) {
            finish()
            return
        }
        setContentView(R.layout.atlas_activity_member_invite)
        showTip()
        isForResult = intent?.getBooleanExtra("extra_is_for_result", false) ?: false
        // A missing extra yields null, and casting null to the non-null AtlasRes throws, so that
        // case is also logged and closes the page.
        val atlasRes = try {
            intent?.getSerializableExtra("extra_data") as AtlasRes
        } catch (e: Exception) {
            Logger.error(TAG, "get data fail:${e.message}")
            finish()
            return
        }

        // The view model and its atlasRes must be set before initViews and before
        // the push listener is added, because listeners and onAtlasMessage read them.
        viewModel = ViewModelProvider(this)[AtlasMemberInviteViewModel::class.java]
        viewModel?.atlasRes = atlasRes
        val extraPageId = intent?.getStringExtra("extra_page_id")
        viewModel?.atlasId = extraPageId
        reportInvitePageView(extraPageId)
        initViews()
        // Paired with removeListener in onDestroy; an early return above means the listener is
        // never added.
        AtlasPushManager.INSTANCE.addListener(this)
    }

    override fun onDestroy() {
        AtlasPushManager.INSTANCE.removeListener(this)
        super.onDestroy()
    }

    override fun onAtlasMessage(message: AtlasMessage) {
        // Messages without an atlas, or for a different atlas than the one being edited, are
        // ignored.
        val atlas = message.atlas ?: return
        if (atlas.atlasId != viewModel?.atlasRes?.atlasId) return
        Logger.info(TAG, "push message type:${message.type}")
        // Only this one type is handled; it replaces the cached atlas name so later navigation
        // uses the new name.
        when (message.type) {
            "0023" -> {
                viewModel?.atlasRes?.atlasName = message.atlas.atlasName
            }
        }
    }

    override fun onAtlasDeleted(atlasId: String) {
        // Closes the invite page when the atlas being edited is deleted.
        if (atlasId == viewModel?.atlasRes?.atlasId) {
            finish()
        }
    }

    override fun showTip() {
        // The theme and the COUI overlays are applied before the base class's showTip runs.
        ThemeUtils.applyTheme(this)
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this)
        super.showTip()
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data for request code 101, the request sent by the
        // contact picker button, is handled.
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == RESULT_OK && data != null) {
            try {
                recipientEditText?.R()
                // Each parsed contact is appended to the field in order; any exception is logged
                // and swallowed, so the page stays open.
                viewModel?.parseContacts(data)?.forEach { contact ->
                    addRecipient(contact)
                    recipientEditText?.O()
                    Logger.info(TAG, "contactParcelable name = ${contact.displayName}")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "contacts activity onActivityResult e = ${e.message}")
            }
        }
    }

    private fun submitRecipients(recipients: List<h_2>) {
        viewModel?.saveRecipients(recipients)
    }

    private fun addRecipient(entity: HistoryContactsEntity?): Boolean {
        // Returns false without touching the field when the entity is null, has an empty decrypted
        // number, the field is missing, or the view model yields no display text.
        if (entity == null || entity.decryptNumber.isEmpty()) {
            return false
        }
        val recipientEditTextView = recipientEditText ?: return false
        val recipients = recipientEditTextView.allRecipients
        val attendeeName = viewModel?.getAttendeeDisplay(recipients, entity) ?: return false
        if (attendeeName.isEmpty()) {
            return false
        }
        // The display text is appended to the field's editable text, and the method then reports
        // success.
        return recipientEditTextView.text.append(attendeeName) != null
    }

    private fun requestContactsPermission(permissions: Array<String>) {
        PermissionDialog(this, "reject_permission_from_share_album_module").showPermissionRequest(
            permissions,
            null,
            true,
            true
        )
    }

    @Suppress("DEPRECATION")
    private fun initHistoryView() {
        emptyView = findViewById(R.id.emptyView)
        historyRecyclerView = findViewById(R.id.historyRecyclerView)
        historyRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@AtlasMemberInviteActivity)
            val adapter = HistoryContactsAdapter().also {
                historyAdapter = it
            }
            adapter.setOnItemClickListener(object : HistoryContactsAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // A null or empty list means the data has not arrived yet, so the click is
                    // dropped.
                    val contacts = historyContacts ?: return
                    if (contacts.isEmpty()) return
                    val contactsEntity = contacts[position]
                    recipientEditText?.let { recipientEdit ->
                        addRecipient(contactsEntity)
                        recipientEdit.requestFocus()
                        recipientEdit.O()
                    }
                }
            })
            setAdapter(adapter)
        }

        queryEmpty = true
        observeHistoryContacts()
    }

    private fun initRecipientEditText() {
        // Created with a null argument and installed below as the field's validator.
        validator = RecipientValidator(null)
        suggestionAdapter = SuggestionAdapter(this)
        recipientEditText = findViewById<RecipientEditTextView?>(R.id.recipientEditTextView)?.apply {
            setAdapter(suggestionAdapter)
            setOnFocusListShrinkRecipients(false)
            setTokenizer(Rfc822Tokenizer())
            setValidator(validator)
            setFilters(recipientFilters)
            // Any added chip enables the done action; deleting a chip disables it only when the
            // field text is then empty.
            setRecipientChipAddedListener {
                doneMenuItem?.setEnabled(true)
            }
            setRecipientChipDeletedListener {
                if (TextUtils.isEmpty(this.text)) {
                    doneMenuItem?.setEnabled(false)
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(text: Editable) {
                    var query = text.toString()
                    // The done action follows the trimmed full text, while the list query uses
                    // only the last segment.
                    doneMenuItem?.setEnabled(query.trim().isNotEmpty())
                    val delimiter = ","
                    if (query.contains(delimiter)) {
                        val lastQuery = query.split(delimiter).toTypedArray()
                        if (lastQuery.isNotEmpty()) {
                            val lastSegment = lastQuery[lastQuery.size - 1]
                            var start = 0
                            var end = lastSegment.length - 1
                            var startFlag = false
                            // Advances start past leading blanks, then walks end back past
                            // trailing blanks. An all-blank segment such as "  " leaves start=2,
                            // end=1, giving an empty query.
                            while (start <= end) {
                                val isVisible: Boolean =
                                    lastSegment[if (!startFlag) start else end] <= ' '
                                if (!startFlag) {
                                    if (!isVisible) {
                                        startFlag = true
                                    } else {
                                        start++
                                    }
                                } else {
                                    if (!isVisible) {
                                        break
                                    } else {
                                        end--
                                    }
                                }
                            }
                            // A trailing comma leaves an empty last segment (start 0, end -1), so
                            // the query becomes empty and the history list returns.
                            query = lastSegment.subSequence(start, end + 1).toString()
                        }
                    }
                    queryEmpty = query.isEmpty()
                    if (queryEmpty) {
                        // History is re-observed only when its list is not already showing, so it
                        // is not reloaded on every keystroke while empty.
                        if (historyRecyclerView?.visibility != View.VISIBLE) {
                            observeHistoryContacts()
                        }
                    } else {
                        searchContacts(query)
                    }
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    @Suppress("DEPRECATION")
    private fun initSearchView() {
        searchRecyclerView = findViewById<COUIRecyclerView?>(R.id.searchRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@AtlasMemberInviteActivity)
            val adapter = HistoryContactsAdapter().also {
                searchAdapter = it
            }
            adapter.setOnItemClickListener(object : HistoryContactsAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val results: List<HistoryContactsEntity?> = searchResults ?: return
                    if (results.isEmpty()) return
                    val result: HistoryContactsEntity? = results[position]
                    recipientEditText?.let { recipientEditText ->
                        recipientEditText.requestFocus()
                        // Unlike the history click, this path calls M() on the field before
                        // appending the search result.
                        recipientEditText.M()
                        addRecipient(result)
                        recipientEditText.O()
                    }
                }
            })
            setAdapter(adapter)
        }
    }

    @Suppress("DEPRECATION")
    private fun initToolbar() {
        appBarLayout = findViewById(R.id.barLayout)
        toolbar = findViewById(R.id.toolbar)
        // Top padding equal to the status bar height keeps the app bar content below the status
        // bar.
        appBarLayout?.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        toolbar?.apply {
            title = getString(R.string.atlas_invite_member)
            setNavigationIcon(R.drawable.atlas_navigation_close)
            setNavigationOnClickListener {
                onBackPressed()
            }
            inflateMenu(R.menu.menu_atlas_member_invite)
            // Looked up right after inflateMenu; the chip listeners and text watcher enable or
            // disable this item.
            doneMenuItem = menu?.findItem(R.id.menuDone)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menuDone -> {
                        submitInvite()
                        true
                    }

                    else -> false
                }
            }
        }
    }

    private fun initViews() {
        // The toolbar comes first so doneMenuItem exists before the recipient field's listeners
        // can fire.
        initToolbar()
        initRecipientEditText()
        initHistoryView()
        initSearchView()
        contactPickerButton = findViewById(R.id.contactPickerButton)
        contactPickerButton?.setOnClickListener {
            // Repeated taps within 500 ms are ignored, so the picker is not launched twice.
            if (isFastClick()) {
                return@setOnClickListener
            }

            recipientEditText?.requestFocus()
            // With READ_CONTACTS granted, the picker route opens with request code 101 and its
            // result returns to onActivityResult; otherwise the permission dialog is shown and
            // nothing is launched.
            if (PermissionHelper.hasPermissions(
                    this,
                    *arrayOf(Manifest.permission.READ_CONTACTS)
                )
            ) {
                val bundle = Bundle().apply {
                    putBoolean("is_from_no_brand_app", true)
                }
                ServiceLocator.get().navigate(
                    this,
                    CONTACTS_PICKER_ROUTE,
                    bundle,
                    REQUEST_CODE_PICK_CONTACT
                )
            } else {
                requestContactsPermission(arrayOf(Manifest.permission.READ_CONTACTS))
            }
        }
    }

    private fun submitInvite() {
        recipientEditText?.R()
        val allRecipients = recipientEditText?.allRecipients
        // A set, so recipients that produce the same value are counted and sent once; the reported
        // amount is this distinct count.
        val updateRecipients = HashSet<String>()
        allRecipients?.forEach { recipient ->
            recipient.m()
            updateRecipients.add(recipient.i())
        }
        reportInviteConfirm(viewModel?.atlasId, updateRecipients.size)
        viewModel?.addInvitees(updateRecipients)?.observe(this) { page ->
            if (page != -1) {
                if (isForResult) {
                    Intent().apply {
                        putExtra("extra_page", page)
                    }.also {
                        setResult(2001, it)
                    }
                } else {
                    AtlasNavigator.navigate(this, viewModel!!.atlasRes!!, page)
                }
                finish()
            }
        }
        // Runs right after the observer is registered, so recipients are saved whatever the invite
        // result turns out to be.
        allRecipients?.let { submitRecipients(it) }
    }

    private fun isFastClick(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // For example, a click at 1000 ms is accepted and stored; one at 1300 ms (300 ms later) is
        // rejected without updating the stored time; one at 1600 ms is accepted.
        if (currentTime - lastClickTime >= 500L) {
            lastClickTime = currentTime
            return false
        } else {
            return true
        }
    }

    private fun observeHistoryContacts() {
        // Each call registers another observer tied to this activity; every delivery refreshes the
        // cached list, the adapter and the visibility.
        viewModel?.getLastContacts()?.observe(this) { contacts ->
            historyContacts = contacts
            historyAdapter?.setEntities(contacts)
            updateListVisibility()
        }
    }

    private fun searchContacts(query: String) {
        // Each query registers its own observer; results update searchResults and the adapter
        // together so click positions match.
        viewModel?.getHistoryContacts(query)?.observe(this) { contacts ->
            searchResults = contacts
            searchAdapter?.setEntities(contacts)
            updateListVisibility()
        }
    }

    private fun reportInviteConfirm(atlasId: String?, attendeeSize: Int) {
        // The statistics map is built and posted off the calling thread.
        ThreadUtils.execute { trackInviteConfirm(atlasId, attendeeSize) }
    }

    private fun trackInviteConfirm(atlasId: String?, attendeeSize: Int) {
        StatEventMapBuilder.create("ocloud_share_account_invite_confirm",
            "photos_cloud_dalvetec", "click").let { map ->
            map.put("enter_id", "app#01photo_album")
            map.put("event_result", "page")
            // page_id is added only when the atlas id is non-empty; amount carries the distinct
            // recipient count from submitInvite.
            if (!TextUtils.isEmpty(atlasId)) map.put(
                "page_id", atlasId.orEmpty()
            )
            map.put("amount", attendeeSize.toString())
            EventBus.getDefault().post(map)
        }
    }

    private fun reportInvitePageView(atlasId: String?) {
        ThreadUtils.execute { trackInvitePageView(atlasId) }
    }

    private fun trackInvitePageView(atlasId: String?) {
        StatEventMapBuilder.create("ocloud_share_account_invite_page",
            "photos_cloud_dalvetec", "view").let { map ->
            map.put("enter_id", "app#01photo_album")
            map.put("event_result", "empty")
            // Same pattern as the confirm event, with no amount and a different event name, action
            // and result.
            if (!TextUtils.isEmpty(atlasId)) map.put(
                "page_id", atlasId.orEmpty()
            )
            EventBus.getDefault().post(map)
        }
    }

    private fun updateListVisibility() {
        // Returns early if any of the three views was not found, so visibility is never
        // half-updated.
        if (searchRecyclerView == null || historyRecyclerView == null || emptyView == null) return
        searchRecyclerView?.visibility = if (queryEmpty) View.INVISIBLE else View.VISIBLE
        historyRecyclerView?.visibility = if (queryEmpty) View.VISIBLE else View.INVISIBLE
        emptyView?.visibility = if (queryEmpty) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * Resolved once from AtlasConfig when the companion object is initialised.
         */
        private val CONTACTS_PICKER_ROUTE: String = AtlasConfig.contactsPickerRoute()
        private const val TAG = "AtlasMemberInviteActivity"
        /**
         * Request code matched in onActivityResult to recognise the contact picker's result.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 101
    }
}
