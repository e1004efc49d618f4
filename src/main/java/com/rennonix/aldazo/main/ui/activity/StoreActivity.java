/*
 * Runs the in-app store screen: the counters for diamonds, gold coins, tips and paint buckets, and
 * a six-column grid built from FinanceManager's store data. The grid holds premium, novice pack,
 * sale pack and gold exchange items. A paid item first gets its price from a presenter query, then
 * goes through showDownloadDialog, IabPurchaseCallback and InventoryQueryCallback into
 * queryPurchasedProduct. That method grants through PurchaseCallback.onFallback, consumes the
 * purchase, and calls onSuccess to show a reward dialog. Free sale items play a rewarded video,
 * and mRewardedProps says what onRewardedAdClosedAndRewarded grants. SKUs whose consume failed are
 * kept as a JSON list in preferences until checkUserInventory consumes them, and PictureModel
 * events on EventBus refresh counters and rows.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.ads.RewardedVideoActivity;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.finance.FinanceManager;
import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.rennonix.aldazo.main.model.ExchangeInfo;
import com.rennonix.aldazo.main.model.NovicePackInfo;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.model.SalePackInfo;
import com.rennonix.aldazo.main.model.SalePropsInfo;
import com.rennonix.aldazo.main.model.StoreInfo;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.ExchangeItem;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.NoviceItem;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.PremiumItem;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.PurchaseItem;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.StoreItem;
import com.rennonix.aldazo.main.ui.adapter.StoreAdapter.TitleItem;
import com.rennonix.aldazo.main.ui.dialog.PackReceivedDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.SingleReceivedDialogFragment;
import com.rennonix.aldazo.main.ui.presenter.StorePresenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import license.billing.BillingHelper;
import e.s.d.b.model.Product;
import e.s.d.b.model.ProductType;
import e.s.d.b.model.Transaction;
import e.s.d.b.state.PurchaseInventory;
import app.model.extra.PictureModel;
import app.view.contract.ActivityContextView;
import app.view.contract.PictureSelectView;
import app.coloring.util.GsonHelper;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;

import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import we.studio.embed.EmbedSDK;

@PresenterBinding(StorePresenter.class)
public class StoreActivity extends RewardedVideoActivity<PictureSelectView> implements ActivityContextView {

    /**
     * Logger shared with IabPurchaseCallback and InventoryQueryCallback, which write to it through
     * this static field.
     */
    public static final ThinkLog gDebug = ThinkLog.forClass(StoreActivity.class);

    public final static int SOURCE_FORM_GOLD_ICON = 0;
    public final static int SOURCE_FROM_DIAMOND = 1;
    public final static String START_STORE_SOURCE = "start_store_source";

    /**
     * Products whose prices are requested in initStoreItemList. It stays null when no store info
     * exists, and then that price query is skipped.
     */
    public @Nullable List<Product> mIabProductInfoList;
    /**
     * Props picked for the pending rewarded video. It is set by handlePurchaseAction and read in
     * onRewardedAdClosedAndRewarded, where null or any id other than tip falls back to the paint
     * bucket icon and counter.
     */
    public @Nullable GoodsInfo mRewardedProps;

    /**
     * The counter views and their containers are passed in pairs to DateUtils2.playPropAnimation.
     * They are null until onCreate, hence the null checks in updatePropsCount.
     */
    public AppCompatTextView tvDiamondCount;
    public AppCompatTextView tvGoldCoinCount;
    public AppCompatTextView tvTipCount;
    public AppCompatTextView tvPaintBucketCount;

    public View vDiamondContainer;
    public View vGoldCoinContainer;
    public View vTipContainer;
    public View vPaintBucketContainer;

    public RecyclerView rvItem;

    /**
     * Created lazily in onRewardedAdClosedAndRewarded to delay the next video load, and cleared in
     * onDestroy.
     */
    public UiHandler mHandler;

    /**
     * Empty Handler subclass. Its no-argument constructor ties it to the looper of the thread that
     * creates it.
     */
    public static class UiHandler extends Handler {

    }


    /**
     * Starts the store with no extras, so START_STORE_SOURCE is not set on this path.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, StoreActivity.class);

        context.startActivity(intent);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        // Paired with the unregister in onDestroy. Until then, every PictureModel post reaches
        // onEvent.
        EventBus.getDefault().register(this);


        vDiamondContainer = findViewById(R.id.cl_store_diamond_container);
        vGoldCoinContainer = findViewById(R.id.cl_store_gold_coin_container);
        vTipContainer = findViewById(R.id.rl_store_tip_container);
        vPaintBucketContainer = findViewById(R.id.rl_store_paint_bucket_container);

        tvDiamondCount = findViewById(R.id.tv_store_diamond_count);
        tvGoldCoinCount = findViewById(R.id.tv_store_gold_count);
        tvTipCount = findViewById(R.id.tv_store_tip_count);
        tvPaintBucketCount = findViewById(R.id.tv_store_paint_bucket_count);

        ImageView ivClose = findViewById(R.id.iv_store_close);

        rvItem = findViewById(R.id.rv_store_item);

        // One snapshot of all props feeds the four formatted counters, while setPropsCount reads
        // each raw count for the tag separately.
        List<PropsInfo> leftProps = UserAssetsManager.getInstance().getAllProps(this);
        setPropsCount(tvDiamondCount, leftProps, "diamond");
        setPropsCount(tvGoldCoinCount, leftProps, "gold_coin");
        setPropsCount(tvTipCount, leftProps, "tip");
        setPropsCount(tvPaintBucketCount, leftProps, "paint_bucket");

        ivClose.setOnClickListener(v -> finish());


        // Builds the grid and starts the price query. It must follow the view lookups because it
        // works on rvItem.
        initStoreItemList(rvItem);

        loadRewardedVideo();

        // Consumes in-app purchases still held from earlier sessions and clears their SKUs from
        // the stored pending list.
        checkUserInventory();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        // Drops a pending delayed loadRewardedVideo so it cannot run after the activity is gone.
        if (null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }


        mRewardedProps = null;
    }

    /**
     * Receives the PictureModel posts made after rewards and exchanges. It animates all four
     * counters and redraws every grid row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureModel model){
        updatePropsCount();

        if (null != rvItem) {
            RecyclerView.Adapter adapter = rvItem.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    final void checkUserInventory(){
        // showSelectionFailure takes an InventoryCallback and reports the user's inventory to it.
        // IabPurchaseCallback uses the same call to check a fresh purchase.
        getPresenter().showSelectionFailure(new BillingHelper.InventoryCallback() {
            @Override
            public void onError(BillingHelper.BillingError billingError) {
                gDebug.error("checkUserInventory onQueryError====> " + billingError.toString());
            }

            @Override
            public void onSuccess(PurchaseInventory purchaseInventory) {
                List<Purchase> iabPurchases = purchaseInventory.inAppPurchases;

                // Each listed in-app purchase goes to showPicSelection, but no goods are granted
                // here. When the result is true, only the purchase's first SKU is cleared from the
                // stored pending list.
                for (Purchase purchase : iabPurchases) {
                    getPresenter().showPicSelection(purchase, (purchase1, result) -> {
                        if (result) {
                            removeConsumedSku(purchase1.getSkus().get(0));
                        } else {
                            gDebug.error("checkUserInventory onConsumeFinished ===> error");
                        }
                    });
                }
            }
        });
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_ColorFillPropsReward";
    }

    @Override
    public void onRewardedVideoLoaded() {

    }

    @Override
    public void onRewardedAdClosedAndRewarded() {

        // If a single-reward dialog is already showing, the reward is granted again through that
        // dialog and the method returns. That return also skips the reload of the next video
        // below.
        if (showSingleReceiveOnceDialogIfNeeded()){
            return;
        }

        View vStoreContainer;
        AppCompatTextView tvStoreCount;
        int icon;

        // Picks which counter to animate: tip only when mRewardedProps has the id tip, otherwise
        // the paint bucket, including when mRewardedProps is null.
        if (null != mRewardedProps && "tip".equals(mRewardedProps.getId())){
            vStoreContainer = vTipContainer;
            tvStoreCount = tvTipCount;
            icon = R.drawable.pic_store_exchange_tip_middle;
        } else {
            vStoreContainer = vPaintBucketContainer;
            tvStoreCount = tvPaintBucketCount;
            icon = R.drawable.pic_store_exchange_paintbucket_middle;
        }


        if (null != mRewardedProps && !TextUtils.isEmpty(mRewardedProps.getId())) {

            // report
            EmbedSDK.reportResourceRequired(this, mRewardedProps.getId(), mRewardedProps.getCount(), "store_rewarded_video");

            // The count is increased before the dialog opens. The dialog gets the double source
            // with isOnce true, and its runnable animates the chosen counter and posts a
            // PictureModel that also reaches onEvent.
            UserAssetsManager.getInstance().increasePropsCountWithCommitAndEvent(this, mRewardedProps.getId(), mRewardedProps.getCount(), false);


            showSingleReceivedDialog(
                    "store_rewarded_video_double",
                    mRewardedProps.getId(),
                    icon,
                    mRewardedProps.getCount(),
                    true,
                    () -> {
                        DateUtils2.playPropAnimation(this, vStoreContainer, tvStoreCount, mRewardedProps.getId());


                        EventBus.getDefault().post(new PictureModel());
                    }
            );
        }

        // Any pending reload is removed before a new one is posted, so at most one
        // loadRewardedVideo is waiting its 500 ms at a time.
        if (null == mHandler) {
            mHandler = new UiHandler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.postDelayed(this::loadRewardedVideo, 500);
    }


    /**
     * The text comes from the passed list, while the tag under tag_props_count holds the plain
     * count read again from UserAssetsManager.
     */
    private void setPropsCount(@NonNull AppCompatTextView textView, @NonNull List<PropsInfo> propsInfo, @NonNull String propsId){
        textView.setText(UserAssetsManager.getInstance().getFormattedPropsCount(propsInfo, propsId));
        textView.setTag(R.id.tag_props_count, UserAssetsManager.getInstance().getPropsCount(this, propsId));
    }

    private void updatePropsCount(){
        // Each counter is animated only when both its container and its text view exist.
        if (null != vDiamondContainer && null != tvDiamondCount){
            DateUtils2.playPropAnimation(
                    this,
                    vDiamondContainer,
                    tvDiamondCount,
                    "diamond"
            );
        }


        if (null != vGoldCoinContainer && null != tvGoldCoinCount){
            DateUtils2.playPropAnimation(
                    this,
                    vGoldCoinContainer,
                    tvGoldCoinCount,
                    "gold_coin"
            );
        }


        if (null != vTipContainer && null != tvTipCount){
            DateUtils2.playPropAnimation(
                    this,
                    vTipContainer,
                    tvTipCount,
                    "tip"
            );
        }


        if (null != vPaintBucketContainer && null != tvPaintBucketCount){
            DateUtils2.playPropAnimation(
                    this,
                    vPaintBucketContainer,
                    tvPaintBucketCount,
                    "paint_bucket"
            );
        }
    }

    @NonNull
    private List<StoreItem> getStoreItemList(){

        List<StoreItem> itemList = new ArrayList<>();

        itemList.add(new PremiumItem());

        StoreInfo storeInfo = FinanceManager.getStoreHelper().getStoreInfo(this);
        if (null == storeInfo){
            return itemList;
        }

        // A fresh list on each build. A product is added only for entries that have both a sale
        // pack id and a product id.
        mIabProductInfoList = new ArrayList<>();

        // The novice onFallback sets this flag, so once a novice purchase is granted the title and
        // row are no longer built.
        boolean purchasedNovice = UserProfilePrefs.PREFS.getBoolean(this, "purchased_novice_gift_pack", false);
        if (!purchasedNovice) {
            itemList.add(
                    new TitleItem(
                            R.drawable.pic_store_title_pink,
                            getString(R.string.store_novice_gift_pack_title)
                    )
            );

            NovicePackInfo noviceInfo = storeInfo.getNovice_pack_item();
            if (null != noviceInfo) {
                if (!TextUtils.isEmpty(noviceInfo.getSale_pack_id()) && !TextUtils.isEmpty(noviceInfo.getProduct_id())) {
                    // The price 0.0 is only a placeholder; real prices arrive as
                    // Transaction.Detail from the query in initStoreItemList. Each anonymous
                    // Product reports its type as INAPP.
                    mIabProductInfoList.add(new Product(noviceInfo.getProduct_id(), 0.0) {
                        @Override
                        public ProductType getType() {
                            return ProductType.INAPP;
                        }
                    });
                }
                // The row is added even without ids. It then never gets a queried price, and
                // purchaseProduct shows the error toast for it.
                itemList.add(new NoviceItem(noviceInfo));
            }
        }

        List<SalePackInfo> salePackInfoList = storeInfo.getSale_pack_items();
        if (null != salePackInfoList) {
            for (SalePackInfo saleInfo : salePackInfoList) {
                if (null == saleInfo) {
                    continue;
                }
                List<SalePropsInfo> salePropsInfoList = saleInfo.getSale_props_items();
                if (null == salePropsInfoList) {
                    continue;
                }

                // Title colour and text follow the group type. tip gives the orange title with
                // hints, paint_bucket gives purple with paint bucket, and anything else gives
                // purple with the app name.
                itemList.add(
                        new TitleItem(
                                "tip".equals(saleInfo.getPack_group_type()) ? R.drawable.pic_store_title_orange : R.drawable.pic_store_title_purple,
                                getString("tip".equals(saleInfo.getPack_group_type()) ? R.string.hints : "paint_bucket".equals(saleInfo.getPack_group_type()) ? R.string.paint_bucket : R.string.app_name)
                        )
                );

                for (int i = 0, len = salePropsInfoList.size(); i < len; i++) {
                    SalePropsInfo propsInfo = salePropsInfoList.get(i);
                    if (!TextUtils.isEmpty(propsInfo.getSale_pack_id()) && !TextUtils.isEmpty(propsInfo.getProduct_id())) {
                        mIabProductInfoList.add(new Product(propsInfo.getProduct_id(), 0.0) {
                            @Override
                            public ProductType getType() {
                                return ProductType.INAPP;
                            }
                        });
                    }
                    // The second argument is false only for the first entry of each pack (i == 0).
                    // handlePurchaseAction sends items whose showPrice is false to a rewarded
                    // video instead of billing.
                    itemList.add(new PurchaseItem(propsInfo, i != 0));
                }
            }
        }

        itemList.add(
                new TitleItem(
                        R.drawable.pic_store_title_blue,
                        getString(R.string.props_exchange)
                )
        );

        List<ExchangeInfo> exchangeInfoList = storeInfo.getExchange_pack_items();
        if (null != exchangeInfoList) {
            for (int i = 0, len = exchangeInfoList.size(); i < len; i++){
                // i % 3 is the column in a three-per-row layout, so the fifth exchange (i = 4)
                // gets 1. A null list leaves just the title.
                itemList.add(new ExchangeItem(exchangeInfoList.get(i), (i % 3)));
            }
        }

        return itemList;
    }

    private void initStoreItemList(@NonNull RecyclerView recyclerView){
        final List<StoreItem> items = getStoreItemList();

        // Six spans let the same grid hold full-width rows and three equal columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the same list handed to StoreAdapter, so positions here must match the
                // adapter's positions.
                StoreAdapter.StoreItem item = items.get(position);

                // item types 3 and 4 take a third of the row, the rest the whole row
                if (item.getItemType() == 4 || item.getItemType() == 3){
                    return 2;
                }

                return 6;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        StoreAdapter adapter = new StoreAdapter(this, items, new StoreAdapter.StoreListener() {
            @Override
            public void onExchangeClick(@NonNull View view, @NonNull ExchangeItem item, int position) {
                // An exchange needs only the item and the grid; view and position are not used.
                handleExchangeAction(item, recyclerView);
            }

            @Override
            public void onUpgradeClick() {
                ProLicenseUpgradeActivity.start(StoreActivity.this);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
            }

            @Override
            public void onNoviceClick(@NonNull View view, @NonNull NoviceItem item, int position) {
                // Guards against a second novice purchase when the row is still showing after the
                // flag was set.
                if (UserProfilePrefs.PREFS.getBoolean(StoreActivity.this, "purchased_novice_gift_pack", false)) {
                    return;
                }

                // A null goods list becomes empty, so onFallback and the dialog never receive
                // null.
                List<GoodsInfo> goods = item.packInfo.getPack_goods();
                if (null == goods) {
                    goods = new ArrayList<>();
                }
                final List<GoodsInfo> mGoods = goods;
                purchaseProduct(item.priceInfo, recyclerView, position, new PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        // Runs after a successful consume, by which time onFallback has already
                        // set the flag and granted the goods.
                        showPackReceivedDialog(mGoods);

                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof StoreAdapter){
                            ((StoreAdapter)adapter).removeNoviceItem();
                        }
                    }

                    @Override
                    public void onFallback() {
                        // Runs first, once the bought SKU is found in the inventory: it marks the
                        // novice pack bought and adds every good in the pack.
                        UserProfilePrefs.PREFS.setBoolean(StoreActivity.this, "purchased_novice_gift_pack", true);

                        UserAssetsManager.getInstance().increasePropsCountWithCommit(StoreActivity.this, mGoods, true, "store_payment");
                    }
                });
            }

            @Override
            public void onPurchaseClick(@NonNull View view, @NonNull PurchaseItem item, int position) {
                handlePurchaseAction(item, position, recyclerView);
            }
        });

        recyclerView.setAdapter(adapter);


        // Prices are queried only when store info existed. After an error, prices stay unset and
        // paid rows stop in purchaseProduct with the error toast.
        if (null != mIabProductInfoList) {
            getPresenter().showCategoryList(mIabProductInfoList, new BillingHelper.ProductsCallback() {
                @Override
                public void onError(BillingHelper.BillingError billingError) {
                    gDebug.error("queryMultipleIabProductsPrice onQueryError ===> " + billingError.toString());
                }

                @Override
                public void onSuccess(Map<String, Transaction.Detail> detailMap) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof StoreAdapter){
                        StoreAdapter storeAdapter = (StoreAdapter)adapter;

                        // Prices are matched by product id. Items with no entry in detailMap keep
                        // their current priceInfo.
                        NoviceItem noviceItem = storeAdapter.getNoviceItem();
                        if (null != noviceItem && !TextUtils.isEmpty(noviceItem.packInfo.getProduct_id())){
                            Transaction.Detail info = detailMap.get(noviceItem.packInfo.getProduct_id());
                            if (null != info){
                                noviceItem.priceInfo = info;
                            }
                        }

                        List<PurchaseItem> purchaseItemList = storeAdapter.getPurchaseItemList();
                        for (PurchaseItem item : purchaseItemList){
                            if (TextUtils.isEmpty(item.propsInfo.getProduct_id())){
                                continue;
                            }
                            Transaction.Detail info = detailMap.get(item.propsInfo.getProduct_id());
                            if (null != info){
                                item.priceInfo = info;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Confirms that the bought SKU is in the inventory before granting, comparing only the first
     * SKU of each purchase. On the first match, callback.onFallback grants the goods, the row is
     * redrawn, and showPicSelection gets the purchase with onConsumeFinished as its result
     * handler. A null inventory, purchase or purchase list, or no match, ends without granting
     * anything.
     */
    final void queryPurchasedProduct(@Nullable Purchase purchase, @Nullable PurchaseInventory purchaseInventory, @NonNull RecyclerView recyclerView, int position, @NonNull PurchaseCallback callback){
        if (null == purchaseInventory){
            gDebug.error("Store onQueryInventoryFinished ===> IabInventory null");
            return;
        }

        if (null == purchase){
            gDebug.error("Store onQueryInventoryFinished ===> Purchase null");
            return;
        }

        List<Purchase> userPurchasedProduct = purchaseInventory.inAppPurchases;
        if (null == userPurchasedProduct){
            return;
        }

        for (Purchase info : userPurchasedProduct) {
            if (!info.getSkus().get(0).equals(purchase.getSkus().get(0))) {
                continue;
            }
            callback.onFallback();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof StoreAdapter){
                adapter.notifyItemChanged(position);

                // The consume is requested only while the grid still has a StoreAdapter, even
                // though onFallback has already granted the goods.
                getPresenter().showPicSelection(purchase, (consumedPurchase1, result) -> onConsumeFinished(callback, purchase, consumedPurchase1, result));
            }
            break;
        }
    }

    /**
     * A true result calls onSuccess, which shows the receive dialog. On false the goods stay
     * granted and the purchase's first SKU is appended to the JSON list in
     * user_purchased_products, for example [] with SKU a becomes ["a"]. The append does not check
     * for duplicates, and checkUserInventory clears the entry after a later successful consume.
     */
    public void onConsumeFinished(PurchaseCallback callback, Purchase purchase1, Purchase consumedPurchase1, boolean result){
        if (result) {
            callback.onSuccess();
        } else {
            List<String> userPurchasedProduct = getUserPurchasedProduct();
            if (null == userPurchasedProduct) {
                userPurchasedProduct = new ArrayList<>();
            }
            userPurchasedProduct.add(purchase1.getSkus().get(0));
            String storeData = GsonHelper.getInstance().toJson(userPurchasedProduct);
            // A null JSON result is stored as an empty string, which getUserPurchasedProduct reads
            // as no list.
            if (null == storeData) {
                storeData = "";
            }
            UserProfilePrefs.PREFS.setString(this, "user_purchased_products", storeData);

            gDebug.error("Store onConsumeFinished ===> error");
        }
    }


    private void purchaseProduct(@Nullable Transaction.Detail details, @NonNull RecyclerView recyclerView, int position, @NonNull PurchaseCallback callback) {
        // details stays null until the price query fills the item's priceInfo. In that case an
        // error toast is shown and no purchase starts.
        if (null == details) {
            gDebug.error("playSkuDetailInfo can not null");
            int color = Color.parseColor("#1F2033");
            String text = getString(R.string.error_data);
            if (!TextUtils.isEmpty(text)) {
                AppCompatTextView contentView = new AppCompatTextView(this);
                contentView.setBackgroundResource(R.drawable.shape_toast_bg);

                int dimen42 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
                int dimen17 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                contentView.setPadding(dimen42, dimen17, dimen42, dimen17);
                contentView.setTextColor(color);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                contentView.setText(text);

                Toast toast = new Toast(this);
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        }

        // IabPurchaseCallback carries the grid, row and callback through the purchase and
        // inventory steps to queryPurchasedProduct.
        getPresenter().showDownloadDialog(this, details, new IabPurchaseCallback(this, recyclerView, position, callback));
    }

    private void showPackReceivedDialog(@NonNull List<GoodsInfo> packGoods){
        Fragment existFrag = getSupportFragmentManager().findFragmentByTag("");
        if (null != existFrag){
            return;
        }

        PackReceivedDialogFragment fragment = PackReceivedDialogFragment.newInstance(packGoods, null);
        if (fragment.isAdded()){
            return;
        }

        // Shown under the tag PackReceivedDialogFragment with the pack's goods.
        fragment.showSafely(this, "PackReceivedDialogFragment");
    }

    /**
     * Shorthand with no source and isOnce false, used for paid purchases and exchanges.
     */
    private void showSingleReceivedDialog(@NonNull String id, @DrawableRes int icon, int count, @Nullable Runnable onceRewardSuccess) {
        showSingleReceivedDialog(null, id, icon, count, false, onceRewardSuccess);
    }

    private void showSingleReceivedDialog(@Nullable String source, @NonNull String id, @DrawableRes int icon, int count, boolean isOnce, @Nullable Runnable onceRewardSuccess) {
        // Only one dialog under this tag can show at a time. A request made while one is showing
        // is dropped, and so is its runnable.
        Fragment existFrag = getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment");
        if (null != existFrag){
            return;
        }

        SingleReceivedDialogFragment fragment = SingleReceivedDialogFragment.newInstance(source, id, icon, count, isOnce, onceRewardSuccess);
        if (fragment.isAdded()){
            return;
        }

        fragment.showSafely(this, "SingleReceivedDialogFragment");
    }

    /**
     * Returns true when a SingleReceivedDialogFragment is showing. That dialog is then told to
     * grant its once reward again, and the caller skips its own grant.
     */
    private boolean showSingleReceiveOnceDialogIfNeeded(){
        Fragment existFrag = getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment");
        if (existFrag instanceof SingleReceivedDialogFragment){
            gDebug.info("showSingleReceiveOnceDialog");
            ((SingleReceivedDialogFragment) existFrag).grantOnceRewardAgain();

            return true;
        }

        return false;
    }

    private void handlePurchaseAction(@NonNull PurchaseItem item, int position, @NonNull RecyclerView recyclerView){
        final SalePropsInfo propsInfo = item.propsInfo;
        // A false showPrice means a rewarded video instead of billing. mRewardedProps remembers
        // the id and count to grant when the ad finishes.
        if (!item.showPrice) {
            mRewardedProps = new GoodsInfo();
            mRewardedProps.setId(propsInfo.getProps_id());
            mRewardedProps.setCount(propsInfo.getProps_count());

            // The tracking name and video source are store_tip for tip and paint_bucket for any
            // other props id.
            String from = "tip".equals(propsInfo.getProps_id()) ? "store_tip" : "paint_bucket";
            EasyTracker.getInstance().trackEvent(from, null);
            // report
            EmbedSDK.reportAdRewardClick(StoreActivity.this, "YOUR_REWARD_CLICK_ID");

            onViewRewardVideoButtonClicked(from);
            return;
        }

        EasyTracker.getInstance().trackEvent("click_pay_prop", EasyTracker.ParameterMaps.createSingleValueMap(propsInfo.getProduct_id()));

        // onFallback grants the props count once the purchase is confirmed in the inventory.
        // onSuccess then shows the dialog after the consume succeeds.
        purchaseProduct(item.priceInfo, recyclerView, position, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                showSingleReceivedDialog(
                        propsInfo.getProps_id(),
                        "tip".equals(propsInfo.getProps_id()) ?
                                R.drawable.pic_store_exchange_tip_middle :
                                R.drawable.pic_store_exchange_paintbucket_middle, propsInfo.getProps_count(),
                        null
                );
            }

            @Override
            public void onFallback() {
                EmbedSDK.reportResourceRequired(StoreActivity.this, propsInfo.getProps_id(), propsInfo.getProps_count(), "store_payment");
                UserAssetsManager.getInstance().increasePropsCountWithCommit(StoreActivity.this, propsInfo.getProps_id(), propsInfo.getProps_count());
            }
        });
    }

    /**
     * Checks the item and the gold balance before asking for confirmation. The exchange itself
     * happens only in exchangeProp, after the user confirms.
     */
    private void handleExchangeAction(@NonNull ExchangeItem item, @NonNull RecyclerView recyclerView){
        final ExchangeInfo exchangeInfo = item.exchangeInfo;
        if (null == exchangeInfo){
            int color = Color.parseColor("#1F2033");
            String text = getString(R.string.error_data);
            if (!TextUtils.isEmpty(text)) {
                AppCompatTextView contentView = new AppCompatTextView(this);
                contentView.setBackgroundResource(R.drawable.shape_toast_bg);

                int dimen42 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
                int dimen17 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                contentView.setPadding(dimen42, dimen17, dimen42, dimen17);
                contentView.setTextColor(color);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                contentView.setText(text);

                Toast toast = new Toast(this);
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        }

        // The test is strictly greater. A price of 300 with 250 gold shows cannot_exchange, while
        // a price of 250 with 250 gold goes on to the confirm dialog.
        if (exchangeInfo.getGold_price() > UserAssetsManager.getInstance().getPropsCount(this, "gold_coin")){
            // show noEnough

            int color = Color.parseColor("#1F2033");
            String text = getString(R.string.cannot_exchange);
            if (!TextUtils.isEmpty(text)) {
                AppCompatTextView contentView = new AppCompatTextView(this);
                contentView.setBackgroundResource(R.drawable.shape_toast_bg);

                int dimen42 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
                int dimen17 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                contentView.setPadding(dimen42, dimen17, dimen42, dimen17);
                contentView.setTextColor(color);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                contentView.setText(text);

                Toast toast = new Toast(this);
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            return;
        }

        // The confirm dialog's listener holds the item and the grid, and runs exchangeProp on
        // confirm.
        ExchangeConfirmDialogFragment.newInstance(
                () -> exchangeProp(exchangeInfo, recyclerView, item)
        ).showSafely(StoreActivity.this, "ExchangeConfirmDialogFragment");
    }

    public void exchangeProp(ExchangeInfo exchangeInfo, RecyclerView recyclerView, ExchangeItem item){
        // The boolean from exchangePack picks the branch. On true with an adapter that is not a
        // StoreAdapter, the method returns with no dialog and no redraw.
        if (FinanceManager.getStoreHelper().exchangePack(this, exchangeInfo)) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof StoreAdapter)){
                return;
            }

            EasyTracker.getInstance().trackEvent("exchange_prop", EasyTracker.ParameterMaps.createSingleValueMap(exchangeInfo.getTarget_props_id()));

            // The icon comes from the adapter using the item's sizeMode. The runnable animates the
            // counters and posts a PictureModel, whose onEvent animates them again and redraws the
            // grid.
            showSingleReceivedDialog(exchangeInfo.getTarget_props_id(), ((StoreAdapter)adapter).getGoodsIcon(exchangeInfo.getTarget_props_id(), item.sizeMode, true), exchangeInfo.getTarget_props_count(), () -> {
                updatePropsCount();

                EventBus.getDefault().post(new PictureModel());
            });
            // Redraws every row right after the exchange, without waiting for the dialog to close.
            adapter.notifyDataSetChanged();
        } else {
            int color = Color.parseColor("#1F2033");
            String text = getString(R.string.exchange_failed);
            if (!TextUtils.isEmpty(text)) {
                AppCompatTextView contentView = new AppCompatTextView(this);
                contentView.setBackgroundResource(R.drawable.shape_toast_bg);

                int dimen42 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
                int dimen17 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                contentView.setPadding(dimen42, dimen17, dimen42, dimen17);
                contentView.setTextColor(color);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                contentView.setText(text);

                Toast toast = new Toast(this);
                toast.setView(contentView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Nullable
    private List<String> getUserPurchasedProduct(){
        String storeData = UserProfilePrefs.PREFS.getString(this, "user_purchased_products", "");
        if (TextUtils.isEmpty(storeData)){
            return null;
        }

        GsonHelper gsonHelper = GsonHelper.getInstance();
        List<String> productList = null;
        JsonElement jsonElement = new JsonParser().parse(storeData);
        if (jsonElement instanceof JsonArray) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            productList = new ArrayList<>();
            for (JsonElement element : jsonArray) {
                productList.add(gsonHelper.gson.fromJson(element, String.class));
            }
        }

        return productList;
    }

    /**
     * Drops a consumed SKU from the pending list and writes the list back. Nothing happens for an
     * empty id or when no list is stored. List.remove deletes only the first matching entry, so a
     * SKU added twice stays listed once.
     */
    private void removeConsumedSku(@Nullable String consumedSkuId){
        if (TextUtils.isEmpty(consumedSkuId)){
            return;
        }

        List<String> userPurchasedProduct = getUserPurchasedProduct();
        if (null == userPurchasedProduct){
            return;
        }

        userPurchasedProduct.remove(consumedSkuId);

        String storeData = GsonHelper.getInstance().toJson(userPurchasedProduct);
        if (null == storeData) {
            storeData = "";
        }

        UserProfilePrefs.PREFS.setString(this, "user_purchased_products", storeData);
    }

    /**
     * Confirm dialog for gold exchanges. The listener lives only in a field set by newInstance, so
     * an instance made any other way has none and confirm just closes it.
     */
    public static class ExchangeConfirmDialogFragment extends ThinkDialogFragment<FragmentActivity>{


        @NonNull
        public static ExchangeConfirmDialogFragment newInstance(@NonNull ConfirmListener listener){
            ExchangeConfirmDialogFragment fragment = new ExchangeConfirmDialogFragment();

            fragment.mListener = listener;

            return fragment;
        }

        public interface ConfirmListener{
            void onConfirm();
        }

        public ConfirmListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // No title bar, styled by ExchangeConfirmDialog.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Dialog dialog = getDialog();
            if (null != dialog) {
                Window window = dialog.getWindow();
                if (null != window) {
                    // A transparent window background, so only the inflated layout's own
                    // background shows.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            return inflater.inflate(R.layout.dialog_fragment_exchange_confirm, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            AppCompatTextView tvCancel = view.findViewById(R.id.tv_exchange_confirm_cancel);
            AppCompatTextView tvConfirm = view.findViewById(R.id.tv_exchange_confirm_confirm);

            // dismissAllowingStateLoss closes the dialog even after the activity state has been
            // saved, without throwing.
            tvCancel.setOnClickListener(v -> dismissAllowingStateLoss());
            tvConfirm.setOnClickListener(v -> {
                if (null != mListener){
                    // The listener runs before the dismiss, so exchangeProp starts while the
                    // confirm dialog is still attached.
                    mListener.onConfirm();
                }
                dismissAllowingStateLoss();
            });
        }
    }

    /**
     * Two-step result of a paid purchase. onFallback runs first, when the SKU is found in the
     * inventory, and grants the goods; onSuccess runs only after the purchase is consumed and
     * shows the reward dialog.
     */
    public interface PurchaseCallback{
        void onSuccess();
        void onFallback();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for ActivityContextView.
        return this;
    }
}
