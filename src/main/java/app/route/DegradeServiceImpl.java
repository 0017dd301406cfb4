/*
 * ARouter fallback service, registered under its route path. It only logs: a line at init, and an
 * error line naming the path and group when a navigation finds no matching route.
 */
package app.route;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

@Route(path = "/cloudRouter/DegradeServiceImpl")
public class DegradeServiceImpl implements DegradeService {

    @Override
    public void init(Context context) {
        Log.i("DegradeServiceImpl","init");
    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        Log.e("DegradeServiceImpl", "There's no route matched!" +
                "  Path = [" + postcard.getPath() + "]" +
                " , Group = [" + postcard.getGroup() + "]");
    }
}
