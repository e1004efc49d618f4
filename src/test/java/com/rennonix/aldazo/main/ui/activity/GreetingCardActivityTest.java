/*
 * Robolectric tests of greeting cards: the list screen reached from the main screen, the
 * controller that merges server card groups into local card items, and the Christmas card dialog.
 * The main test goes from the list to the colouring screen and back to the list. Completion
 * written by the colouring screen must therefore be picked up when the list resumes. Native
 * graphics mode lets the colouring screen draw for real.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.GreetingCardInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.ui.adapter.GreetingCardAdapter;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.GreetingCardChristmasDialogFragment;

import app.challenge.GreetingCardController;
import app.coloring.util.GsonHelper;

import daily.color.paint.AppFlow;
import daily.color.paint.ColourAPictureTest;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingCardActivityTest {

    /**
     * Explore's greeting-card "more" lists the server's Christmas cards; an unfinished card
     * opens for colouring. Coloured to the end, it counts as done: back on the list, a tap shows
     * the finished card.
     */
    @Test
    public void christmasCardsOpenForColouring() {
        MainActivity main = AppFlow.startToMain();
        main.findViewById(R.id.tv_explore_greeting_card_more).performClick();
        GreetingCardActivity cards = AppFlow.startNext();
        RecyclerView list = AppFlow.view(cards, R.id.rv_greeting_card);
        // The list counts as ready only once the adapter holds both server cards and at least one
        // row is laid out, since row 0 is clicked next.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.getChildCount() > 0));

        list.getChildAt(0).performClick();
        Intent colouring = AppFlow.waitForStarted(500);
        assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());
        assertEquals("mandala_star", ((ColorFillInfo) colouring.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getId());

        ColorFillActivity fill = AppFlow.build(colouring);
        // Filling waits until the picture data is loaded and a positive scale is set; both are
        // filled in after the screen is built.
        assertTrue(AppFlow.waitFor(() -> fill.mColorFillData != null && fill.mScale > 0));
        // fillAll returns the dialog shown when the picture is complete; it is dismissed before
        // the colouring screen finishes.
        ColourAPictureTest.fillAll(fill).dismissAllowingStateLoss();
        fill.finish();
        // Replaying pause, stop, restart, start and resume on the list is how returning to it is
        // reproduced, and the resume is when the first card must turn completed.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(cards);
        system.callActivityOnStop(cards);
        system.callActivityOnRestart(cards);
        system.callActivityOnStart(cards);
        system.callActivityOnResume(cards);
        assertTrue(AppFlow.waitFor(() -> ((GreetingCardAdapter) list.getAdapter()).mList.get(0).completed));
        list.getChildAt(0).performClick();
        AppFlow.idle(500);
        // A completed card starts no new screen; the list shows FinishArtShowDialogFragment in its
        // COMPLETED state instead.
        assertNull(AppFlow.nextStarted());
        FinishArtShowDialogFragment finished = (FinishArtShowDialogFragment) cards.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment");
        assertEquals(FinishArtShowDialogFragment.ShowState.COMPLETED, finished.mShowState);
        finished.dismissAllowingStateLoss();
    }

    /** A first merge, where the group's first card has no id, keeps the later card. */
    @Test
    public void firstMergeKeepsCardsAfterOneWithoutId() {
        // Group 1 lists an item with an empty id followed by mandala_star; the merge must skip the
        // first and still keep the second, giving size 1.
        GreetingCardInfo online = GsonHelper.getInstance().fromJson("{\"item_groups\":[{\"card_type\":\"christmas\","
                + "\"group_id\":\"1\",\"group_items\":[{\"id\":\"\"},{\"id\":\"mandala_star\"}]}]}", GreetingCardInfo.class);
        List<LocalGreetingCardItemInfo> local = GreetingCardController.getInstance()
                .getLocalCardItems(AppFlow.app(), online, "christmas");
        assertEquals(1, local.size());
        assertEquals("mandala_star", local.get(0).getPictureId());
    }

    /** The Christmas card dialog shows even when its music cannot be prepared, as here. */
    @Test
    public void christmasCardDialogShowsWithoutItsMusic() {
        MainActivity main = AppFlow.startToMain();
        // Nothing here supplies playable music, so showing the dialog must not hinge on the player
        // being prepared.
        GreetingCardChristmasDialogFragment.newInstance().showSafely(main, "GreetingCardChristmasDialogFragment");
        AppFlow.idle(500);
        DialogFragment christmas = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GreetingCardChristmasDialogFragment");
        assertTrue(christmas.getDialog().isShowing());
    }
}
