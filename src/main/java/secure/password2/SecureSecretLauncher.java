/*
 * Starts the secure-secret screen for a given scene. run stores the scene as PasswordManager's
 * current level, then routes to /secure/SecureSecretActivity with the current EnterId as
 * enter_from.
 */
package secure.password2;

import android.content.Context;

import app.callbacks.ContextTask;
import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;
import secure.password.PasswordManager;
import track.EnterId;

public class SecureSecretLauncher implements ContextTask {
    /**
     * The -1 initializer is always replaced by the constructor argument.
     */
    private int scene = -1;

    public SecureSecretLauncher(int scene) {
        this.scene = scene;
    }

    private void launchSecureActivity(Context context, String enterId) {
        RouterRequest routerRequest = CloudRouter.getInstance().route("/secure/SecureSecretActivity");
        routerRequest.withString("enter_from", enterId);
        routerRequest.navigateWith(context);
    }

    @Override
    public void run(Context context) {
        PasswordManager.getInstance().setCurrentLevel(scene);
        launchSecureActivity(context, EnterId.getEnterId());
    }
}
