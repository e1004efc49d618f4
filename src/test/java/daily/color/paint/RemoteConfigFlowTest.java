package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.remoteconfig.ConfigStorage;
import app.remoteconfig.KeyParts;
import app.remoteconfig.KeyResolver;

/**
 * From the program's start: the remote config fetched while the app launches decides
 * what the main screen shows (app_ShouldShowChallengeBadge puts the challenge badge on the
 * gallery); without a network the app keeps its defaults and the badge stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFlowTest {
    private static final String CONFIG_PATH = "/api/v1/config/aldazo";

    @Test
    public void fetchedConfigShowsTheChallengeBadge() {
        StubServers.start();
        StubServers.clearRequests();
        MainActivity main = AppFlow.startToMain();

        Map<String, String> fetch = configRequest();
        assertEquals("200", fetch.get(":status"));
        assertTrue(fetch.get(":query").contains("product_code=Aldazo"));
        assertEquals("config-1", ConfigStorage.storage.getString(AppFlow.app(), "last_config_id", null));
        View badge = AppFlow.view(main, R.id.rl_gallery_badge_other_container);
        assertEquals(View.VISIBLE, badge.getVisibility());
        while (AppFlow.nextStarted() != null) {
            // what the launch started before
        }
        badge.performClick();
        assertEquals(ChallengeDetailActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheDefaultsStay() {
        ConnectivityManager connectivity = (ConnectivityManager) AppFlow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StubServers.start();
        StubServers.clearRequests();
        MainActivity main = AppFlow.startToMain();

        assertNull(configRequest());
        assertNull(ConfigStorage.storage.getString(AppFlow.app(), "last_config_id", null));
        assertEquals(View.GONE, AppFlow.view(main, R.id.rl_gallery_badge_other_container).getVisibility());
    }

    /** A condition is looked up on shorter keys too, as a value is: the interstitial's flag takes the flag's condition. */
    @Test
    public void conditionOfAShorterKeyIsFound() {
        KeyParts key = new KeyParts(null, new String[]{"MVPEnabled", "Interstitial"}, "Condition");
        assertEquals("MVPEnabled_Condition",
                KeyResolver.resolveKey(key, (name, localized) -> name.equals("MVPEnabled_Condition"), false, true));
    }

    /** A value given by ranges of the user's number, none of which holds it, leaves the default: no badge. */
    @Test
    public void rangedValueMissingTheUsersNumberKeepsTheDefault() {
        StubServers.setRemoteConfig("app_ShouldShowChallengeBadge", "YES[1000,1001]|NO[1002,1003]");
        try {
            MainActivity main = AppFlow.startToMain();
            assertEquals(View.GONE, AppFlow.view(main, R.id.rl_gallery_badge_other_container).getVisibility());
        } finally {
            StubServers.setRemoteConfig("app_ShouldShowChallengeBadge", "YES");
        }
    }

    private static Map<String, String> configRequest() {
        for (Map<String, String> request : StubServers.requests()) {
            if (CONFIG_PATH.equals(request.get(":path"))) {
                return request;
            }
        }
        return null;
    }
}
