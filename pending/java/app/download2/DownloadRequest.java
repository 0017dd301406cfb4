/*
 * Collects download fields in a fluent builder and, in the private constructor, writes them
 * through a DataParams editor created over the builder's extras map. Strings reach the editor only
 * when non-empty, and mode and flag only when non-zero. Type is always written. getParams returns
 * that same extras map, which DownloadUtils.fillParams later extends with header and caller
 * fields.
 */
package app.download2;

import android.text.TextUtils;

import app.params.DataParams;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {

    /**
     * Editor created over params in the constructor; the constructor writes every field through
     * it.
     */
    public DataParams paramWriter;
    private Map<String, Object> params;

    /**
     * The request keeps the builder's own extras map, not a copy. Calling build twice on one
     * builder gives two requests that share one map.
     */
    private DownloadRequest(DownloadRequestBuilder builder) {
        params = builder.extras;
        paramWriter = DataParams.create(params);
        if (!TextUtils.isEmpty(builder.name)) {
            paramWriter.setName(builder.name);
        }
        if (!TextUtils.isEmpty(builder.url)) {
            paramWriter.setUrl(builder.url);
        }
        if (!TextUtils.isEmpty(builder.packageName)) {
            paramWriter.setPackageName(builder.packageName);
        }
        if (!TextUtils.isEmpty(builder.md5)) {
            paramWriter.setMd5(builder.md5);
        }
        if (!TextUtils.isEmpty(builder.channel)) {
            paramWriter.setDsp(builder.channel);
        }
        if (!TextUtils.isEmpty(builder.title)) {
            paramWriter.setTitle(builder.title);
        }
        // A mode of 0 leaves dtp unwritten. The builder default is 1, so dtp is written unless
        // setMode(0) was called.
        if (builder.mode != 0) {
            paramWriter.setDtp(builder.mode);
        }
        // Flag defaults to 0 and so is only written after a non-zero setFlag.
        if (builder.flag != 0) {
            paramWriter.setFlag(builder.flag);
        }
        if (!TextUtils.isEmpty(builder.extra)) {
            paramWriter.setExtra(builder.extra);
        }
        if (!TextUtils.isEmpty(builder.refer)){
            paramWriter.setRefer(builder.refer);
        }
        if(!TextUtils.isEmpty(builder.subId)){
            paramWriter.setSubId(builder.subId);
        }
        if (!TextUtils.isEmpty(builder.source)){
            paramWriter.setSource(builder.source);
        }
        // Written even when setType was never called, giving type 0.
        paramWriter.setType(builder.type);
        if(!TextUtils.isEmpty(builder.token)){
            paramWriter.setToken(builder.token);
        }
    }

    public static DownloadRequestBuilder newBuilder() {
        return new DownloadRequestBuilder();
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public static class DownloadRequestBuilder {
        private String token;
        private String name;
        private String url;
        private String packageName;
        private String md5;
        private String channel;
        private String title;
        /**
         * Starts at 1, one of the two values setForceWifi toggles between.
         */
        private int mode = 1;
        private int flag;
        private String extra;
        private String refer;
        private String subId;
        private String source;
        private int type;
        /**
         * Created in the constructor and filled by putExtra. It becomes the request's params map
         * at build time.
         */
        private Map<String, Object> extras;

        public DownloadRequestBuilder() {
            extras = new HashMap<>();
        }

        public DownloadRequestBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public DownloadRequestBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadRequestBuilder setRefer(String refer){
            this.refer = refer;
            return this;
        }

        public DownloadRequestBuilder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        public DownloadRequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public DownloadRequestBuilder setSource(String source) {
            this.source = source;
            return this;
        }
        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public DownloadRequestBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequestBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public DownloadRequestBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public DownloadRequestBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public DownloadRequestBuilder putExtra(String extra, String value) {
            // Pairs with an empty key or an empty or null value are silently skipped. A repeated
            // key overwrites the earlier value.
            if (!TextUtils.isEmpty(extra) && value != null && !TextUtils.isEmpty(value)) {
                this.extras.put(extra, value);
            }
            return this;
        }

        // only switches between mode 1 and 7, other modes are left untouched
        public DownloadRequestBuilder setForceWifi(boolean value) {
            // Order matters: setMode(3) followed by setForceWifi(true) keeps 3, while
            // setForceWifi(true) followed by setMode(3) also ends at 3, because setMode
            // overwrites.
            if (7 == this.mode || 1 == this.mode) {
                this.mode = value ? 7 : 1 ;
            }
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

}
