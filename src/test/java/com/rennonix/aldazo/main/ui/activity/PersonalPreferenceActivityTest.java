/*
 * Drives the app under Robolectric from launch to the personal-preference page, then checks the
 * page's submit rule and the request it sends. The test sets the due flag in PrefsStore and
 * launches twice. It then pauses and resumes the main screen until the next started intent targets
 * PersonalPreferenceActivity, which isPreferencePage checks. toastText reads the hint shown when a
 * submit is refused. StubServers records the posts that the test inspects at the end.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.main.PrefsStore;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalPreferenceActivityTest {

    /**
     * When the page is due (the flag whose setter the checkout lacks is set here), the main
     * screen opens it once from the second launch on; a submit with too few tags is refused with a
     * hint, and one with the configured two (stub remote config) posts the "&"-joined tag ids and closes the page.
     */
    @Test
    public void mainOpensPreferencePageAndSubmitPostsChosenTags() {
        // Written before either launch so that the main screen already finds the page due when it
        // starts.
        PrefsStore.prefs.putBoolean(AppFlow.app(), "should_show_personal_preference_page", true);
        // The first launch's result is discarded; only the second launch's main screen is driven.
        AppFlow.startToMain();
        MainActivity main = AppFlow.startToMain();
        // pop pages from the second launch on, one a resume, the higher orders (Christmas card, check-in ...) first
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        Intent next = AppFlow.nextStarted();
        // Bounded at eight pause/resume cycles so that an app that never shows the page cannot
        // hang the test. Each resume gives the next pop page its turn.
        for (int resume = 0; resume < 8 && !isPreferencePage(next); resume++) {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            // A fresh intent is fetched after every resume. It may be null when nothing was
            // started, which isPreferencePage accepts.
            next = AppFlow.waitForStarted(500);
        }
        // The shown flag must be set once the page has been opened.
        assertTrue(PrefsStore.prefs.getBoolean(AppFlow.app(), "shown_personal_preference_page", false));
        PersonalPreferenceActivity page = AppFlow.build(next);
        RecyclerView tags = AppFlow.view(page, R.id.rv_personal_preference_tag);
        View submit = AppFlow.view(page, R.id.tv_personal_preference_submit);

        tags.getChildAt(0).performClick();
        submit.performClick();
        // A single chosen tag is below the required two, so the latest toast must be the hint
        // formatted with 2L.
        assertEquals(page.getString(R.string.fill_personal_preference_msg, 2L), toastText());

        tags.getChildAt(1).performClick();
        // Cleared just before the valid submit, so posts holds only what this submit sends and
        // exactly one post is expected.
        StubServers.clearRequests();
        submit.performClick();

        assertTrue(AppFlow.waitFor(page::isFinishing));
        List<Map<String, String>> posts = StubServers.posts("/api/v2/user_preference");
        assertEquals(1, posts.size());
        // The two chosen tag ids are joined with "&", so splitting on "&" gives back exactly two
        // parts; the next check keeps "featured" out of the posted value.
        assertEquals(2, posts.get(0).get("tag_list").split("&").length);
        assertFalse(posts.get(0).get("tag_list").contains("featured"));
    }

    /**
     * True only for a non-null intent whose component class name is PersonalPreferenceActivity's.
     */
    private static boolean isPreferencePage(Intent intent) {
        return intent != null && PersonalPreferenceActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * Casts the latest toast's view to a TextView, so the call fails if no toast was shown or if
     * that view is not a TextView.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((android.widget.TextView) view).getText().toString();
    }
}
