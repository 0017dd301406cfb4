/*
 * Base for Gson-mapped replies. Gson fills code and errmsg from the JSON keys of the same names,
 * while the content is set by the caller after parsing. Subclasses supply anchor time, failed ids
 * and the success rule.
 */
package com.cloud.framework.agent.common.data;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse<T> implements Response2<T> {
        /**
         * Filled through setResponseContent after parsing; ResponseParser stores the whole raw
         * reply text here.
         */
        private T mContent;

        @SerializedName("code")
        private int code;
        @SerializedName("errmsg")
        private String errmsg;

        public BaseResponse() {
        }

        public void setErrCode(int errCode) {
            this.code = errCode;
        }

        @Override
        public int getErrCode() {
            return code;
        }

        @Override
        public String getErrMsg() {
            return errmsg;
        }

        public void setResponseContent(T content) {
            this.mContent = content;
        }

        @Override
        public T getResponseContent() {
            return mContent;
        }

    }
