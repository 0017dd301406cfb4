/*
 * Builds the rows of a RecyclerView feed from two inputs, pending invitations and activity items,
 * as one mixed list of Objects. Placeholder objects with an empty album id stand for the
 * invitation header and the expand/collapse toggle, and getItemViewType tells the four row kinds
 * apart by class and by whether that id is empty. setData copies both inputs into its own lists
 * and builds the collapsed layout, or the expanded one when isExpand is set. Tapping the toggle
 * rebuilds the rows with expandList or collapseList and lets DiffUtil animate the difference.
 * Invitation rows forward accept and decline taps to an InviteActionListener, and activity rows
 * render a JSON message.
 */
package com.heytap.cloud.atlas.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.atlas.model.response.QueryActivityRes;
import com.cloud.base.commonsdk.atlas.model.response.User;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.heytap.cloud.R;
import com.heytap.cloud.glide.GlideImageLoader;
import click.ClickGuard;
import drawable.RoundCornerDrawable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlasDynamicListAdapter extends RecyclerView.Adapter<AtlasDynamicListAdapter.BaseViewHolder> {

    /**
     * Rows as currently displayed, including placeholders; adapter positions index this list.
     */
    private final List<Object> list = new ArrayList<>();

    /**
     * Full invitation set, kept so expandList and collapseList can rebuild the rows without the
     * caller passing the data again.
     */
    private final List<QueryActivityRes.InviteMsg> inviteList = new ArrayList<>();

    /**
     * Full activity set, always appended after the invitation part in both layouts.
     */
    private final List<QueryActivityRes.ActivityItem> activityItemList = new ArrayList<>();

    /**
     * Chooses the layout that setData builds; set by expandList, collapseList and setExpand.
     */
    private boolean isExpand;

    /**
     * Read when an invitation holder is created, not at click time.
     */
    private InviteActionListener inviteActionListener;

    @SuppressLint("SimpleDateFormat")
    private static String formatTime(Context context, long currentTimeStamp) {
        // Joins an abbreviated date from DateUtils and a short time from DateFormat, separated by
        // one space; both come from the same millisecond timestamp, and DateFormat uses the
        // default locale and time zone.
        final int flags = DateUtils.FORMAT_ABBREV_ALL;
        return DateUtils.formatDateTime(context, currentTimeStamp, flags) + " " + DateFormat.getTimeInstance(DateFormat.SHORT)
                .format(new Date(currentTimeStamp));
    }

    public AtlasDynamicListAdapter() {
        //do nothing
    }

    /**
     * The arrow's drawn state decides the direction, not the isExpand field.
     */
    private void onHeaderClick(ExpandViewHolder expandViewHolder, View view) {
        if (expandViewHolder.expandArrow.isExpanded()) {
            collapseList();
        } else {
            expandList();
        }
    }

    /**
     * Example: 3 invitations and 2 activities give 7 rows: header, the 3 invitations, a toggle
     * with its expand flag set, then the 2 activities. With one invitation there is no toggle, so
     * the layout cannot be collapsed from here.
     */
    private void expandList() {
        isExpand = true;
        List<Object> dataList = new ArrayList<>();
        if (!inviteList.isEmpty()) {
            //折叠头部
            QueryActivityRes.InviteMsg inviteMsg = new QueryActivityRes.InviteMsg("");
            dataList.add(inviteMsg);
            //被邀请的全部数据
            dataList.addAll(inviteList);
            //增加折叠
            if (inviteList.size() > 1) {
                QueryActivityRes.ActivityItem collapseItem = new QueryActivityRes.ActivityItem("");
                collapseItem.setExpand(true);
                dataList.add(collapseItem);
            }
        }
        //活动全部数据
        dataList.addAll(activityItemList);
        // The diff must be computed before list.clear, because the callback holds this same list
        // object as its old list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(list, dataList));
        list.clear();
        list.addAll(dataList);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Example: 3 invitations and 2 activities give 5 rows: header, the first invitation, a toggle
     * whose expand flag is never set here, then the 2 activities.
     */
    private void collapseList() {
        isExpand = false;
        List<Object> dataList = new ArrayList<>();
        if (!inviteList.isEmpty()) {
            QueryActivityRes.InviteMsg inviteMsg = new QueryActivityRes.InviteMsg("");
            dataList.add(inviteMsg);
            //添加第一条数据
            dataList.add(inviteList.get(0));
        }
        //添加折叠
        dataList.add(new QueryActivityRes.ActivityItem(""));
        //添加活动信息数据
        dataList.addAll(activityItemList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(list, dataList));
        this.list.clear();
        this.list.addAll(dataList);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder casts the object to the type it expects, so the view type chosen for a
        // position must match the object stored there.
        holder.bind(list.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types come from getItemViewType: -1 header, 0 invitation, 1 toggle, and anything
        // else an activity row.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.cloudalbum_item_dynamic_empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.cloudalbum_item_dynamic_invite, parent, false);
            return new InviteViewHolder(view, inviteActionListener);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.cloudalbum_item_dynamic_expand, parent, false);
            ExpandViewHolder expandViewHolder = new ExpandViewHolder(view);
            // The click listener is attached once at creation and passes the holder itself, so
            // onHeaderClick reads the arrow of the row that was tapped.
            expandViewHolder.itemView.setOnClickListener(v -> onHeaderClick(expandViewHolder, v));
            return expandViewHolder;
        } else {
            View view = inflater.inflate(R.layout.cloudalbum_item_dynamic_activity, parent, false);
            return new ActivityViewHolder(view);
        }
    }

    /**
     * Null and empty inputs both count as none. One invitation gives header plus that invitation;
     * two or more give header, the first one and a toggle. Example: 2 invitations and 1 activity
     * give header, invitation 0, toggle, activity.
     */
    public void setData(List<QueryActivityRes.InviteMsg> inviteList, List<QueryActivityRes.ActivityItem> activityItemList) {
        list.clear();
        this.inviteList.clear();
        this.activityItemList.clear();
        if (inviteList != null && !inviteList.isEmpty()) {
            this.inviteList.addAll(inviteList);
            list.add(new QueryActivityRes.InviteMsg(""));//头部
            if (inviteList.size() > 1) {
                list.add(inviteList.get(0)); //添加一个
                list.add(new QueryActivityRes.ActivityItem(""));//添加折叠
            } else {
                list.addAll(inviteList);
            }
        }
        if (activityItemList != null && !activityItemList.isEmpty()) {
            this.activityItemList.addAll(activityItemList);
            list.addAll(activityItemList);
        }

        // When collapsed, the whole list is redrawn. When expanded, the rows are replaced through
        // expandList and the whole list is redrawn.
        if (!isExpand) {
            notifyDataSetChanged();
        } else {
            list.clear();
            expandList();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not an InviteMsg is cast to ActivityItem, so the list must hold only
        // these two classes.
        Object listItem = list.get(position);
        if (listItem instanceof QueryActivityRes.InviteMsg) {
            String atlasId = ((QueryActivityRes.InviteMsg) listItem).getAtlasId();
            if (TextUtils.isEmpty(atlasId)) {
                return -1; //空 为头部
            } else {
                return 0; // 邀请信息
            }
        } else {
            String atlasId = ((QueryActivityRes.ActivityItem) listItem).getAtlasId();
            if (TextUtils.isEmpty(atlasId)) {
                return 1; //折叠, 用于展示折叠/收起
            } else {
                return 2; //其他活动信息
            }
        }
    }

    /**
     * Only sets the flag; nothing is redrawn until the next setData.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Holders keep the listener they got at creation, so it should be set before rows are created;
     * holders created earlier keep the old one.
     */
    public void setListener(InviteActionListener listener) {
        this.inviteActionListener = listener;
    }

    public interface InviteActionListener {
        /**
         * 邀请接受操作
         *
         * @param atlasId
         * @param inviter
         */
        void onAccept(String atlasId, String inviter);

        /**
         * 邀请拒绝操作
         *
         * @param atlasId
         * @param inviter
         */
        void onDecline(String atlasId, String inviter);
    }

    /**
     * Identity is the album id within the same class, so header placeholders match each other and
     * toggle placeholders match each other, while an InviteMsg and an ActivityItem never match.
     */
    private static class ItemDiffCallback extends DiffUtil.Callback {

        private final List<Object> oldList;
        private final List<Object> newList;

        public ItemDiffCallback(List<Object> oldList, List<Object> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldList.get(oldItemPosition);
            Object newItem = newList.get(newItemPosition);
            if (oldItem instanceof QueryActivityRes.InviteMsg && newItem instanceof QueryActivityRes.InviteMsg) {
                return ((QueryActivityRes.InviteMsg) oldItem).getAtlasId().equals(((QueryActivityRes.InviteMsg) newItem).getAtlasId());
            }
            if (oldItem instanceof QueryActivityRes.ActivityItem && newItem instanceof QueryActivityRes.ActivityItem) {
                return ((QueryActivityRes.ActivityItem) oldItem).getAtlasId().equals(((QueryActivityRes.ActivityItem) newItem).getAtlasId());
            }
            return false;
        }

        /**
         * Invitations with equal ids count as unchanged even if other fields differ. Activity
         * items also need equal messages, or both empty, and the same expand flag, so a toggle row
         * whose flag differs between the old and new lists is rebound and its arrow and text
         * update.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldList.get(oldItemPosition);
            Object newItem = newList.get(newItemPosition);
            if (oldItem instanceof QueryActivityRes.InviteMsg && newItem instanceof QueryActivityRes.InviteMsg) {
                return ((QueryActivityRes.InviteMsg) oldItem).getAtlasId().equals(((QueryActivityRes.InviteMsg) newItem).getAtlasId());
            }
            if (oldItem instanceof QueryActivityRes.ActivityItem && newItem instanceof QueryActivityRes.ActivityItem) {
                QueryActivityRes.ActivityItem item1 = (QueryActivityRes.ActivityItem) oldItem;
                QueryActivityRes.ActivityItem item2 = (QueryActivityRes.ActivityItem) newItem;
                return item1.getAtlasId().equals(item2.getAtlasId())
                        && ((!TextUtils.isEmpty(item1.getMsg()) && item1.getMsg().equals(item2.getMsg()))
                        || (TextUtils.isEmpty(item1.getMsg()) && TextUtils.isEmpty(item2.getMsg())))
                        && item1.isExpand() == item2.isExpand();
            }

            return false;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Default no-op bind, used by the header row, which shows only its layout.
         */
        public void bind(Object listItem) {
        }

    }

    static class EmptyViewHolder extends BaseViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    static class InviteViewHolder extends BaseViewHolder {


        private final TextView titleView;

        private final TextView timeView;

        private final COUIRoundImageView avatarView;

        private final View accept;

        private final View decline;

        private final InviteActionListener inviteActionListener;

        public InviteViewHolder(@NonNull View itemView, InviteActionListener inviteActionListener) {
            super(itemView);
            this.inviteActionListener = inviteActionListener;
            titleView = itemView.findViewById(R.id.atlas_item_title);
            timeView = itemView.findViewById(R.id.atlas_item_time);
            avatarView = itemView.findViewById(R.id.atlas_item_avatar);
            accept = itemView.findViewById(R.id.btn_accept);
            decline = itemView.findViewById(R.id.btn_decline);

        }

        /**
         * When ClickGuard.check returns false the tap is dropped; otherwise the album id and the
         * inviter's user id go to the listener, if one was set.
         */
        private void onAcceptClicked(User user, QueryActivityRes.InviteMsg inviteMsg, View v) {
            if (!ClickGuard.check(v, R.string.cloudsdk_network_disconnected, R.string.cloudsdk_network_error)) {
                return;
            }

            final String inviter = user.getUserId();

            if (inviteActionListener != null) {
                inviteActionListener.onAccept(inviteMsg.getAtlasId(), inviter);
            }
        }

        private void onDeclineClicked(User user, QueryActivityRes.InviteMsg inviteMsg, View v) {
            if (!ClickGuard.check(v, R.string.cloudsdk_network_disconnected, R.string.cloudsdk_network_error)) {
                return;
            }

            final String inviter = user.getUserId();

            if (inviteActionListener != null) {
                inviteActionListener.onDecline(inviteMsg.getAtlasId(), inviter);
            }

        }

        @Override
        public void bind(Object listItem) {
            // Click listeners are replaced on every bind, so a recycled holder always acts on the
            // invitation it currently shows.
            QueryActivityRes.InviteMsg inviteMsg = (QueryActivityRes.InviteMsg) listItem;
            User user = inviteMsg.getInviter();
            GlideImageLoader.with(avatarView)
                    .load(user.getImage())
                    .into(avatarView);
            String desc = itemView.getContext().getString(R.string.cloudalbum_gallery_invite_msg,
                    user.getUserName(), inviteMsg.getAtlasName());
            titleView.setText(desc);
            timeView.setText(formatTime(itemView.getContext(), inviteMsg.getInviteTime()));
            accept.setOnClickListener(v -> onAcceptClicked(user, inviteMsg, v));
            decline.setOnClickListener(v -> onDeclineClicked(user, inviteMsg, v));
        }


    }

    static class ExpandViewHolder extends BaseViewHolder {

        private final TextView titleView;

        private final COUIRotateView expandArrow;

        public ExpandViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_text);
            expandArrow = itemView.findViewById(R.id.item_expand_arrow);
            View header = itemView.findViewById(R.id.item_expand_content);
            // The rounded background is set once in the constructor because it does not depend on
            // the bound item.
            header.setBackground(new RoundCornerDrawable(itemView.getContext()));
        }

        @Override
        public void bind(Object listItem) {
            QueryActivityRes.ActivityItem activityItem = (QueryActivityRes.ActivityItem) listItem;
            // Arrow state and title both follow the item's expand flag, which is the state
            // onHeaderClick later reads from the arrow.
            expandArrow.setExpanded(activityItem.isExpand());
            titleView.setText(activityItem.isExpand() ? R.string.cloudalbum_gallery_invite_msg_expand
                    : R.string.cloudalbum_gallery_invite_msg_collapse);
        }

    }

    static class ActivityViewHolder extends BaseViewHolder {


        private final TextView userNameView;//用户名

        private final TextView messageView; //消息内容

        private final TextView timeView; //时间

        private final COUIRoundImageView avatarView;

        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(2131297649);
            messageView = itemView.findViewById(R.id.atlas_item_title);
            timeView = itemView.findViewById(R.id.atlas_item_time);
            avatarView = itemView.findViewById(R.id.atlas_item_avatar);
        }

        /**
         * Chooses the text by the item's activity type code. Most codes format a string resource
         * with the album name from the message's "atlas" object, which is empty when that object
         * is absent. Code "0023" shows a text only when changeType is 1, using the "early" and
         * "now" values. Code "0011" returns a fixed literal, and unknown codes give an empty
         * string.
         */
        private String getMessageText(QueryActivityRes.ActivityItem item, JSONObject msgObj) {
            Context context = itemView.getContext();
            String activityType = item.getActivityType();
            JSONObject atlasObj = msgObj.optJSONObject("atlas");
            String atlasName = "";
            if (atlasObj != null) {
                atlasName = atlasObj.optString("atlasName"); //图册名
            }
            switch (activityType) {
                case "0012":
                    return context.getString(R.string.cloudalbum_gallery_join_message, atlasName);
                case "0011":
                    return "这是一条邀请消息";
                case "0013":
                    return context.getString(R.string.cloudalbum_gallery_add_message, atlasName);
                case "0015":
                    return context.getString(R.string.cloudalbum_gallery_del_message, atlasName);
                case "0023":
                    int changeType = msgObj.optInt("changeType");
                    if (changeType == 1) {
                        String oldName = msgObj.optString("early");
                        String newName = msgObj.optString("now");
                        return context.getString(R.string.cloudalbum_gallery_modify_message, oldName, newName);
                    }
                    return "";
                case "0022":
                    return context.getString(R.string.cloudalbum_gallery_exit_message, atlasName);
                case "0033":
                    return context.getString(R.string.cloudalbum_gallery_remove_message, atlasName);
                case "0032":
                    return context.getString(R.string.cloudalbum_gallery_finished_message, atlasName);
                default:
                    return "";
            }
        }

        private void bindMessage(QueryActivityRes.ActivityItem item, JSONObject msgObj) {
            String avatar = ""; //头像
            String userName = ""; //用户名
            // When there is no "operator" object, the name is set empty and the avatar is reset to
            // the default.
            JSONObject operatorObj = msgObj.optJSONObject("operator");
            if (operatorObj != null) {
                avatar = operatorObj.optString("image");
                userName = operatorObj.optString("userName");
            }

            //加载头像
            if (!TextUtils.isEmpty(avatar)) {
                GlideImageLoader.with(avatarView)
                        .load(avatar)
                        .into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
            userNameView.setText(userName);
            String content = getMessageText(item, msgObj);
            messageView.setText(content);
        }

        @Override
        public void bind(Object listItem) {
            QueryActivityRes.ActivityItem item = (QueryActivityRes.ActivityItem) listItem;
            // formatTime receives the item's creation time in milliseconds.
            timeView.setText(formatTime(itemView.getContext(), item.getCreateTime()));
            // getMsg must be a JSON object. If parsing fails, the time is updated, the name and
            // message are cleared and the avatar is reset to the default.
            try {
                bindMessage(item, new JSONObject(item.getMsg()));
            } catch (JSONException ex) {
                ex.printStackTrace();
                userNameView.setText("");
                messageView.setText("");
                avatarView.setImageResource(R.drawable.default_avatar);
            }
        }

    }

}
