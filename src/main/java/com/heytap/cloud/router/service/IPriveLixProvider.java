/*
 * Service contract to initialise a module, receive verification arguments as a Bundle, and accept
 * activity results forwarded with their request code, result code and data.
 */
package com.heytap.cloud.router.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPriveLixProvider extends IProvider {

    void initModule(Context context);

    void onVerify(Bundle verifyArgs);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
