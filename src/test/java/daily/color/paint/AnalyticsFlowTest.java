/*
 * Checks that the first-install event is held back until the user consents and then delivered
 * exactly once. The event collector outlives each test, so the test first counts first-install
 * events in its delivered and pending lists and then asserts only changes from those counts. It
 * drives the start through AppFlow: launch to the consent screen and see no new delivery, agree,
 * then grant permissions on the next screen. It then expects one more delivered event, an
 * unchanged pending count and the stored first_install flag set to true.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import we.studio.embed.EmbedSDK;

/**
 * From the program's start: the analytics SDKs wait for the user's consent; once the user
 * agrees, the first-install event reaches the event collector (EventIo) and the install is marked
 * as reported, so it is sent once.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsFlowTest {

    /** A new process has not started the analytics SDK (Robolectric keeps the statics of an earlier test). */
    @Before
    public void newProcess() {
        // Cleared before every test so the start path sees the SDK as not started, even when an
        // earlier test in the same JVM set the flag.
        EmbedSDK.initialized = false;
    }

    /** How many first-install events the collector has had (it lives for the whole test JVM). */
    private static int firstInstallEvents(List<EventIoHolder.Event> events) {
        int count = 0;
        for (EventIoHolder.Event event : events) {
            // Counts exact name matches only; a list with two w_first_install events and one other
            // event gives 2.
            count += "w_first_install".equals(event.name) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void firstInstallIsReportedOnceTheUserAgrees() {
        EventIoHolder collector = EventIoHolder.getHolder();
        // Baselines are taken before launching because events from earlier tests stay in the
        // collector, so absolute counts would fail when tests run together.
        int delivered = firstInstallEvents(collector.delivered());
        int pending = firstInstallEvents(collector.pending());
        AppFlow.startToConsent();
        // An equal delivered count here shows that reaching the consent screen alone sent nothing.
        assertEquals(delivered, firstInstallEvents(collector.delivered()));

        AppFlow.agreePolicy();
        // The screen started after agreeing must be the permission request screen; startNext's
        // inferred type makes any other activity fail with a ClassCastException.
        AppFlow.grantPermissions(AppFlow.startNext());

        assertEquals(delivered + 1, firstInstallEvents(collector.delivered()));
        // An unchanged pending count shows the event went out instead of being queued.
        assertEquals(pending, firstInstallEvents(collector.pending()));
        // The flag is read with a false default, so it passes only if the install was marked as
        // reported during this flow.
        assertTrue(AppFlow.app().getSharedPreferences("we.studio.embed", 0).getBoolean("first_install", false));
    }
}
