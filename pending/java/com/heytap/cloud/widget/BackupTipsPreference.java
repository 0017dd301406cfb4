/*
 * Shows a tip text and a list of tappable link rows built from a fetched document response. On
 * each bind, bindViews looks up the content text view and the link container, then populateDoc
 * rebuilds the link rows from the held response. Each child of the response becomes one row. An
 * optional "more" row is added last. Tapping a row reports the click with the row's id, then opens
 * its URL only if the URL starts with "http".
 */
package com.heytap.cloud.widget;

import config.FeatureConfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;

import logging.Logger;

import report.DocReporter;

import utils.LinkOpener;

public class BackupTipsPreference extends Preference {

    private Context context;

    private TextView contentView;

    private LinearLayout linksContainer;

    /**
     * Read on every bind. When it is null, populateDoc only clears the link rows and leaves the
     * content text as the layout set it.
     */
    private FetchDocResponse docResponse = null;

    private int docId;

    public BackupTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.backup_synced_tip_pref);
        this.context = context;
        // A fixed key lets screens find this preference by that string.
        setKey("BackupTipsPreference");
    }

    private void addLinkItem(String content, String url, String id) {
        // Inflating with attachToRoot false gives the row the container's layout params without
        // adding it, so the addView below adds it exactly once. The lambda captures this row's own
        // id and url.
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.backup_tips_link_item, this.linksContainer, false);
        TextView urlView = (TextView) view.findViewById(R.id.title);
        urlView.setText(content);
        view.setOnClickListener(v -> onLinkClick(id, url, v));
        this.linksContainer.addView(view);
    }

    private void populateDoc(FetchDocResponse docBean) {
        // Rows are cleared first because binding repeats when views are recycled; without this,
        // links would pile up on every bind.
        this.linksContainer.removeAllViews();
        Logger.debug("BackupTipsPreference", "initData fetchDocBean: " + docBean);
        if (docBean != null) {
            // A response needs at least one child to show anything. With content but no children,
            // neither the content text nor the "more" link is applied.
            if (docBean.getData() != null && docBean.getData().getChildren().size() > 0) {
                FetchDocResponse.DataBean mFetchDocBean = docBean.getData();
                if (!TextUtils.isEmpty(mFetchDocBean.getContent())) {
                    contentView.setText(mFetchDocBean.getContent());
                }

                for (FetchDocResponse.DataBean.ChildrenBean link : docBean.getData().getChildren()) {
                    addLinkItem(link.getContent(), link.getUrl(), link.getId());
                }

                // The "more" link goes after the children only when the feature flag allows it and
                // both its text and URL are non-empty.
                if (!FeatureConfig.INSTANCE.shouldHideMoreLinks()) {
                    if (!TextUtils.isEmpty(mFetchDocBean.getMoreRelevantContent())
                            && !TextUtils.isEmpty(mFetchDocBean.getMoreRelevantUrl())) {
                        addLinkItem(mFetchDocBean.getMoreRelevantContent(), mFetchDocBean.getMoreRelevantUrl(), mFetchDocBean.getMoreRelevantId());
                    }
                }
            }
        }
    }


    private void bindViews(PreferenceViewHolder holder) {
        this.contentView = (TextView) holder.findViewById(R.id.backup_tip_content);
        this.linksContainer = (LinearLayout) holder.findViewById(R.id.linker_container);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The views must be bound before populateDoc runs, because populateDoc writes into them.
        bindViews(holder);
        populateDoc(docResponse);
    }

    private void onLinkClick(String id, String url, View v) {
        // The click is reported before the URL check, so it is counted even when openUrl ignores
        // the link.
        DocReporter.getInstance().reportDocClick(docId, id);
        openUrl(url, "");
    }

    private void openUrl(String url, String utmId) {
        // The prefix check admits both http and https. Empty URLs and other schemes are dropped
        // with no feedback.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            LinkOpener.openUrl(this.context, url, utmId);
        }
    }

}
