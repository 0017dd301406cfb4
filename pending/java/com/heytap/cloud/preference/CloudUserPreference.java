/*
 * Shows the cloud account header row on a settings screen and picks one of three row layouts from
 * the login and network state. Building it with attributes starts a background LoginStateLoader.
 * The loader reads the login flag into loggedIn, then on the UI thread installs a holder (logged
 * in, offline, or guest), sets that holder's layout and asks for a rebind. onBindViewHolder hands
 * the row view to the current holder, which looks up its views and wires clicks; the logged-in
 * holder routes them to onItemClick, which dispatches by view id. User info shown by that holder
 * is saved as JSON in the app preferences with the nickname encoded, on a worker thread.
 */
package com.heytap.cloud.preference;

import com.heytap.cloud.R;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.preference.COUIPreference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.glide.GlideImageLoader;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.utils.CloudActionRunnable;
import com.heytap.cloud.widget.UserSpaceNearProgressBar;

import app.support.AppContextHolder;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import logging.Logger;
import task.PreferenceTask;
import thread.ThreadUtils;
import q3.CloudPreferences;
import click.ThrottledClickListener;
import util.CipherUtils;
import router.CloudPageRouter;
import events.ModuleEventFactory;
import app.account2.AccountManager;
import xg.SettingsPageJumper;
import callback.AccountCallback;

/**
 * 类CloudUserPreference是云空间内的偏好设置Preference，负责请求登陆，展示登陆状态（游客态，正常态）等等功能
 * 由于请求登陆、检测登陆状态等操作比较耗时，在后台线程中执行。
 * 除了loggedIn标记，其他private的变量都应该只在UI线程中访问。
 */
public class CloudUserPreference extends COUIPreference {
    private static final String TAG = "CloudUserPreference";
    /**
     * Set only by the attribute constructor; it is the context used for toasts, account calls,
     * runnables and the Activity cast in onItemClick.
     */
    private Context context;
    /**
     * Installed by LoginStateLoader on the UI thread and null until that post runs, so
     * onBindViewHolder skips binding until then.
     */
    private BaseHolder<?> holder;
    /**
     * Written by the loader off the UI thread and read in onItemClick to choose between requesting
     * login and opening the cloud home page.
     */
    private boolean loggedIn;

    private boolean visible = true;

    /**
     * Shared by every clickable view of LoggedInHolder; each click that reaches onSingleClick goes
     * to onItemClick, which tells the views apart by id.
     */
    private View.OnClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        protected void onSingleClick(View v) {
            onItemClick(v);
        }
    };

    public CloudUserPreference(Context context) {
        super(context);
    }

    public CloudUserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts the login check as soon as the preference is built, so the layout can change
        // after the first bind.
        loadLoginState();
    }

    /**
     * Registers a callback with AccountManager; only a success result runs a CloudActionRunnable,
     * with an empty key, directly inside the callback. onItemClick calls this on a worker thread.
     */
    private void requestLogin() {
        AccountManager.getInstance().addCallback(new AccountCallback() {
            @Override
            public void onResult(boolean success, int code) {
                if (success) {
                    CloudActionRunnable openCloudRunnable = new CloudActionRunnable(context, "");
                    openCloudRunnable.run();
                }
            }
        });
    }

    private static class LoginStateLoader extends PreferenceTask<CloudUserPreference> {
        public LoginStateLoader(CloudUserPreference pref) {
            super(pref);
        }

        @Override
        public void onLoad(CloudUserPreference pref) {
            // The account query runs here, off the UI thread, and its result is stored before the
            // UI update is posted, so a later click sees the same state that chose the layout.
            boolean isLogin = AccountManager.getInstance().isLogin();
            pref.loggedIn = isLogin;
            ThreadUtils.runOnUiThread(() -> {
                applyLoginState(isLogin, pref);
            });
        }

        /**
         * Chooses the holder: logged in and online gives LoggedInHolder, logged in but offline
         * gives EmptyHolder, and not logged in gives GuestHolder.
         */
        private static void applyLoginState(boolean isLogin, CloudUserPreference pref) {
            if (isLogin) {
                if (NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    pref.holder = new LoggedInHolder(pref);
                } else {
                    pref.holder = new EmptyHolder(pref);
                }
            } else {
                pref.holder = new GuestHolder(pref);
            }
            // The layout must be set before notifyChanged so the rebind inflates the holder's
            // layout; bindView then looks up ids that exist only in that layout.
            pref.setLayoutResource(pref.holder.getLayoutId());
            pref.notifyChanged();
        }
    }

    /**
     * Builds a new default Gson on each call and serializes t with it; a null t gives the text
     * "null".
     */
    public static <T> String toJson2(T t) {
        return createGson().toJson(t);
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.create();
        return gson;
    }

    /**
     * Swaps in the copy from withEncodedName, so the stored JSON holds the encoded name with
     * nameEncoded true. If encoding failed, the copy keeps the plain name with nameEncoded false.
     * The caller's object is not changed, and each save replaces the value under
     * key_user_login_data.
     */
    private static void saveLoginData(UserInfo info) {
        if (info != null) {
            UserInfo encodedUserInfo = info.withEncodedName();
            if (encodedUserInfo != null) {
                info = encodedUserInfo;
            }
        }
        CloudPreferences.putString(AppContextHolder.getAppContext(), "key_user_login_data", toJson2(info));
    }

    /**
     * 处理页面点击事件
     */
    private void onItemClick(View v) {
        // The network check comes first, so while offline every target only shows the no_internet
        // toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.no_internet);
            return;
        }
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.user_info:
                AccountManager.getInstance().openAccountCenter(context);
                break;
            case R.id.storage:
                EventBus.getDefault().post(ModuleEventFactory.createSettingsEvent());
                // The cast needs the preference to have been built with an Activity context.
                SettingsPageJumper.jump((Activity) context);
                break;
            case R.id.login_btn:
                Logger.info(TAG, "is login = "+loggedIn);
                // loggedIn holds the result of the last LoginStateLoader run; login is requested
                // on a worker thread because it goes through AccountManager.
                if (!loggedIn) {
                    ThreadUtils.execute(() -> requestLogin());
                } else {
                    EventBus.getDefault().post(ModuleEventFactory.createCloudPageEvent());
                    CloudPageRouter.openCloudHome(getContext());
                }
                break;
        }
    }

    /**
     * Runs the save on a worker thread so encoding and the preference write stay off the caller's
     * thread; LoggedInHolder calls this while binding.
     */
    public static void saveUserInfo(UserInfo info) {
        ThreadUtils.execute(() -> {
            saveLoginData(info);
        });
    }

    private void loadLoginState() {
        ThreadUtils.execute(new LoginStateLoader(this));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Until LoginStateLoader posts its result there is no holder, and the row shows only what
        // the base class binds.
        if (this.holder == null) {
            return;
        }
        this.holder.bindView(holder.itemView);
    }

    /**
     * Data shown by LoggedInHolder and persisted as JSON; -1 in either space field means unknown,
     * and storage is drawn and saved only when both are known.
     */
    public static class UserInfo {
        String url;
        String name;
        long usedSpace = -1;
        long totalSpace = -1;
        /**
         * True only on copies from withEncodedName whose name went through encoding, so the stored
         * JSON tells an encoded name from a plain one.
         */
        boolean nameEncoded = false;

        public UserInfo() {
        }

        public UserInfo(String url, String nickName, long usedSpace, long totalSpace) {
            this.url = url;
            this.name = nickName;
            this.usedSpace = usedSpace;
            this.totalSpace = totalSpace;
        }

        /**
         * 返回名字经过编码的用户信息副本
         */
        public UserInfo withEncodedName() {
            // The copy constructor leaves nameEncoded false; it is set below only after encryption
            // returns.
            UserInfo copy = new UserInfo(this.url, this.name, this.usedSpace, this.totalSpace);
            try {
                if (!TextUtils.isEmpty(name)) {
                    // The name's UTF-8 bytes are Base64-encoded with the DEFAULT flags, which add
                    // line breaks, and the result goes to CipherUtils.encrypt. A null or empty
                    // name skips this step.
                    copy.name = CipherUtils.encrypt(Base64.encode(name.getBytes(StandardCharsets.UTF_8),
                            Base64.DEFAULT));
                    copy.nameEncoded = true;
                }
            } catch (Exception e) {
                // On failure the copy is still returned, with the name unchanged and nameEncoded
                // false.
                Logger.error(TAG, e.toString());
            }
            return copy;
        }

        @Override
        public String toString() {
            // Leaves out nameEncoded, so the output does not show whether name holds encoded text.
            return "UserInfo{" +
                    "url='" + url + '\'' +
                    ", name='" + name + '\'' +
                    ", usedSpace=" + usedSpace +
                    ", totalSpace=" + totalSpace +
                    '}';
        }
    }

    public abstract static class BaseHolder<T> {
        /**
         * A weak reference, so a holder does not keep the preference alive; getPreference can
         * return null, and each bindView checks that first.
         */
        private final WeakReference<CloudUserPreference> holderRef;

        public BaseHolder(CloudUserPreference preference) {
            holderRef = new WeakReference<>(preference);
        }

        public CloudUserPreference getPreference() {
            return holderRef.get();
        }

        public abstract int getLayoutId();

        public abstract void bindView(View view);
    }

    /**
     * Used when logged in without network; it only supplies a layout and binds nothing, so the row
     * gets no click handling.
     */
    private static class EmptyHolder extends BaseHolder<Object> {
        public EmptyHolder(CloudUserPreference pref) {
            super(pref);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_cloud_user_empty;
        }

        @Override
        public void bindView(View view) {

        }
    }

    /**
     * Used when not logged in; the whole row becomes one click target that starts the account
     * flow.
     */
    private static class GuestHolder extends BaseHolder<Object> {

        public GuestHolder(CloudUserPreference preference) {
            super(preference);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_cloud_user_guest;
        }

        @Override
        public void bindView(View view) {
            if ((getPreference() == null))
                return;
            COUIRoundImageView avatarView = view.findViewById(R.id.avatar_area);
            view.setOnClickListener(new ThrottledClickListener() {
                private void openUserPreference() {
                    AccountManager.getInstance().addCallback(new AccountCallback() {
                        @Override
                        public void onResult(boolean success, int reason) {
                            if (success) {
                                CloudActionRunnable openSettingsRunnable = new CloudActionRunnable(getPreference().context,
                                        "key_user_preference");
                                openSettingsRunnable.run();
                            }
                        }
                    });
                }

                @Override
                protected void onSingleClick(View v) {
                    // The account work runs on a worker thread; on success the runnable gets the
                    // key key_user_preference and the preference's context, read when the callback
                    // fires.
                    ThreadUtils.execute(() -> openUserPreference());
                }
            });
            // With the avatar neither focusable nor clickable, taps on it fall through to the row
            // listener set above.
            avatarView.setFocusable(false);
            avatarView.setClickable(false);
        }
    }

    /**
     * Used when logged in and online; it caches the views found in bindView and fills them from
     * info.
     */
    private static class LoggedInHolder extends BaseHolder<UserInfo> {
        private ImageView avatarView;
        private TextView nameView;
        private UserSpaceNearProgressBar progressBar;
        private LinearLayout storageLayout;
        private COUIButton loginButton;
        private LinearLayout guestLayout;

        /**
         * Starts as an empty UserInfo with both spaces at -1, so bindView skips storage and saving
         * until both are set.
         */
        private UserInfo info = new UserInfo();
        private boolean guestMode = false;

        public LoggedInHolder(CloudUserPreference preference) {
            super(preference);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_cloud_user_info;
        }

        /**
         * Passes info.url and the default_avatar drawable through the GlideImageLoader call chain
         * into avatarImg; any exception is logged instead of thrown.
         */
        private void loadAvatar(ImageView avatarImg) {
            try {
                GlideImageLoader.with(getPreference().context).b()
                        .j0(false)
                        .m()
                        .G0(info.url)
                        .a0(R.drawable.default_avatar)
                        .A0(avatarImg);
            } catch (Exception e) {
                Logger.error(TAG, "load imageView error");
            }
        }

        private void bindStorage(TextView storageTitle) {
            // The button text depends only on totalSpace: above 5120 it shows sync, at or below it
            // shows no_sync.
            loginButton.setText(info.totalSpace > 5120L ? getPreference().context.getString(R.string.sync) :
                    getPreference().context.getString(R.string.no_sync));
            // Both sizes are formatted with the same arguments, so they read in the same units
            // inside storage_used.
            String usedSpace = ByteSizeFormatter.format(info.usedSpace, 1024L * 1024L);
            String totalSpace = ByteSizeFormatter.format(info.totalSpace, 1024L * 1024L);
            // Used at or above total gives a full bar with the error view; for example, used 0 of
            // total 0 lands here, which keeps the else branch from dividing by zero in that case.
            if (info.usedSpace >= info.totalSpace) {
                progressBar.setErrorViewShow(true);
                progressBar.setMax(100);
                progressBar.setProgress(100);
                String storageTitleStr = String.format(getPreference().context.getString(R.string.storage_used), usedSpace, totalSpace);
                SpannableString spannableString = new SpannableString(storageTitleStr);
                // Colours red the text from the first occurrence of the used size up to the first
                // "/", only if the slash comes after it; for "5 GB/5 GB" the first "5 GB" turns
                // red.
                int usedSpaceIndex = spannableString.toString().indexOf(usedSpace);
                int flagIndex = spannableString.toString().indexOf("/");
                if (usedSpaceIndex >= 0 && flagIndex >= usedSpaceIndex) {
                    spannableString.setSpan(new ForegroundColorSpan(getPreference().context.getColor(R.color.near_text_color_red)), usedSpaceIndex, flagIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                storageTitle.setText(spannableString);
            } else {
                progressBar.setErrorViewShow(false);
                storageTitle.setText(String.format(getPreference().context.getString(R.string.storage_used), usedSpace, totalSpace));
                progressBar.setMax(100);
                // Guards the division below; when total is 0 in this branch, the bar's previous
                // progress is left as it is.
                if (info.totalSpace != 0) {
                    // Example: used 3 of total 1000 gives 0.3, raised to 1 so a small non-zero use
                    // still shows; 500 of 1000 gives 50. The int cast truncates, so 99.9 shows 99.
                    float percent = ((float) info.usedSpace / info.totalSpace) * 100f;
                    if (info.usedSpace > 0 && percent < 1) {
                        percent = 1;
                    }
                    progressBar.setProgress((int) percent);
                }
            }
        }

        @Override
        public void bindView(View view) {
            if ((getPreference() == null))
                return;
            this.avatarView = view.findViewById(R.id.avatar);
            // A missing avatar means the view was not inflated from layout_cloud_user_info, so
            // binding stops before the other lookups would come back null.
            if (avatarView == null) {
                Logger.error(TAG, "error view type");
                return;
            }
            // Shows the default avatar first; loadAvatar replaces it only when info.url is set.
            avatarView.setImageResource(R.drawable.default_avatar);

            TextView storageTitle = view.findViewById(R.id.title_storage);
            this.nameView = view.findViewById(R.id.user_info);
            this.storageLayout = view.findViewById(R.id.storage);

            this.progressBar = view.findViewById(R.id.progress_bar);
            this.loginButton = view.findViewById(R.id.login_btn);
            this.guestLayout = view.findViewById(R.id.guest_layout);
            // All four views share itemClickListener, and onItemClick dispatches on these same
            // ids: avatar, user_info, storage and login_btn.
            avatarView.setOnClickListener(getPreference().itemClickListener);
            nameView.setOnClickListener(getPreference().itemClickListener);
            storageLayout.setOnClickListener(getPreference().itemClickListener);
            loginButton.setOnClickListener(getPreference().itemClickListener);

            // Needs the view fields assigned above, so setGuestMode must not run before bindView.
            setGuestMode(guestMode);
            if (!guestMode) {
                if (info != null) {
                    if (!TextUtils.isEmpty(info.url)) {
                        loadAvatar(avatarView);
                    }
                    if (!TextUtils.isEmpty(info.name)) {
                        nameView.setText(info.name);
                    }
                    if (info.totalSpace != -1 && info.usedSpace != -1) {
                        bindStorage(storageTitle);
                        // Persists info each time storage is bound, that is, on every rebind where
                        // both sizes are known.
                        saveUserInfo(info);
                    }
                }
            }
        }

        /**
         * In guest mode, INVISIBLE keeps the space of the name, progress and storage views while
         * the login button is GONE; the avatar stays visible in both modes.
         */
        public void setGuestMode(boolean guestMode) {
            if (guestMode) {
                nameView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                storageLayout.setVisibility(View.INVISIBLE);
                loginButton.setVisibility(View.GONE);
                guestLayout.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                storageLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                guestLayout.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
            }
        }
    }
}
