package com.heytap.android.orouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.heytap.android.orouter.core.LogisticsCenter;
import com.heytap.android.orouter.exception.NoRouteFoundException;
import com.heytap.android.orouter.launcher.ORouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.route.DegradeServiceImpl;
import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterPathClassResolver;

@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {

    @Test
    public void routeTablesResolvePathsToClassesAndProviders() {
        CloudRouter.init(RuntimeEnvironment.getApplication());

        assertEquals(DegradeServiceImpl.class,
                RouterPathClassResolver.resolveDestination("/cloudRouter/DegradeServiceImpl"));
        assertNull(RouterPathClassResolver.resolveDestination("/nogroup/Page"));

        Postcard first = ORouter.getInstance().build("/cloudRouter/DegradeServiceImpl");
        LogisticsCenter.completion(first);
        Postcard second = ORouter.getInstance().build("/cloudRouter/DegradeServiceImpl");
        LogisticsCenter.completion(second);
        assertEquals(RouteType.PROVIDER, first.getType());
        assertTrue(first.getProvider() instanceof DegradeServiceImpl);
        assertSame(first.getProvider(), second.getProvider());

        assertThrows(NoRouteFoundException.class,
                () -> LogisticsCenter.completion(ORouter.getInstance().build("/cloudRouter/Missing")));
        assertNull(ORouter.getInstance().navigation(RuntimeEnvironment.getApplication(),
                ORouter.getInstance().build("/cloudRouter/Missing"), -1, null));
    }
}
