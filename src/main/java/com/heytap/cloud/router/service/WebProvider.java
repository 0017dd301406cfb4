/*
 * Service contract whose navigate call takes a RouteBuilder, a fluent holder of everything one
 * route needs: the starting Context, extras, flags, data, action, path, and three switches for
 * clearing the task, expecting a result and showing loading. Each setter stores its argument and
 * returns the same builder so calls can chain; it does no copying or checking. Unset fields read
 * null or false. setup takes a Context separately from navigation.
 */
package com.heytap.cloud.router.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface WebProvider extends IProvider {

    void setup(Context context);

    void navigate(@NonNull RouteBuilder routeBuilder);

    class RouteBuilder {

        /**
         * The one value required up front. It is set only in the constructor and has no setter, so
         * it cannot be replaced afterwards.
         */
        private Context context;

        /**
         * No setter for extras exists in this class, so getExtras returns null unless the field is
         * assigned elsewhere in it.
         */
        private Bundle extras;

        private List<Integer> flags;

        private String data;

        private String action;

        private String path;

        private boolean clearTask;

        private boolean forResult;

        private boolean showLoading;


        public RouteBuilder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Returns the context cast to Activity when it is one, otherwise null; for example, an
         * Application context gives null. isActivity performs the same test as a boolean.
         */
        @Nullable
        public Activity getActivity() {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return null;
        }

        public Context getContext() {
            return context;
        }

        public Bundle getExtras() {
            return extras;
        }

        public List<Integer> getFlags() {
            return flags;
        }

        public String getData() {
            return data;
        }

        public String getAction() {
            return action;
        }

        public String getPath() {
            return path;
        }

        public boolean isActivity() {
            return context instanceof Activity;
        }

        public RouteBuilder setClearTask(boolean clearTask) {
            this.clearTask = clearTask;
            return this;
        }

        public boolean isClearTask() {
            return clearTask;
        }

        public boolean isForResult() {
            return forResult;
        }

        public boolean isShowLoading() {
            return showLoading;
        }

        public RouteBuilder setForResult(boolean forResult) {
            this.forResult = forResult;
            return this;
        }

        public RouteBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * The list reference is stored as given, so later changes to it by the caller are visible
         * through getFlags.
         */
        public RouteBuilder setFlags(List<Integer> flags) {
            this.flags = flags;
            return this;
        }

        public RouteBuilder setData(@Nullable String data) {
            this.data = data;
            return this;
        }

        public RouteBuilder setAction(@Nullable String action) {
            this.action = action;
            return this;
        }

        /**
         * The argument is marked NonNull, but nothing here checks it, so a null path is stored as
         * is.
         */
        public RouteBuilder setPath(@NonNull String path) {
            this.path = path;
            return this;
        }

    }

}
