package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.GlobalContext;
import app.dialog.PayOrderHelper;
import utils.CloudLog;

import com.heytap.cloud.pay.activity.DialogActivity;
import com.heytap.cloud.pay.net.bean.ExpireOrder;
import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

/**
 * PAY and EXPIRE push ops both look up the expiring order in the background. When it has content,
 * the expiry dialog is shown.
 */
public class PayMessageHandler implements MessageProcessor {
    private void jumpDialogActivity(Bundle bundle, Context context, Class<?> activityClass) {
        if (context == null) {
            CloudLog.error("PayParser", "jumpDialogActivity intent is null or context is null. ");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        // A non-Activity context has no task to join, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 发起云存储空间到期通知
     */
    private void notifyServerStorageExpired(String message, boolean fakeExpire) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info("PayParser", "serverStorageExpire");
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TYPE", "SERVER_SPACE_IS_EXPIRE");
        bundle.putString("KEY_MSG", message);
        // True only for the EXPIRE op. The PAY op passes false.
        bundle.putBoolean("SERVER_SPACE_IS_EXPIRE", fakeExpire);
        jumpDialogActivity(bundle, GlobalContext.getContext(), DialogActivity.class);
    }

    @Override
    public void process(@Nullable Context context, @NonNull String source, @Nullable CloudMessage cloudMessage) {
        CloudLog.debug("PayParser", "processPushMessage--cloudMessage->" + cloudMessage);
        if (cloudMessage == null) {
            return;
        }
        // Ops other than PAY and EXPIRE are ignored.
        if (PushConstants.Op.PAY.getValue().equals(cloudMessage.getOp())) {
            new ExpireCheckTask(PushConstants.Op.PAY.getValue()).execute();
        }
        else if (PushConstants.Op.EXPIRE.getValue().equals(cloudMessage.getOp())) {
            new ExpireCheckTask(PushConstants.Op.EXPIRE.getValue()).execute();
        }
    }

    private class ExpireCheckTask extends AsyncTask<String, Integer, String> {
        private String operation;

        public ExpireCheckTask(String operation) {
            this.operation = operation;
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null order results in a null message, so no dialog
            // appears.
            ExpireOrder expireOrder = PayOrderHelper.INSTANCE.getExpireOrder();
            CloudLog.debug("PayParser", "doInBackground--order:" + expireOrder);
            if (expireOrder != null) {
                return expireOrder.getContent();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            // A null or empty message shows nothing.
            if (!TextUtils.isEmpty(message)) {
                boolean fakeExpire = PushConstants.Op.EXPIRE.getValue().equals(operation);
                notifyServerStorageExpired(message, fakeExpire);
            }
        }
    }
}
