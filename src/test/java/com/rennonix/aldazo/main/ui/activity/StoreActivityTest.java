/*
 * Exercises the coin store reached from the main screen's coin counter. Its RecyclerView mixes
 * StoreAdapter row types. positionOf finds the first row of a type, and scrollTo brings that row
 * on screen before it is clicked. Prop counts are read from UserAssetsManager before and after
 * each action, to prove what an exchange, a refused exchange or an unpaid purchase changed. The
 * novice-pack test overrides a remote-config key through StubServers and resets it in a finally
 * block.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /** From the coin counter to the store; a gold exchange takes coins and adds the props; a money purchase reaches billing and ends unpaid. */
    @Test
    public void goldExchangeAddsPropsAndPurchaseEndsUnpaid() {
        StoreActivity store = openStore();
        RecyclerView list = AppFlow.view(store, R.id.rv_store_item);
        UserAssetsManager assets = UserAssetsManager.getInstance();
        // Every test starts from 150 gold coins and 2 tips, the balances that the later arithmetic
        // relies on.
        assertEquals(150, assets.getPropsCount(store, "gold_coin"));
        assertEquals(2, assets.getPropsCount(store, "tip"));

        View exchange = scrollTo(list, positionOf(list, StoreAdapter.ITEM_TYPE_EXCHANGE));
        exchange.findViewById(R.id.ll_store_exchange_item_container).performClick();
        AppFlow.idle(300);
        AppFlow.latestDialog().findViewById(R.id.tv_exchange_confirm_confirm).performClick();
        AppFlow.idle(1000);
        // The exchange costs 30 coins for 3 tips: 150 - 30 = 120 and 2 + 3 = 5.
        assertEquals(120, assets.getPropsCount(store, "gold_coin"));
        assertEquals(5, assets.getPropsCount(store, "tip"));

        int position = positionOf(list, StoreAdapter.ITEM_TYPE_PURCHASE);
        // Reads the adapter's mList directly and skips purchase rows whose showPrice is false. If
        // no priced pack follows, the index runs past the list and get throws.
        while (!((StoreAdapter.PurchaseItem) ((StoreAdapter) list.getAdapter()).mList.get(position)).showPrice) {
            position++; // the first pack of a kind is free for a video
        }
        View purchase = scrollTo(list, position);
        assertEquals("$0.99", ((TextView) purchase.findViewById(R.id.tv_store_props_purchase_item_price)).getText().toString());
        purchase.findViewById(R.id.ll_store_props_purchase_item_purchase_container).performClick();
        AppFlow.idle(2000);
        // Billing ends without payment, and the store shows this generic error toast.
        assertEquals("Something went wrong with the data.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // the store's event reaches the app's event collector (EventIo) through the app's analytics listener
        boolean reported = false;
        // ORs over every delivered event, so the check passes if any one of them is
        // click_pay_prop, wherever it sits.
        for (EventIoHolder.Event event : EventIoHolder.getHolder().delivered()) {
            reported |= "click_pay_prop".equals(event.name);
        }
        assertTrue(reported);
        // Counts unchanged from after the exchange show that the failed purchase granted and
        // charged nothing.
        assertEquals(5, assets.getPropsCount(store, "tip"));
        assertEquals(120, assets.getPropsCount(store, "gold_coin"));
    }

    /** An exchange that costs more gold than the user has is refused before the confirm dialog. */
    @Test
    public void exchangeWithTooFewCoinsIsRefused() {
        StoreActivity store = openStore();
        // 150 - 140 leaves 10 coins, below the 30 the exchange costs, so the store must refuse.
        UserAssetsManager.getInstance().reducePropsCountWithCommit(store, "gold_coin", 140);
        RecyclerView list = AppFlow.view(store, R.id.rv_store_item);

        View exchange = scrollTo(list, positionOf(list, StoreAdapter.ITEM_TYPE_EXCHANGE));
        exchange.findViewById(R.id.ll_store_exchange_item_container).performClick();
        AppFlow.idle(300);
        assertEquals("Not enough gold coins to exchange.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No confirm dialog fragment exists, so the refusal happened before the dialog step.
        assertNull(store.getSupportFragmentManager().findFragmentByTag("ExchangeConfirmDialogFragment"));
        assertEquals(10, UserAssetsManager.getInstance().getPropsCount(store, "gold_coin"));
        assertEquals(2, UserAssetsManager.getInstance().getPropsCount(store, "tip"));
    }

    /** The store's Premium row invites the free user to Pro and opens the upgrade screen. */
    @Test
    public void premiumRowOpensProUpgrade() {
        StoreActivity store = openStore();
        RecyclerView list = AppFlow.view(store, R.id.rv_store_item);
        // For a free user the Premium row must sit at adapter position 0.
        assertEquals(StoreAdapter.ITEM_TYPE_PREMIUM, list.getAdapter().getItemViewType(0));

        scrollTo(list, 0).findViewById(R.id.btn_store_premium_item_detail).performClick();
        ProLicenseUpgradeActivity pro = AppFlow.startNext();
        AppFlow.idle(500);
        // The Pro screen's purchase button must be visible when it is reached from the store.
        assertEquals(View.VISIBLE, AppFlow.view(pro, R.id.btn_upgrade_try).getVisibility());
    }

    /** The server's config lists the novice pack without a discount; the store shows the pack at its price. */
    @Test
    public void novicePackWithoutDiscountShowsItsPrice() {
        // The override names only the pack and product ids, with no discount fields, so the store
        // falls back to the pack's plain price.
        StubServers.setRemoteConfig("com_StoreSaleIabProductItems",
                "{\"novice_pack_item\": {\"sale_pack_id\": \"novice_gift_pack\", \"product_item_id\": \"novice_gift_pack\"}}");
        try {
            StoreActivity store = openStore();
            RecyclerView list = AppFlow.view(store, R.id.rv_store_item);
            View novice = scrollTo(list, positionOf(list, StoreAdapter.ITEM_TYPE_NOVICE));
            assertEquals("$0.99", ((TextView) novice.findViewById(R.id.tv_store_novice_gift_pack_item_current_price)).getText().toString());
        } finally {
            // Reset in finally so that a failed assertion still leaves this key cleared for later
            // tests.
            StubServers.setRemoteConfig("com_StoreSaleIabProductItems", null);
        }
    }

    private static StoreActivity openStore() {
        MainActivity main = AppFlow.startToMain();
        AppFlow.view(main, R.id.ll_gold_coin_container).performClick();
        StoreActivity store = AppFlow.startNext();
        // One second for the store list to load before callers read its rows.
        AppFlow.idle(1000);
        return store;
    }

    /** The position of the first row of the view type in the list. */
    private static int positionOf(RecyclerView list, int viewType) {
        // Scans adapter positions rather than laid-out children, so off-screen rows are found. The
        // first match wins.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (list.getAdapter().getItemViewType(position) == viewType) {
                return position;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }

    /** Scrolls the list to the row (as a user swipes) and returns that row's view. */
    private static View scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppFlow.idle(100);
        // findViewHolderForAdapterPosition returns null if the row is still not laid out after the
        // idle, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
