package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.privacy.activity.PrivacyAgreementHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.fendarel.CloudRouter;
import route.RouteNewProtocolParser;

/** The new deep-link protocol: type=cloud_talrolor with a router path in param opens that screen through the router. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParsingTest {

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("heytapcloud://route?" + query));
    }

    @Test
    public void appLinkOpensTheScreenItNamesAndFinishes() {
        CloudRouter.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, which the flag assertion below
        // expects on the started intent.
        String param = Uri.encode("{\"path\":\"/privacy/PrivacyAgreementHostActivity\",\"flags\":[268435456]}");

        new RouteNewProtocolParser().parse(activity, link("type=cloud_talrolor&param=" + param));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyAgreementHostActivity.class.getName(), started.getComponent().getClassName());
        // Only these two bits are compared, so any other flags on the started intent do not affect
        // the result.
        assertEquals("the link's flags and the forward-result flag", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithoutParamOrOfAnUnknownTypeOpensNothing() {
        CloudRouter.init(RuntimeEnvironment.getApplication());
        // The three links, in turn, lack a param, lack a type, and name another type.
        for (String query : new String[]{"type=cloud_talrolor", "param=x", "type=other&param=x"}) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new RouteNewProtocolParser().parse(activity, link(query));
            assertNull(query, shadowOf(activity).getNextStartedActivity());
            assertTrue(query, activity.isFinishing());
        }
    }
}
