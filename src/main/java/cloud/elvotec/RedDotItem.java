/*
 * Keeps one node of a red-dot tree together with the ids of the dots under it, in "nodeId;version"
 * form, split into unread and consumed. addChild makes the parent observe the child, so a child's
 * notifyObservers calls the parent's onChanged with the child's two lists. The parent merges them
 * into its own and passes them up the same way, and deletions travel upward through onDeleted. A
 * config node also lists its own key, added by markSelfUnconsumed after setConsumedIds or
 * updateNode.
 */
package cloud.elvotec;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloud.reddot.data.RedDotNode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.CloudLog;

/**
 * 红点树中的一个节点，子节点的变化通过观察者向上通知
 */
public class RedDotItem implements RedDotObserver {
    /**
     * Volatile so that a node replaced by setNode or updateNode is seen by other threads; several
     * getters treat a null node as not displayable and not config.
     */
    private volatile RedDotNode node;
    /**
     * Copy-on-write lists let observers iterate while other threads add or remove ids.
     */
    private List<RedDotItem> children = new CopyOnWriteArrayList<>();

    /**
     * 已经被消费的红点子节点id，即消费过数字/点
     */
    private List<String> consumedIds = new CopyOnWriteArrayList<>();

    /**
     * 未被消费的红点子节点id，即未被消费的数字/点
     */
    private List<String> unconsumedIds = new CopyOnWriteArrayList<>();
    /**
     * Items that called addChild with this item register here, as can any other observer passed to
     * addObserver.
     */
    private List<RedDotObserver> observers = new CopyOnWriteArrayList<>();

    private RedDotItem() {}

    /**
     * The only way to build an item, since the constructor is private; the node may be null.
     */
    public static RedDotItem create(RedDotNode redDotNode) {
        RedDotItem redDotItem = new RedDotItem();
        redDotItem.setNode(redDotNode);
        return redDotItem;
    }

    /**
     * Drops each deleted id from both lists and forwards the same list upward, so the deletion
     * reaches every observing ancestor. Null or empty input does nothing and notifies nobody.
     */
    @Override
    public void onDeleted(List<String> deletedIds) {
        if (deletedIds == null || deletedIds.isEmpty()) {
            return;
        }
        for (String id : deletedIds) {
            unconsumedIds.remove(id);
            consumedIds.remove(id);
        }
        CloudLog.debug("RedDot", getNodeKey() + " notifyRedDotDelete " + deletedIds);
        notifyDeleted(deletedIds);
    }

    /**
     * Keeps only one version per node id. For childId "a;3" and the list ["a;1", "b;2"], the
     * prefix "a;" matches "a;1", which is removed, leaving ["b;2"]. Empty ids, ids without ";" and
     * an exact match are left alone.
     */
    private void removeDuplicateChildIds(List<String> childIds, String childId) {
        if (childIds.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(childId) && childId.contains(";")) {
            String start = childId.split(";")[0];
            List<String> needRemove = null;
            for (int i = 0; i < childIds.size(); i++) {
                String id = childIds.get(i);
                if (id.startsWith(start + ";")
                        && !TextUtils.equals(id, childId)) {
                    if (needRemove == null) {
                        needRemove = new LinkedList<>();
                    }
                    needRemove.add(id);
                }
            }
            if (needRemove != null) {
                CloudLog.debug("RedDot", "deleteRepeatChildId .." + needRemove);
                childIds.removeAll(needRemove);
            }
        }
    }

    @Override
    public void onChanged(boolean force, List<String> unconsumedChildCount, List<String> consumedChildCount) {
        CloudLog.debug("RedDot", getNodeKey() + " onChanged...unConsumedChildCount=" + unconsumedChildCount +
                ",consumedChildCount=" + consumedChildCount);
        boolean hasChanged = false;
        // An id counts as new only if it is in neither list, so a child's report never makes an
        // already consumed id unread again.
        for (String id : unconsumedChildCount) {
            if (!unconsumedIds.contains(id) && !consumedIds.contains(id)) {
                removeDuplicateChildIds(unconsumedIds, id);
                unconsumedIds.add(id);
                hasChanged = true;
            }
        }
        // Consumed ids leave the unread list, and older versions of the same node are dropped from
        // the consumed list first.
        for (String id : consumedChildCount) {
            if (!consumedIds.contains(id)) {
                removeDuplicateChildIds(consumedIds, id);
                consumedIds.add(id);
                unconsumedIds.remove(id);
                hasChanged = true;
            }
        }
        CloudLog.debug("RedDot", "onChanged...hasChanged=" + hasChanged);
        // The child passes its whole lists, so a repeated report of the same ids finds no change
        // and stops here unless forced.
        if (hasChanged || force) {
            notifyObservers(force);
        }
    }

    /**
     * Adding the same item twice is ignored; the child keeps this item as an observer until
     * removeObserver is called.
     */
    public void addChild(RedDotItem item) {
        if (children.contains(item)) {
            return;
        }
        children.add(item);
        CloudLog.debug("RedDot", getNodeKey() + " add child " + item.getNodeKey());
        item.addObserver(this);
    }

    public boolean isIconDisplayable() {
        return node != null && node.isIconIsDisplayable();
    }

    /**
     * Only config nodes track their own key, and only when it is in neither list. An older version
     * of the same node is removed from the unread list first.
     */
    public void markSelfUnconsumed() {
        if (!isConfigNode()) {
            return;
        }
        String nodeKey = getNodeKey();
        if (consumedIds.contains(nodeKey)) {
            CloudLog.debug("RedDot", "checkSelfIsConsumed " + nodeKey + ", has consumed");
            return;
        }
        if (unconsumedIds.contains(nodeKey)) {
            CloudLog.debug("RedDot", "checkSelfIsConsumed " + nodeKey + ", in unconsumed list");
            return;
        }
        removeDuplicateChildIds(unconsumedIds, nodeKey);
        unconsumedIds.add(nodeKey);
    }

    /**
     * Moves every unread id to consumed and sends a normal notification, so each parent moves the
     * same ids into its own consumed list.
     */
    public void consumeAll() {
        CloudLog.debug("RedDot", getNodeKey() + ", current consumed id count = " + consumedIds.size() + ",un consumed" +
                " count " + unconsumedIds.size());
        consumedIds.addAll(unconsumedIds);
        unconsumedIds.clear();
        notifyChanged();
    }

    /**
     * reset all attr
     */
    public void clearAll() {
        // The node's own key is reported deleted before the lists are cleared, so parents drop it
        // before the forced change notice reaches them.
        if (isConfigNode()) {
            String nodeKey = getNodeKey();
            LinkedList<String> list = new LinkedList<>();
            list.add(nodeKey);
            notifyDeleted(list);
        }
        consumedIds.clear();
        unconsumedIds.clear();
        notifyObservers(true);
    }

    /**
     * A node with children keeps the ids it gathered from them and forgets only itself, while a
     * leaf clears everything. The key is taken before resetNodeFields sets the version to 0, so
     * the deletion carries the old key.
     */
    public void clearSelfState() {
        if (!isConfigNode()) {
            return;
        }
        String nodeKey = getNodeKey();
        LinkedList<String> list = new LinkedList<>();
        list.add(nodeKey);
        // has children need remove self consumedId and unConsumed id
        if (!children.isEmpty()) {
            consumedIds.remove(nodeKey);
            unconsumedIds.remove(nodeKey);
            resetNodeFields();
        } else {
            consumedIds.clear();
            unconsumedIds.clear();
        }
        notifyDeleted(list);
        notifyObservers(true);
    }

    /**
     * Turns the node into a non-config, non-displayable node with zero times and version.
     * Afterwards isConfigNode is false, so markSelfUnconsumed does nothing.
     */
    private void resetNodeFields() {
        if (node == null) {
            return;
        }
        node.setConfigNode(false);
        node.setBeginTime(0);
        node.setEndTime(0);
        node.setNodeVersion(0);
        node.setIconIsDisplayable(false);
    }

    /**
     * nodeId + ";" additionally nodeVersion;
     *
     * @return nodeKey
     */
    public String getNodeKey() {
        // For example, id "home" with version 2 gives "home;2"; with no node the key is empty.
        if (node != null) {
            return node.getNodeId() + ";" + node.getNodeVersion();
        }
        return "";
    }

    public RedDotNode getNode() {
        return node;
    }

    public List<String> getUnconsumedIds() {
        // Returns the backing list itself, not a copy.
        return unconsumedIds != null ? unconsumedIds : Collections.emptyList();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * The begin time is inclusive and the end time exclusive: with begin 1000 and end 2000, time
     * 2000 is outside. A node must be set, or this throws NullPointerException.
     */
    public boolean isInValidTime() {
        long current = System.currentTimeMillis();
        return current >= node.getBeginTime() && current < node.getEndTime();
    }

    public boolean isAccountRedDotNode() {
        return node != null && node.isAccountRedDotNode();
    }

    public boolean isConfigNode() {
        return node != null && node.isConfigNode();
    }

    public void notifyChanged() {
        notifyObservers(false);
    }

    public void notifyObservers(boolean force) {
        CloudLog.debug("RedDot", getNodeKey() + ", notifyRedDotChanged unConsumedChildCount=" + unconsumedIds.size() + ",consumedIdsCount=" + consumedIds.size());
        for (RedDotObserver observer : observers) {
            observer.onChanged(force, unconsumedIds, consumedIds);
        }
    }

    public void addObserver(RedDotObserver observer) {
        if (!observers.contains(observer)) {
            CloudLog.debug("RedDot", "add observer..." + getNodeKey());
            observers.add(observer);
        } else {
            CloudLog.debug("RedDot", "already has observer..." + getNodeKey());
        }
    }

    public void removeObserver(RedDotObserver observer) {
        CloudLog.debug("RedDot", "removeObserver node id " + getNodeKey());
        observers.remove(observer);
    }

    /**
     * Replaces the consumed list with the given ids, then lets a config node list its own key as
     * unread if it is not among them. No observer is notified.
     */
    public void setConsumedIds(List<String> consumedIds) {
        this.consumedIds.clear();
        if (consumedIds != null && !consumedIds.isEmpty()) {
            this.consumedIds.addAll(consumedIds);
        }
        markSelfUnconsumed();
    }

    public void setNode(RedDotNode node) {
        this.node = node;
    }

    /**
     * update node info.if server version is same as local, don't update node info
     *
     * @param serviceNode new redDotNode from server
     */
    public void updateNode(RedDotNode serviceNode) {
        // The same id and version mean no change. A null local node never matches, so the server
        // node is then taken as it is.
        if (serviceNode == null || isSameVersion(serviceNode, node)) {
            CloudLog.debug("RedDot", String.format("updateRedDotNode, node id is %s, is same version, no need update",
                    serviceNode == null ? null : serviceNode.getNodeId()));
            return;
        }
        CloudLog.debug("RedDot", String.format("updateRedDotNode, node id is %s", serviceNode.getNodeId()));
        if (this.node == null) {
            this.node = serviceNode;
        } else {
            // Fields are copied into the existing object rather than replacing it, so anyone
            // holding the result of getNode sees the new values.
            this.node.setNodeVersion(serviceNode.getNodeVersion());
            this.node.setBeginTime(serviceNode.getBeginTime());
            this.node.setEndTime(serviceNode.getEndTime());
            this.node.setConfigNode(serviceNode.isConfigNode());
            this.node.setDesc(serviceNode.getDesc());
            this.node.setName(serviceNode.getName());
            this.node.setGrade(serviceNode.getGrade());
            this.node.setParentNodeId(serviceNode.getParentNodeId());
            this.node.setIconIsDisplayable(serviceNode.isIconIsDisplayable());
        }
        // A new version makes a new key, which goes into the unread list and replaces any older
        // version there, so the dot shows again before observers are notified.
        markSelfUnconsumed();
        notifyChanged();
    }

    /**
     * return true when version is same
     *
     * @param server server node
     * @param local  local node
     * @return true: is same version
     */
    private boolean isSameVersion(@NonNull RedDotNode server, @NonNull RedDotNode local) {
        if (local == null && server == null) {
            return true;
        }
        if (local == null) {
            return false;
        }
        if (server == null) {
            return false;
        }
        return TextUtils.equals(local.getNodeId(), server.getNodeId()) && local.getNodeVersion() == server.getNodeVersion();
    }

    private void notifyDeleted(List<String> deletedIds) {
        for (RedDotObserver observer : observers) {
            observer.onDeleted(deletedIds);
        }
    }
}
