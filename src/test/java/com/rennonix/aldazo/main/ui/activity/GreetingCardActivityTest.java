package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GreetingCardActivityTest {

    /** Job 29: Explore's greeting-card "more" lists the server's Christmas cards; an unfinished card opens for colouring. */
    @Test
    public void christmasCardsOpenForColouring() {
        MainActivity main = AppFlow.startToMain();
        main.findViewById(R.id.tv_explore_greeting_card_more).performClick();
        GreetingCardActivity cards = AppFlow.startNext();
        RecyclerView list = AppFlow.view(cards, R.id.rv_greeting_card);
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.getChildCount() > 0));

        list.getChildAt(0).performClick();
        Intent colouring = AppFlow.waitForStarted(500);
        assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());
        assertEquals("mandala_star", ((ColorFillInfo) colouring.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getId());
    }
}
