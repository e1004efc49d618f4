/*
 * Shows the screen for upgrading to a pro license and starting a subscription purchase. onCreate
 * fills four grids: privileges, rewards, daily bounds and payments. The payment grid starts with
 * three placeholder items, and showIabItemsSkuList later gives each one a Transaction by position
 * and reveals the grid. Tapping the try button passes the selected item's sku to the presenter.
 * Once the license counts as pro, switchProViewsStatus swaps the purchase controls for an OK
 * panel. The hasJumpedToGooglePlay flag links jumpToGooglePlayToResume to onRestart so the
 * progress indicator is hidden after the user returns.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.ThinkLog;
import license.billing.LicenseManager;
import e.s.d.b.model.Transaction;
import app.license.activity.view.LicenseUpgradeView;
import app.challenge.UpgradeHelper;
import app.main.glide.DateUtils2;
import com.rennonix.aldazo.main.business.feature.finance.FinanceManager;
import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.model.SubscribeRewardInfo;
import com.rennonix.aldazo.main.ui.adapter.ColorDividerItemDecoration;
import com.rennonix.aldazo.main.ui.adapter.ProDailyBoundsAdapter;
import com.rennonix.aldazo.main.ui.adapter.ProPaymentAdapter;
import com.rennonix.aldazo.main.ui.adapter.ProPrivilegeAdapter;
import com.rennonix.aldazo.main.ui.adapter.ProRewardAdapter;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;

import daily.color.paint.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProLicenseUpgradeActivity extends LicenseUpgradeActivity implements View.OnClickListener {
    public static final ThinkLog gDebug = ThinkLog.forTag("ProLicenseUpgradeActivity");

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered with
     * EventBus.
     */
    public UpgradeHelper mHelper;

    /**
     * Its adapter is a ProPaymentAdapter whose placeholder items get their skus in
     * showIabItemsSkuList; every use checks it for null first.
     */
    public RecyclerView rvPayment;

    /**
     * Shown until the sku list arrives or the license turns out to be pro, then hidden.
     */
    public View vLoadingContainer;
    public AppCompatTextView tvExplain;
    public FlashButton btnTry;

    /**
     * This view and the two fields below are hidden by switchProViewsStatus once the license is
     * pro.
     */
    public View vTryContainer;

    public View vBottomDivider;
    public AppCompatTextView tvNote;

    /**
     * The only view that switchProViewsStatus makes visible rather than hiding.
     */
    public View vOkContainer;

    /**
     * Set by jumpToGooglePlayToResume, then read and cleared in onRestart so the progress
     * indicator is hidden only once per trip to the store.
     */
    public boolean hasJumpedToGooglePlay;

    /**
     * Pairs icon i with goods i and stops at the icon count, so extra goods are ignored and extra
     * icons are dropped. For example, 3 icons and 2 goods give 2 items.
     */
    private void initDailyBoundsList(@NonNull RecyclerView rvDailyBounds, @NonNull List<GoodsInfo> dailyBounds) {
        rvDailyBounds.setLayoutManager(new GridLayoutManager(this, 3));

        List<ProDailyBoundsAdapter.BoundsItem> boundsItems = new ArrayList<>();
        TypedArray icons = getResources().obtainTypedArray(R.array.pro_daily_bounds_icons);
        for (int i = 0, size = icons.length(); i < size; i++) {
            GoodsInfo goods = i < dailyBounds.size() ? dailyBounds.get(i) : null;
            if (goods != null) {
                boundsItems.add(new ProDailyBoundsAdapter.BoundsItem(icons.getResourceId(i, 0),
                        new PropsInfo(goods.getId(), goods.getCount())));
            }
        }
        // Recycled only after the loop, because getResourceId needs the array to be open.
        icons.recycle();

        ProDailyBoundsAdapter adapter = new ProDailyBoundsAdapter(this, boundsItems);
        rvDailyBounds.setAdapter(adapter);
    }

    private void initPaymentList(@NonNull RecyclerView rvPayment) {
        rvPayment.setLayoutManager(new GridLayoutManager(this, 3));

        // Turns off change animations so that rebinding items when the selection changes does not
        // play the default change animation.
        RecyclerView.ItemAnimator animator = rvPayment.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Three unselected placeholders at indexes 0 to 2 with no sku yet; showIabItemsSkuList
        // fills them only if it receives exactly three transactions.
        List<ProPaymentAdapter.PaymentItem> paymentItems = new ArrayList<>();
        paymentItems.add(new ProPaymentAdapter.PaymentItem(0, false));
        paymentItems.add(new ProPaymentAdapter.PaymentItem(1, false));
        paymentItems.add(new ProPaymentAdapter.PaymentItem(2, false));
        ProPaymentAdapter adapter = new ProPaymentAdapter(
                this, paymentItems, new ProPaymentAdapter.OnPaymentClickListener() {
            @Override
            public void onItemClick(View view, @NonNull ProPaymentAdapter.PaymentItem paymentItem, int position) {
                // Reads the activity field rather than a captured local, and does nothing if the
                // view is gone.
                if (ProLicenseUpgradeActivity.this.rvPayment == null) {
                    return;
                }
                RecyclerView.Adapter adapter = ProLicenseUpgradeActivity.this.rvPayment.getAdapter();
                if (adapter instanceof ProPaymentAdapter) {
                    ProPaymentAdapter resultAdapter = (ProPaymentAdapter) adapter;
                    // Moves the selection first, so getSelectedItem returns the tapped item. The
                    // button text shows that sku's retryCount, and an item without a sku leaves
                    // the text unchanged.
                    resultAdapter.updateSelectedItem(position);

                    ProPaymentAdapter.PaymentItem item = resultAdapter.getSelectedItem();
                    if (item != null && item.sku != null) {
                        btnTry.setText(getString(R.string.fill_days_for_free, item.sku.retryCount));
                    }
                }
            }

            @Override
            public void onSelectedPriceChanged(@NonNull String priceText) {
                tvExplain.setText(getString(R.string.text_claim_subscription_with_price, priceText));
            }
        });
        rvPayment.setAdapter(adapter);
    }

    private void initPrivilegeList(@NonNull RecyclerView rvPrivilege) {
        rvPrivilege.setLayoutManager(new LinearLayoutManager(this));

        // Converts 16dp to pixels for the current density; at density 2.0 this is 32 px, and the
        // cast drops any fraction.
        int dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // A transparent divider, so it only adds spacing between the privilege rows.
        ColorDividerItemDecoration decoration = new ColorDividerItemDecoration(Color.TRANSPARENT, dividerPadding, 0);
        rvPrivilege.addItemDecoration(decoration);

        List<ProPrivilegeAdapter.PrivilegeItem> privilegeItems = new ArrayList<>();
        String[] privilegeMessages = getResources().getStringArray(R.array.pro_privilege_messages);
        TypedArray privilegeIcons = getResources().obtainTypedArray(R.array.pro_privilege_icons);
        // The loop follows the message array, pairing message i with icon i; 0 is the default when
        // entry i holds no resource id.
        for (int i = 0, size = privilegeMessages.length; i < size; i++) {
            privilegeItems.add(new ProPrivilegeAdapter.PrivilegeItem(
                    privilegeIcons.getResourceId(i, 0), privilegeMessages[i]));
        }
        privilegeIcons.recycle();
        ProPrivilegeAdapter adapter = new ProPrivilegeAdapter(this, privilegeItems);
        rvPrivilege.setAdapter(adapter);
    }

    /**
     * Works like initDailyBoundsList: the icon count limits the items, and missing or null goods
     * are skipped.
     */
    private void initRewardList(@NonNull RecyclerView rvReward, @NonNull List<GoodsInfo> rewards) {
        rvReward.setLayoutManager(new GridLayoutManager(this, 3));

        List<ProRewardAdapter.ProRewardItem> rewardItems = new ArrayList<>();
        TypedArray icons = getResources().obtainTypedArray(R.array.pro_reward_icons);
        for (int i = 0, size = icons.length(); i < size; i++) {
            GoodsInfo goods = i < rewards.size() ? rewards.get(i) : null;
            if (goods != null) {
                rewardItems.add(new ProRewardAdapter.ProRewardItem(icons.getResourceId(i, 0),
                        new PropsInfo(goods.getId(), goods.getCount())));
            }
        }
        icons.recycle();

        ProRewardAdapter adapter = new ProRewardAdapter(this, rewardItems);
        rvReward.setAdapter(adapter);
    }

    /**
     * Every menu item is consumed. Restore purchases only turns on the progress indicator through
     * the presenter, which must implement LicenseUpgradeView.
     */
    private void showPopupMenu(@NonNull View moreView) {
        PopupMenu popupMenu = new PopupMenu(this, moreView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_pro, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.restore_purchased) {
                LicenseUpgradeView activityView = (LicenseUpgradeView) getPresenter();
                activityView.setProgressVisible(true);
                return true;
            }
            return true;
        });
    }

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, ProLicenseUpgradeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing if nothing is selected. If the selection has no sku yet because the list is
     * still loading, it shows a toast. Otherwise the presenter's showProduct receives the sku.
     */
    private void startPurchase() {
        if (rvPayment == null) {
            return;
        }
        RecyclerView.Adapter adapter = rvPayment.getAdapter();
        if (adapter instanceof ProPaymentAdapter) {
            ProPaymentAdapter.PaymentItem item = ((ProPaymentAdapter) adapter).getSelectedItem();
            if (item == null) {
                return;
            }
            if (item.sku == null) {
                DateUtils2.showToast(this, getString(R.string.toast_pro_select_item));
                return;
            }
            getPresenter().showProduct(item.sku);
        }
    }

    /**
     * Hides the loading, payment, try, divider and note views and shows the OK panel. Each view is
     * null-checked, so any missing from the layout are skipped.
     */
    private void switchProViewsStatus() {
        if (vLoadingContainer != null) {
            vLoadingContainer.setVisibility(View.GONE);
        }

        if (rvPayment != null) {
            rvPayment.setVisibility(View.GONE);
        }

        if (vTryContainer != null) {
            vTryContainer.setVisibility(View.GONE);
        }

        if (vBottomDivider != null) {
            vBottomDivider.setVisibility(View.GONE);
        }

        if (tvNote != null) {
            tvNote.setVisibility(View.GONE);
        }

        if (vOkContainer != null) {
            vOkContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only records the jump; onRestart acts on it.
     */
    @Override
    public void jumpToGooglePlayToResume() {
        hasJumpedToGooglePlay = true;
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        // Both the back arrow and the OK text close the screen.
        if (id == R.id.iv_upgrade_return || (id == R.id.tv_upgrade_ok)) {
            finish();
        } else if (id == R.id.iv_upgrade_more) {
            showPopupMenu(view);
        } else if (id == R.id.btn_upgrade_try){
            startPurchase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and setContentView so the window is fullscreen from the
        // first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_license_upgrade);

        ImageView ivUpgradeReturn = findViewById(R.id.iv_upgrade_return);
        ImageView ivUpgradeMore = findViewById(R.id.iv_upgrade_more);

        RecyclerView rvUpgradePrivilege = findViewById(R.id.rv_upgrade_privilege);
        RecyclerView rvUpgradeReward = findViewById(R.id.rv_upgrade_reward);
        RecyclerView rvUpgradeDailyBounds = findViewById(R.id.rv_upgrade_daily_bounds);

        rvPayment = findViewById(R.id.rv_upgrade_payment);

        vLoadingContainer = findViewById(R.id.ll_upgrade_loading_container);
        tvExplain = findViewById(R.id.tv_upgrade_explain);
        btnTry = findViewById(R.id.btn_upgrade_try);

        vTryContainer = findViewById(R.id.rl_upgrade_try);

        vBottomDivider = findViewById(R.id.v_upgrade_bottom_divider);
        tvNote = findViewById(R.id.tv_upgrade_note);

        vOkContainer = findViewById(R.id.ll_upgrade_ok_container);
        TextView tvUpgradeOK = findViewById(R.id.tv_upgrade_ok);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        UpgradeHelper upgradeHelper = mHelper = new UpgradeHelper(this);
        EventBus.getDefault().register(upgradeHelper);

        initPrivilegeList(rvUpgradePrivilege);

        // May be null, in which case empty lists are used and the reward and daily-bounds grids
        // stay empty.
        SubscribeRewardInfo subscribeRewardInfo = FinanceManager.getSubscribeHelper().getSubscribeRewardInfo(this);

        List<GoodsInfo> rewards = subscribeRewardInfo == null ? new ArrayList<>() : subscribeRewardInfo.getRewards();
        initRewardList(rvUpgradeReward, rewards);

        List<GoodsInfo> dailyBounds = subscribeRewardInfo == null ? new ArrayList<>() : subscribeRewardInfo.getDaily_bounds();
        initDailyBoundsList(rvUpgradeDailyBounds, dailyBounds);

        // rvPayment must already be assigned, since the click listener and startPurchase read the
        // field.
        initPaymentList(rvPayment);

        ivUpgradeReturn.setOnClickListener(this);
        ivUpgradeMore.setOnClickListener(this);
        btnTry.setOnClickListener(this);

        // Lets a long note scroll inside its own TextView.
        tvNote.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvUpgradeOK.setOnClickListener(this);

        final LicenseManager licenseManager = LicenseManager.getInstance(this);
        // If the license is already pro or this is a test device, the purchase controls are
        // replaced at once instead of waiting for a callback.
        if (licenseManager.isProOrTestDevice()) {
            gDebug.info("ProLicenseUpgradeActivity pro");
            switchProViewsStatus();
        }
    }

    @Override
    public void onDestroy() {
        if (mHelper != null) {
            // Unregistered before super.onDestroy, matching the registration in onCreate.
            EventBus.getDefault().unregister(mHelper);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Fires only after a trip to the store: the progress indicator is hidden and the flag is
        // cleared.
        if (hasJumpedToGooglePlay) {
            LicenseUpgradeView activityView = (LicenseUpgradeView) getPresenter();
            activityView.setProgressVisible(false);

            hasJumpedToGooglePlay = false;
        }
    }

    @Override
    public void showAsProLicenseUpgradedMode() {
        // The base class handles the mode first, then the purchase views are swapped for the OK
        // panel.
        super.showAsProLicenseUpgradedMode();

        switchProViewsStatus();
    }

    @Override
    public void showIabItemsSkuList(
            List<Transaction> itemSkuList, int defSelectedItemIndex) {
        // Items are matched to transactions by position. If the sizes differ, for example 2
        // transactions against 3 placeholders, the method returns and the loading view stays
        // visible.
        super.showIabItemsSkuList(itemSkuList, defSelectedItemIndex);

        if (rvPayment == null) {
            return;
        }
        RecyclerView.Adapter adapter = rvPayment.getAdapter();
        if (!(adapter instanceof ProPaymentAdapter)) {
            return;
        }
        List<ProPaymentAdapter.PaymentItem> paymentItems = ((ProPaymentAdapter) adapter).getData();
        if (paymentItems.size() != itemSkuList.size()) {
            return;
        }
        for (int i = 0, size = paymentItems.size(); i < size; i++) {
            ProPaymentAdapter.PaymentItem paymentItem = paymentItems.get(i);
            paymentItem.sku = itemSkuList.get(i);
        }

        // Rebinds all items with their new skus before the default selection is applied.
        adapter.notifyDataSetChanged();

        ((ProPaymentAdapter) adapter).updateSelectedItem(defSelectedItemIndex);

        if (vLoadingContainer != null) {
            vLoadingContainer.setVisibility(View.GONE);
        }
        rvPayment.setVisibility(View.VISIBLE);

        // defSelectedItemIndex must be a valid index into itemSkuList, since get is called on it
        // directly. The button shows the default item's retryCount.
        Transaction item = itemSkuList.get(defSelectedItemIndex);
        if (item != null) {
            btnTry.setText(getString(R.string.fill_days_for_free,item.retryCount));
        }
    }

    @Override
    public void showProLicenseUpgraded() {
        // Same order as showAsProLicenseUpgradedMode: base behaviour first, then the view swap.
        super.showProLicenseUpgraded();

        switchProViewsStatus();
    }

    @Override
    public String getMedia() {
        return null;
    }
}
