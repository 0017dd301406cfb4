/*
 * Keeps a tree of red dot nodes (RedDotData) in step with a network source, local storage, push
 * messages and the launcher badge, and exposes a per-id unread count as LiveData. Public entry
 * points mostly hand their work to one single-thread executor, so the shared maps and redDotData
 * are changed in a fixed order. Each displayed node gets a RedDotItem, and a RedDotObserver
 * attached to that item turns its changes into LiveData counts and saved consumed ids. For the
 * launcher id, that observer also sets the badge. Init needs a logged-in account, and logout
 * clears everything and resets the initialized flag so the next login initializes again.
 */
package app.reddot4;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import utils.CloudLog;
import app.reddot.RedDotLocalRepository;
import app.reddot.RedDotNetRepository;
import thread.ThreadUtils;

import cloud.elvotec.RedDotItem;


import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;

import push.CloudPushMessageHandler;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.cloud.reddot.data.RedDotData;
import com.heytap.cloud.reddot.data.RedDotNode;
import com.heytap.cloud.reddot.data.TransparentRedDotInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.LazyKt;

import reddot.RedDotLauncherHelper;

public class RedDotManager implements AccountStateListener, AccountLogoutListener {
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that construction happen once.
     */
    private final static class SingletonHolder {
        static RedDotManager INSTANCE = new RedDotManager();
    }

    public static RedDotManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String TAG = "RedDotMgr";
    private Context context;
    /**
     * Count per red dot id. Entries come from observeRedDot (starting at 0) or addNewRedDot
     * (starting at the unconsumed count), and no code here removes them, so UI observers stay
     * attached across clears and re-inits.
     */
    private Map<String, MutableLiveData<Integer>> liveDataMap = new ConcurrentHashMap<>();
    /**
     * The RedDotObserver attached to each item, kept under the node id so it can be detached again
     * when the item is deleted or withdrawn.
     */
    private Map<String, RedDotObserver> observerMap = new ConcurrentHashMap<>();
    /**
     * Items currently shown, keyed by node id; parent items hold their children through addChild.
     */
    private Map<String, RedDotItem> redDotItems = new ConcurrentHashMap<>();

    /**
     * Working copy of the node tree, saved to launcherStorage after changes; it is null before the
     * first load and after a full clear.
     */
    private RedDotData redDotData;
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Minimum gap between network refreshes triggered by the main page: 1000 * 60 * 60 * 24 =
     * 86,400,000 ms, one day.
     */
    private long requestInterval = 1000L * 60 * 60 * 24;

    /**
     * One worker thread runs init, push, consume, logout and refresh work in submission order; the
     * maps are concurrent because hasAnyRedDot and observeRedDot read them from caller threads.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private RedDotNetRepository redDotDataSource = new RedDotNetRepository();
    private RedDotLocalRepository launcherStorage = new RedDotLocalRepository();

    private RedDotManager() {}

    /**
     * Returns true as soon as one listed id has a count above zero; ids with no LiveData yet are
     * skipped, and an empty argument list returns false.
     */
    public boolean hasAnyRedDot(String... args) {
        for (String redDotId : args) {
            MutableLiveData<Integer> value = liveDataMap.get(redDotId);
            if (value != null && value.getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context is kept for the badge helper calls. The login listener makes every later account
     * state change run initAsync again.
     */
    public void init(@NonNull Context context) {
        this.context = context;
        CloudAccountManager.getInstance().addLoginListener(this);
        CloudAccountManager.getInstance().addLogoutListener(this);
        initAsync();
    }

    private void initAsync() {
        executor.execute(this::initInternal);
    }

    /**
     * Runs on the executor. The first run for an account fetches from the network; later runs load
     * the locally saved tree, and network refreshes then come from handleMainPageShow or from
     * pushes.
     */
    private void initInternal() {
        if (initialized.get()) {
            CloudLog.debug(TAG, "has inited, no need init");
            return;
        }
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.debug(TAG, "not login, no need init");
            return;
        }
        CloudPushManager.Companion.getInstance()
                .registerModuleProcessor(PushConstants.Module.RED_DOT,
                        LazyKt.lazy(RedDotManager::createPushConfig));
        int launcherRedDotNumber = launcherStorage.getBadgeCount();
        CloudLog.debug(TAG, "init() start launcherRedDotNumber " + launcherRedDotNumber);
        boolean isRequestedFromNet = launcherStorage.hasRequestedNetData();
        if (!isRequestedFromNet) {
            CloudLog.debug(TAG, "init() requestRedDotDataFromNet ");
            requestRedDotDataFromNet(true);
        } else {
            CloudLog.debug(TAG, "init() loadLocalRedDotData ");
            loadLocalData();
        }
        // The flag is set whatever the network request returned, so pushes and consume calls are
        // accepted from here on.
        initialized.compareAndSet(false, true);
        CloudLog.debug(TAG, "init() complete!!! ");
    }

    public void onMainPageShow() {
        executor.execute(this::handleMainPageShow);
    }

    /**
     * Example: last sync 25 hours ago gives an interval of 90,000,000 ms, which is above
     * 86,400,000, so a non-first request merges and prunes. After that, existing items are
     * refreshed; if there are no items and no nodes, everything is cleared.
     */
    private void handleMainPageShow() {
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.debug(TAG, "onAppMainPageShow, on logout no need request ");
            return;
        }
        long interval = System.currentTimeMillis() - launcherStorage.getLastSyncTime();
        CloudLog.debug(TAG, "onAppMainPageShow, net request interval " + interval);
        boolean needRequest = interval > requestInterval;
        if (needRequest) {
            requestRedDotDataFromNet(false);
        }
        if (!redDotItems.isEmpty()) {
            CloudLog.debug(TAG, "onAppMainPageShow, refresh red dot ");
            refreshRedDots();
        } else {
            if (redDotData == null
                    || redDotData.getRedDotNodes() == null
                    || redDotData.getRedDotNodes().isEmpty()) {
                CloudLog.debug(TAG, "onAppMainPageShow, clear all red dot node ");
                // With ignoreAccount true this takes the full-wipe branch, which also clears local
                // storage and sets the badge to 0.
                clearAllRedDotNode(true);
            }
        }
    }

    /**
     * A null intent is dropped before anything is queued. The observer is later called on the
     * executor thread, not on the main thread.
     */
    public void onAppStart(Intent intent, Observer<String> observer) {
        CloudLog.debug(TAG, "onAppStart..., " + intent + ",has init " + initialized.get());
        if (intent == null) {
            return;
        }

        executor.execute(() -> handleAppStart(intent, observer));
    }

    /**
     * The applied account red dot comes from the intent first. The observer gets the launcher id
     * only when the saved badge count is positive and RedDotLauncherHelper reports the launcher in
     * the foreground; otherwise it gets an empty string.
     */
    private void handleAppStart(Intent intent, Observer<String> observer) {
        handleAccountRedDot(intent);
        int redDotNumber = launcherStorage.getBadgeCount();
        CloudLog.debug(TAG, "onAppStart...launcher red dot number is " + redDotNumber);
        String redDotId = "";
        if (redDotNumber > 0) {
            if (RedDotLauncherHelper.isLauncherForeground(context)) {
                redDotId = "cloud_elvotec_cloud_talrolor_launcher";
            }
        }

        if (observer != null) {
            observer.onChanged(redDotId);
        }

        // The badge is cleared on the launcher and in storage in every case, even when no launcher
        // item exists to consume.
        RedDotLauncherHelper.showBadgeCount(context, 0);
        launcherStorage.saveBadgeCount(0);
        RedDotItem redDot = redDotItems.get("cloud_elvotec_cloud_talrolor_launcher");
        if (redDot != null) {
            CloudLog.debug(TAG, "onAppStart...launcher red dot number is not zero, normal consumer");
            consumeRedDot("cloud_elvotec_cloud_talrolor_launcher");
        }
    }


    /**
     * A failure while reading the extra is logged and treated as false. The extra is removed once
     * handled, so the same intent does not add the dot again.
     */
    public void handleAccountRedDot(Intent intent) {
        if (intent != null) {
            boolean hasRedDot = false;
            try {
                hasRedDot = intent.getBooleanExtra("hasRedDot", false);
            } catch (Exception e) {
                CloudLog.debug(TAG, "handleAccountRedDot error " + e.getMessage());
            }
            CloudLog.debug(TAG, "handleAccountRedDot hasRedDot " + hasRedDot);
            if (hasRedDot) {
                intent.removeExtra("hasRedDot");
                ensureRedDotData();
                // ensureRedDotData above guarantees a non-null list for this search. A missing
                // account node is created fresh; an existing one is replaced by an updated copy.
                // Both are passed with needUpdateInMemory true, so a new node also enters the
                // redDotData list before the tree is saved.
                RedDotNode accountRedDotNode = findAccountRedDotNode();
                if (accountRedDotNode == null) {
                    CloudLog.debug(TAG, "handleAccountRedDot add new node ");
                    RedDotNode node = RedDotNode.createAccountRedDotNode();
                    addOrUpdateRedDot(node, true);
                } else {
                    RedDotNode copy = accountRedDotNode.getUpdateAccountInfoCopy();
                    addOrUpdateRedDot(copy, true);
                    CloudLog.debug(TAG, "handleAccountRedDot refresh " + copy);
                }
                launcherStorage.saveRedDotData(redDotData);
            }
        }
    }

    @Override
    public void onAccountLogout(CloudAccountEntity cloudAccountEntity) {
        CloudLog.debug(TAG, "onAccountLogout deleteData:" + cloudAccountEntity.getCheckDeleteData());
        executor.execute(this::handleLogout);
    }

    /**
     * Logout before init is ignored. clearAllRedDotNode(true) always takes the full-wipe branch,
     * and the flag is then reset so the next login runs initInternal again.
     */
    private void handleLogout() {
        CloudLog.debug(TAG, "onAccountLogout inited " + initialized.get());
        if (!initialized.get()) {
            CloudLog.debug(TAG, "onAccountLogout has not init return ");
            return;
        }
        clearAllRedDotNode(true);
        initialized.compareAndSet(true, false);
    }

    /**
     * Any account state change queues initInternal, whose initialized and login checks make
     * repeated calls return without effect.
     */
    @Override
    public void onAccountStateChanged(CloudAccountEntity cloudAccountEntity) {
        CloudLog.debug(TAG, "onAccountLogin");
        initAsync();
    }

    /**
     * Synchronized so two callers cannot race on creating the same LiveData. Observers may attach
     * before any node exists: the zero LiveData made here is the one addNewRedDot later keeps
     * through computeIfAbsent.
     */
    public synchronized void observeRedDot(
            @NonNull String redDotId, @NonNull LifecycleOwner lifecycle, @NonNull Observer<Integer> observer) {

        if (TextUtils.isEmpty(redDotId)) {
            CloudLog.debug(TAG, "redDotId is null");
            return;
        }
        if (lifecycle == null) {
            CloudLog.debug(TAG, "lifecycle is null");
            return;
        }

        if (observer == null) {
            CloudLog.debug(TAG, "observer is null");
            return;
        }

        // 第一次红点节点数据未生成前，id观察的liveData以这种方式创建
        liveDataMap.computeIfAbsent(redDotId, RedDotManager::createZeroLiveData);
        MutableLiveData<Integer> liveData = liveDataMap.get(redDotId);

        // Removing every observer this owner has on the id first means that observing again from
        // the same owner replaces the earlier observer instead of adding another.
        liveData.removeObservers(lifecycle);
        liveData.observe(lifecycle, observer);
        // Delivers the current value at once on the calling thread, whatever state the lifecycle
        // is in.
        observer.onChanged(liveData.getValue());
    }

    /**
     * Empty ids and calls made before init are dropped; consumption itself runs on the executor.
     */
    public void consume(String redDotId) {
        CloudLog.debug(TAG, "consume id " + redDotId);
        if (TextUtils.isEmpty(redDotId)) {
            return;
        }

        if (!initialized.get()) {
            return;
        }

        executor.execute(() -> consumeRedDotAsync(redDotId));
    }

    /**
     * @param redDotId 红点消费id
     */
    private void consumeRedDotAsync(String redDotId) {
        consumeRedDot(redDotId);
    }

    public void onPushMessage(String pushMsg) {
        CloudLog.debug(TAG, "handle push " + pushMsg);
        if (TextUtils.isEmpty(pushMsg)) {
            return;
        }
        executor.execute(() -> handlePushData(pushMsg));
    }

    /**
     * Pushes that arrive before init are dropped, not queued. A message that parses to null or has
     * no node list is ignored.
     */
    private void handlePushData(String pushMsg) {
        if (!initialized.get()) {
            CloudLog.debug(TAG, "handle push return  un initialized ");
            return;
        }
        TransparentRedDotInfo transparentRedDotInfo = GsonUtil.fromJson2(pushMsg, TransparentRedDotInfo.class);
        if (transparentRedDotInfo == null || transparentRedDotInfo.getRedDotNodes() == null) {
            return;
        }
        handlePush(transparentRedDotInfo);
    }

    private static CloudPushMessageHandler createPushConfig() {
        return new CloudPushMessageHandler();
    }

    /**
     * Non-config nodes are always valid. A config node is valid from 5 seconds before its begin
     * time up to, but not including, its end time. Example: begin=100000 and end=200000 gives
     * valid for 95000 ≤ now < 200000.
     */
    private boolean isNodeValid(RedDotNode node) {
        if (node == null) {
            return false;
        }
        if (node.isConfigNode()) {
            long time = System.currentTimeMillis();
            return time < node.getEndTime() && time >= node.getBeginTime() - 5 * 1000;
        } else {
            return true;
        }
    }

    /**
     * The starting value is the number of unconsumed ids the item already holds.
     */
    private static MutableLiveData<Integer> createCountLiveData(RedDotItem item, String id) {
        return new MutableLiveData<>(item.getUnconsumedIds().size());
    }

    private static MutableLiveData<Integer> createZeroLiveData(String id) {
        return new MutableLiveData<>(0);
    }

    private void loadLocalData() {
        setRedDotData(launcherStorage.getRedDotData());
    }

    /**
     * Runs the network request on the executor thread and returns true only when data came back;
     * AppUtils.isFeatureEnabled() skips the request. A first request replaces the tree; later ones
     * merge and prune.
     */
    private boolean requestRedDotDataFromNet(boolean isFirstRequestData) {
        boolean requestSuccess = false;
        if (AppUtils.isFeatureEnabled()) {
            CloudLog.debug(TAG, "requestRedDotDataFromNet is exp, no need request redot list...");
            return requestSuccess;
        }
        RedDotData remoteData = redDotDataSource.requestRedDotData();
        if (remoteData != null) {
            requestSuccess = true;
            CloudLog.debug(TAG, "requestRedDotDataFromNet success " + remoteData + ", first " + isFirstRequestData);
            if (isFirstRequestData) {
                setRedDotData(remoteData);
            } else {
                mergeRedDotData(remoteData, true);
                CloudLog.debug(TAG, "requestRedDotDataFromNet update tree version " + remoteData.getTreeVersion());
                // mergeRedDotData with non-null remote data always leaves redDotData non-null: it
                // replaces it, ensures it, or sets it to remoteData after a full clear.
                redDotData.setTreeVersion(remoteData.getTreeVersion());
            }
            // The tree, the requested flag and the request time are saved only on success, so a
            // failed first request repeats on a later init.
            launcherStorage.saveRedDotData(redDotData);
            launcherStorage.saveRequestedNetData();
            launcherStorage.updateLastRequestTime();
        } else {
            CloudLog.debug(TAG, "requestRedDotDataFromNet fail " + remoteData);
        }
        return requestSuccess;
    }

    /**
     * needUpdateInMemory is false because each node already sits in the list being walked. Invalid
     * nodes stay in the list without an item, so refreshRedDots can show them once their time
     * window opens.
     */
    private void setRedDotData(RedDotData data) {
        CloudLog.debug(TAG, "setRedDotData " + data);
        redDotData = data;
        if (redDotData == null) {
            return;
        }
        List<RedDotNode> redDotNodes = redDotData.getRedDotNodes();
        if (redDotNodes == null) {
            return;
        }
        redDotData.sortNodeList();
        for (RedDotNode node : redDotData.getRedDotNodes()) {
            if (isNodeValid(node)) {
                addOrUpdateRedDot(node, false);
            } else {
                CloudLog.debug(TAG, "setRedDotData isInValidRedDotNode " + node);
            }
        }
    }

    /**
     * Storage and launcher are written only on a change; for example, saved 3 and new 3 writes
     * nothing.
     */
    private void updateLauncherNumber(int newNumber) {
        int currentNumber = launcherStorage.getBadgeCount();
        CloudLog.debug(TAG, " updateLauncherRedDotNumber current number " + currentNumber + ",new number " + newNumber);
        if (newNumber != currentNumber) {
            launcherStorage.saveBadgeCount(newNumber);
            RedDotLauncherHelper.showBadgeCount(context, newNumber);
        }
    }

    /**
     * First pass: nodes that have become valid but have no item yet get one, for example a config
     * node whose begin time has just passed. Second pass: config items outside their valid time
     * lose their item and their node. Removing during the loop is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    @WorkerThread
    private void refreshRedDots() {
        if (redDotData != null && redDotData.getRedDotNodes() != null) {
            for (RedDotNode node : redDotData.getRedDotNodes()) {
                String nodeId = node.getNodeId();
                boolean validRedDot = isNodeValid(node);
                boolean isDisplayedRedDot = redDotItems.containsKey(nodeId);
                if (validRedDot && !isDisplayedRedDot) {
                    CloudLog.debug(TAG, "refreshRedDot..add node " + nodeId);
                    addOrUpdateRedDot(node, false);
                }
            }
        }

        // 删除过期节点
        for (Map.Entry<String, RedDotItem> entry : redDotItems.entrySet()) {
            RedDotItem item = entry.getValue();
            if (item.isConfigNode() && !item.isInValidTime()) {
                CloudLog.debug(TAG, "refreshRedDot " + item.getNodeKey() + " ... delete");
                deleteRedDot(item.getNode().getNodeId());
                removeNodeFromData(item.getNode());
            }
        }
    }

    /**
     * Linear search by id. A new node is appended and the list re-sorted; a known id is replaced
     * in place, keeping its position.
     */
    private void addOrUpdateNodeInList(RedDotNode node, String nodeId) {
        int existedIndex = -1;
        List<RedDotNode> list = redDotData.getRedDotNodes();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(nodeId, list.get(i).getNodeId())) {
                existedIndex = i;
                break;
            }
        }
        CloudLog.debug(TAG, String.format("addOrUpdateRedDot, node id %s add... existedIndex = %d", node.getNodeId(), existedIndex));
        if (existedIndex < 0) {
            list.add(node);
            redDotData.sortNodeList();
        } else {
            list.set(existedIndex, node);
        }
    }

    /**
     * Unknown ids do nothing. The item's own state is always cleared, but an item with children
     * keeps its entry, observer and node, so its children stay linked; a leaf is removed from
     * every map and from the node list.
     */
    private void withdrawRedDot(String nodeId) {
        RedDotItem item = redDotItems.get(nodeId);
        CloudLog.debug(TAG, "withdrawRedDot nodeId =" + nodeId);
        if (item != null) {
            item.clearSelfState();

            if (!item.hasChildren()) {
                item.removeObserver(observerMap.get(nodeId));
                observerMap.remove(nodeId);
                redDotItems.remove(nodeId);
                if (redDotData != null) {
                    removeNodeById(nodeId, redDotData.getRedDotNodes());
                }
            }
        }
    }

    /**
     * Bridge from one item's change callbacks to its LiveData, saved consumed ids and, for the
     * launcher id only, the badge.
     */
    private class RedDotObserver implements cloud.elvotec.RedDotObserver {
        private String redDotId;

        public RedDotObserver(String redDotId) {
            this.redDotId = redDotId;
        }

        @Override
        public void onChanged(
                boolean isInValidTime, List<String> unconsumedIds, List<String> consumedIds) {
            // Never null here, because addNewRedDot creates the LiveData before it attaches this
            // observer.
            MutableLiveData<Integer> liveData = liveDataMap.get(redDotId);
            int newCount = 0;
            if (unconsumedIds != null) {
                newCount = unconsumedIds.size();
            }
            CloudLog.debug(TAG, redDotId + ", onChanged, original count= "
                    + liveData.getValue() + ",new count " + newCount);
            final int count = newCount;
            // postValue is run from the main thread so UI observers see the count there.
            ThreadUtils.runOnMainThread(() -> postCount(liveData, count));

            // 仅云应用红点影响桌面角标
            if (!TextUtils.equals("cloud_elvotec_cloud_talrolor_launcher", redDotId)) {
                // Other ids only save their consumed ids and do not touch the badge.
                launcherStorage.saveConsumerIds(redDotId, consumedIds);
                return;
            }
            // The badge leaves out unconsumed entries of the form "nodeId;..." whose node item is
            // not icon-displayable. Example: ["a;1","b;2","c"] with b not displayable goes from 3
            // to 2; entries without ';' always count.
            if (newCount > 0) {
                for (String unConsumedId : unconsumedIds) {
                    if (!TextUtils.isEmpty(unConsumedId) && unConsumedId.contains(";")) {
                        String id = unConsumedId.split(";")[0];
                        RedDotItem item = redDotItems.get(id);
                        if (item != null && !item.isIconDisplayable()) {
                            newCount--;
                        }
                    }
                }
            }
            CloudLog.debug(TAG, redDotId + ", onChanged, original count= "
                    + liveData.getValue() + ",red dot new count " + newCount);
            updateLauncherNumber(newCount);
            launcherStorage.saveConsumerIds(redDotId, consumedIds);
        }

        private static void postCount(MutableLiveData<Integer> liveData, int count) {
            liveData.postValue(count);
        }

        @Override
        public void onDeleted(List<String> updatedDeletedItems) {
        }
    }

    /**
     * Order matters: the item is registered, its LiveData ensured and its observer attached before
     * notifyChanged, so the first notification finds everything in place. The item is linked to a
     * parent only if that parent's item already exists at this point.
     */
    private void addNewRedDot(RedDotItem item, String redDotId) {
        CloudLog.debug(TAG, "addNewRedDot " + redDotId);

        redDotItems.put(redDotId, item);

        liveDataMap.computeIfAbsent(redDotId, (redDotId1) -> createCountLiveData(item, redDotId1));

        RedDotObserver observer = new RedDotObserver(redDotId);
        observerMap.put(redDotId, observer);
        CloudLog.debug(TAG, "RedDotMgr add " + redDotId + " observer...");
        item.addObserver(observer);

        CloudLog.debug(TAG, String.format("%s add to map", redDotId));

        String parentId = item.getNode().getParentNodeId();
        if (!TextUtils.isEmpty(parentId)) {
            if (redDotItems.containsKey(parentId)) {
                RedDotItem parent = redDotItems.get(parentId);
                parent.addChild(item);
                CloudLog.debug(TAG, String.format("%s  parent id is %s", redDotId, parentId));
            } else {
                CloudLog.debug(TAG, String.format(
                        "%s can not find parent", redDotId));
            }
        }

        item.notifyChanged();
    }

    /**
     * Existing items are only updated through updateNode, and the list is left as it is. For new
     * items, needUpdateInMemory is true when the node came from outside redDotData (a push, a
     * merge or the account intent). Consumed ids are restored from storage before the first
     * notification, so earlier consumption is kept.
     */
    private void addOrUpdateRedDot(RedDotNode node, boolean needUpdateInMemory) {
        CloudLog.debug(TAG, String.format("addOrUpdateRedDot, node id is %s needUpdateMemory = %b",
                node.getNodeId(), needUpdateInMemory));
        RedDotItem oldItem = redDotItems.get(node.getNodeId());
        if (oldItem != null) {
            CloudLog.debug(TAG, String.format("addOrUpdateRedDot, node id is %s update...", node.getNodeId()));
            oldItem.updateNode(node);
        } else {
            RedDotItem item = RedDotItem.create(node);
            CloudLog.debug(TAG, String.format("addOrUpdateRedDot, node id %s add... ", node.getNodeId()));
            String redDotId = node.getNodeId();

            if (needUpdateInMemory) {
                addOrUpdateNodeInList(node, redDotId);
            }

            List<String> consumedRedDotIds = launcherStorage.getConsumerIds(node.getNodeId());
            item.setConsumedIds(consumedRedDotIds);

            addNewRedDot(item, redDotId);
        }
    }

    /**
     * After this, redDotData and its node list are both non-null.
     */
    private void ensureRedDotData() {
        if (redDotData == null) {
            redDotData = new RedDotData();
        }
        if (redDotData.getRedDotNodes() == null) {
            redDotData.setRedDotNodes(new LinkedList<>());
        }
    }

    /**
     * With ignoreAccount false the account id keeps its count; every other non-zero count is
     * posted as 0, and the badge is always set to 0.
     */
    private void resetLiveCounts(boolean ignoreAccount) {
        for (Map.Entry<String, MutableLiveData<Integer>> entry : liveDataMap.entrySet()) {
            if (!ignoreAccount
                    && TextUtils.equals(entry.getKey(), "cloud_elvotec_account_impl")) {
                // ignoreAccount 为 false 时保留账户红点计数
                continue;
            }
            if (entry.getValue().getValue() != 0) {
                entry.getValue().postValue(0);
            }
        }
        updateLauncherNumber(0);
    }

    /**
     * Two modes. When account dots are kept and an account item exists, only the account node,
     * item and observer survive, and local storage is left as it is. Otherwise the tree is nulled,
     * all items and observers are dropped, and local storage is cleared.
     */
    private void clearAllRedDotNode(boolean ignoreAccount) {
        CloudLog.debug(TAG, "clearAllRedDotNode ignoreAccountRedDot " + ignoreAccount);
        resetLiveCounts(ignoreAccount);

        if (!ignoreAccount && redDotItems.get("cloud_elvotec_account_impl") != null) {
            RedDotNode accountNode = null;
            if (redDotData != null && redDotData.getRedDotNodes() != null) {
                List<RedDotNode> nodeList = redDotData.getRedDotNodes();
                for (RedDotNode node : nodeList) {
                    if (TextUtils.equals("cloud_elvotec_account_impl", node.getNodeId())) {
                        accountNode = node;
                        break;
                    }
                }
                nodeList.clear();
                if (accountNode != null) {
                    nodeList.add(accountNode);
                }
            }

            RedDotItem accountItem = redDotItems.get("cloud_elvotec_account_impl");
            redDotItems.clear();
            redDotItems.put("cloud_elvotec_account_impl", accountItem);

            RedDotObserver accountObserver = observerMap.get("cloud_elvotec_account_impl");
            observerMap.clear();

            if (accountObserver != null) {
                observerMap.put("cloud_elvotec_account_impl", accountObserver);
            }
        } else {
            CloudLog.debug(TAG, "clearAllRedDotNode no account red dot, or ignore account red dot");
            redDotData = null;
            redDotItems.clear();
            observerMap.clear();
            launcherStorage.clear();
        }
    }

    /**
     * Pruning: any current node whose id is missing from the new list, apart from account nodes,
     * loses its item and is taken out of the list. Walking backwards keeps the remaining indexes
     * valid after each removal; with duplicate new ids, the last one wins in nodeMap.
     */
    private void deleteInvalidRedDot(List<RedDotNode> eligibleNodeList) {
        CloudLog.debug(TAG, "deleteInvalidRedDot ..pre RedDotData list count =" + (redDotData.getRedDotNodes() != null ?
                redDotData.getRedDotNodes().size() : 0));
        Map<String, RedDotNode> nodeMap = new HashMap<>(eligibleNodeList.size());
        for (RedDotNode node : eligibleNodeList) {
            nodeMap.put(node.getNodeId(), node);
        }

        redDotData.sortNodeList();
        List<RedDotNode> currentNodes = redDotData.getRedDotNodes();
        if (currentNodes != null && currentNodes.size() > 0) {
            for (int i = currentNodes.size() - 1; i >= 0; i--) {
                RedDotNode existedNode = currentNodes.get(i);
                if (!nodeMap.containsKey(existedNode.getNodeId()) && !existedNode.isAccountRedDotNode()) {
                    // 当前正在使用的非账户扩展红点节点，不存在与新生成的节点数据中，需要删除 （账户扩展节点不需要删除）
                    deleteRedDot(existedNode.getNodeId());
                    removeNodeFromData(existedNode);
                }
            }
        }
        CloudLog.debug(TAG, "deleteInvalidRedDot ..deleted RedDotData list count=" + (redDotData.getRedDotNodes() != null ?
                redDotData.getRedDotNodes().size() : 0));

        nodeMap.clear();
    }

    /**
     * Removes by equals on the node object, not by id; does nothing when there is no tree or no
     * list.
     */
    private void removeNodeFromData(RedDotNode nodeToRemove) {
        if (redDotData == null) {
            return;
        }
        List<RedDotNode> redDotNodes = redDotData.getRedDotNodes();
        if (redDotNodes != null) {
            redDotNodes.remove(nodeToRemove);
        }
    }

    /**
     * Both map entries are removed even when no item was found, so a leftover observer entry
     * cannot outlive its item.
     */
    private void deleteRedDot(String id) {
        CloudLog.debug(TAG, "deleteRedDot nodeId =" + id);
        RedDotItem item = redDotItems.get(id);
        if (item != null) {
            item.clearAll();
            item.removeObserver(observerMap.get(id));
        }
        observerMap.remove(id);
        redDotItems.remove(id);
    }

    /**
     * Only the first node with a matching id is removed.
     */
    private void removeNodeById(String id, List<RedDotNode> list) {
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        int findIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            RedDotNode node = list.get(i);
            if (TextUtils.equals(node.getNodeId(), id)) {
                findIndex = i;
                break;
            }
        }
        if (findIndex >= 0) {
            list.remove(findIndex);
        }
    }

    /**
     * Needs redDotData and its list to be non-null; the caller runs ensureRedDotData first.
     */
    private RedDotNode findAccountRedDotNode() {
        for (RedDotNode redDotNode : redDotData.getRedDotNodes()) {
            if (TextUtils.equals(redDotNode.getNodeId(), "cloud_elvotec_account_impl")) {
                return redDotNode;
            }
        }
        return null;
    }

    /**
     * Pruning runs before adding, so stale items are gone before the new nodes are applied; the
     * final sort puts appended nodes back in order.
     */
    private void realMerge(@NonNull RedDotData remoteData, boolean isNeedPrune) {
        CloudLog.debug(TAG, "real merge need delete " + isNeedPrune);
        ensureRedDotData();
        List<RedDotNode> currentRemoteNodeList = remoteData.getRedDotNodes();
        if (isNeedPrune) {
            deleteInvalidRedDot(currentRemoteNodeList);
        }
        for (RedDotNode node : currentRemoteNodeList) {
            if (isNodeValid(node)) {
                addOrUpdateRedDot(node, true);
            } else {
                CloudLog.debug(TAG, "realMerge isInValidRedDotNode " + node);
            }
        }
        // 添加后对列表进行排序
        redDotData.sortNodeList();
    }

    /**
     * Three cases: no local tree means a plain replace; an empty remote list clears everything
     * only when pruning; otherwise the lists are merged node by node.
     */
    private void mergeRedDotData(RedDotData remoteData, boolean isNeedPrune) {
        if (remoteData == null) {
            CloudLog.debug(TAG, "mergeRedDotData data is null, return");
            return;
        }
        if (redDotData == null) {
            CloudLog.debug(TAG, "mergeRedDotData data, local data is null, need replace");
            setRedDotData(remoteData);
            return;
        }

        List<RedDotNode> nodeList = remoteData.getRedDotNodes();
        if (nodeList == null || nodeList.size() == 0) {
            CloudLog.debug(TAG, "mergeRedDotData clearAllRedDotNode need delete " + isNeedPrune);
            if (isNeedPrune) {
                clearAllRedDotNode(false);
                // A full-wipe clear sets redDotData to null, so the empty remote tree takes its
                // place and the caller can still set the tree version.
                if (redDotData == null) {
                    redDotData = remoteData;
                }
            }
        } else {
            CloudLog.debug(TAG, "mergeRedDotData realMerge need delete " + isNeedPrune);
            realMerge(remoteData, isNeedPrune);
        }
    }

    /**
     * Pushes apply in place only when they are exactly one version ahead. Example: local 7 and
     * push 8 applies the push and saves version 8; a push of 9 or 7 applies the push, then fetches
     * the whole tree. With no local tree, a fetch always follows. Types other than create and
     * withdraw only take part in this version handling.
     */
    private void handlePush(TransparentRedDotInfo info) {
        String operateType = info.getRedDotOperateType();
        info.sort();
        boolean needRequest = redDotData != null ? (info.getTreeVersion() != redDotData.getTreeVersion() + 1) : true;
        CloudLog.debug(TAG, "handle push local version is "
                + (redDotData != null ? redDotData.getTreeVersion() : 0) + ","
                + "pushed version is " + info.getTreeVersion());
        if (TextUtils.equals("create", operateType)) {
            CloudLog.debug(TAG, "handle push ---merge");
            mergeRedDotData(RedDotData.createFromPush(info), false);
        } else if (TextUtils.equals("withdraw", operateType)) {
            CloudLog.debug(TAG, "handle push ---withdraw");
            List<RedDotNode> nodes = info.getRedDotNodes();
            // Withdraws the nodes in reverse of their sorted order.
            for (int i = nodes.size() - 1; i >= 0; i--) {
                RedDotNode node = nodes.get(i);
                withdrawRedDot(node.getNodeId());
            }
        } else {
            CloudLog.debug(TAG, "handle push ---nothing");
        }
        if (redDotData != null && !needRequest) {
            redDotData.setTreeVersion(info.getTreeVersion());
            launcherStorage.saveRedDotData(redDotData);
        }
        if (needRequest) {
            requestRedDotDataFromNet(false);
        }
    }

    /**
     * Unknown ids are ignored. All ids of the item are consumed, and config nodes other than the
     * account node are also reported to the network source with a blocking call on this thread.
     */
    @WorkerThread
    private void consumeRedDot(String redDotId) {
        RedDotItem redDotItem = redDotItems.get(redDotId);
        if (redDotItem == null) {
            return;
        }
        redDotItem.consumeAll();

        if (redDotItem.isConfigNode() && !redDotItem.isAccountRedDotNode()) {
            redDotDataSource.clickRedDot(redDotId);
        }
    }
}
