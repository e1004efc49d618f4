/*
 * Hosts the upgrade-to-pro page: it builds the title bar and a fixed, non-scrolling list of
 * purchase options, asks the bound presenter for the options on creation, and then acts as the
 * view that the presenter calls back to show prices, progress dialogs, results and errors.
 * Subclasses supply the tracking media name and the page's layout, header image and offered SKU
 * set. Each progress dialog has its own fragment tag, so every show call pairs with the end call
 * using the same tag. Item clicks and activity results go back to the presenter. Titled dialog
 * fragments are nested here so they can be shown and re-created by tag.
 */
package com.welvelix.license.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.R;
import com.welvelix.license.ui.adapter.BaseIabItemAdapter;
import com.welvelix.license.ui.adapter.IabItemAdapter;
import com.welvelix.license.ui.adapter.IabSpaceItemDecoration;
import com.welvelix.license.ui.dialog.LicenseDialogs;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.main.AppInfo;
import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;
import license.billing.LicenseManager;
import e.s.d.b.model.Duration;
import e.s.d.b.model.Transaction;
import app.license.activity.view.IabUpgradeView;
import app.license.activity.view.LicenseUpgradeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * This {@link Activity} is the parent class for each pro version's upgrade to pro page.
 */
@PresenterBinding(LicenseUpgradePresenter.class)
public abstract class LicenseUpgradeActivity extends ThemedBaseActivity<LicenseUpgradeView> implements IabUpgradeView {

    /**
     * Shared logger for this page's debug traces, including the paused-license and
     * sub-purchase-query flows.
     */
    public static final ThinkLog gDebug = ThinkLog.forTag("LicenseUpgradeActivity");
    /**
     * Each progress dialog uses its own tag, so an end call dismisses only the dialog its matching
     * show call opened.
     */
    public static final String DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO = "loading_for_purchase_iab_pro";
    public static final String DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO = "loading_for_restore_iab_pro";
    public static final String DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY = "handling_iab_sub_purchase_query";
    public static final String DIALOG_TAG_ALREADY_PURCHASE_PLAY_IAB_LICENSE = "AlreadyPurchasedPlayIabLicenseDialogFragment";

    /**
     * Created in initView and given data only through showIabItemsSkuList and
     * showProLicenseUpgraded.
     */
    public IabItemAdapter mIabItemsAdapter;
    public ThinkRecyclerView mUpgradeOptions;
    public View mProLicenseStatus;
    public View mLoadingPriceView;
    public TextView mClaimTextView;

    /**
     * Suffix for the IAP_VIEW_, IAP_BEGIN_ and IAP_SUCCESS_ tracking events; a null or empty value
     * skips only the view event in onCreate.
     */
    public abstract String getMedia();

    @LayoutRes
    public int getContentViewResId(){
        return R.layout.activity_license_upgrade;
    }

    @DrawableRes
    public int getHeaderImageViewResId(){
        return R.drawable.img_vector_remove_ads;
    }

    // Which SKUs are offered on this page; all of them by default.
    public LicenseUpgradePresenter.PromotionType getSkuListType(){
        return LicenseUpgradePresenter.PromotionType.ALL;
    }

    // Called after the Google Play subscription page was opened to resume a paused license.
    public abstract void jumpToGooglePlayToResume();

    /**
     * Returns the activity itself, so the presenter gets an Activity context that can start
     * activities and show dialogs.
     */
    @Override
    public Context getContext() {
        return this;
    }


    /********** layout   ****************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.iab_color_primary));

        // The layout has to be set before setupTitle and initView, because both look their views
        // up by id.
        setContentView(getContentViewResId());

        // The license controller has to be initialized before this page is shown.
        LicenseManager.getInstance(this);
        if (!ThemeHelper.isInitialized()) {
            throw new IllegalStateException("ThinkLicenseController is not init");
        }

        setupTitle();

        initView();

        // Runs after initView, because the presenter's callbacks touch the price loader, adapter
        // and claim view created there.
        getPresenter().showPaymentOptions(getSkuListType());

        String media = getMedia();
        // The view event is tracked only for a non-empty media name.
        if(!TextUtils.isEmpty(media))
            EasyTracker.getInstance().trackEvent("IAP_VIEW_"+media, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the result first; only a result it does not consume falls through to
        // the default handling.
        if (!getPresenter().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The title is built once in onCreate, so a license upgraded later during this page does not
     * remove the restore button unless this method runs again.
     */
    public void setupTitle(){
        TitleBar titleBar = findViewById(R.id.title_bar);

        List<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<TitleBar.TitleButtonInfo>(1);

        // The restore-purchase button is offered only to users who are not already pro or a test
        // device.
        if(!isProLicense()){
            buttonItems.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResInfo(0),
                    new TitleBar.TextResInfo( R.string.btn_restore_purchased),
                    new LicenseUpgradeAction(this)));
        }
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();

        configure.setTitleButtonItems(buttonItems)
                .setTitleElevation(0f)
                .setTitleBackgroundColor( getResources().getColor(R.color.white))
                .setLeftButtonVisible(true);

        int titleTextColor = ContextCompat.getColor(titleBar.getContext(), R.color.iab_color_primary);
        configure.setTitleButtonTitleColor(titleTextColor);

        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The configured settings take effect only when build is called.
        configure.build();
    }

    /**
     * Looks up the page's views and wires the option list: vertical, spaced by 10 dp, backed by
     * the adapter and its click listener.
     */
    public void initView(){
        ImageView ivHeader =  findViewById(R.id.iv_header);
        ivHeader.setImageResource(getHeaderImageViewResId());

        mLoadingPriceView = findViewById(R.id.v_loading_price);
        mProLicenseStatus = findViewById(R.id.v_license_status);

        mIabItemsAdapter = new IabItemAdapter(this);
        mIabItemsAdapter.setIabItemAdapterListener(mIabItemAdapterListener);
        // Stable ids let the list keep item views across the full notifyDataSetChanged refreshes.
        mIabItemsAdapter.setHasStableIds(true);

        mUpgradeOptions = findViewById(R.id.rv_upgrade_options);
        mUpgradeOptions.setHasFixedSize(true);

        // Vertical scrolling is turned off so the options are laid out at full height and do not
        // scroll inside the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this , LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mUpgradeOptions.setLayoutManager(layoutManager);
        final int itemSpace = ThemeHelper.dpToPx(this, 10.0F);
        mUpgradeOptions.addItemDecoration(new IabSpaceItemDecoration(itemSpace));
        mUpgradeOptions.setAdapter(mIabItemsAdapter);

        mClaimTextView = findViewById(R.id.tv_claim);
    }


    /********** view   ****************/
    @Override
    public void showNoNetworkMessage() {
        Toast.makeText(getApplicationContext(), getString(R.string.msg_network_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingIabPrice(String skuStr) {
        mLoadingPriceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void endLoadingIabPriceInfo() {
        mLoadingPriceView.setVisibility(View.GONE);
    }

    /**
     * Replaces the option list and, when the recommended item is restored, writes a localized
     * claim line with its price.
     */
    @Override
    public void showIabItemsSkuList(List<Transaction> skuDetailsList, int recommendedIndex) {
        mLoadingPriceView.setVisibility(View.GONE);

        mIabItemsAdapter.setData(skuDetailsList, recommendedIndex);
        mIabItemsAdapter.notifyDataSetChanged();

        // set localized description message
        Transaction iabProSkuInfo = mIabItemsAdapter.getRecommendedIabSku();
        // The claim view is shown even when no price text is set below, in which case it keeps its
        // existing text.
        mClaimTextView.setVisibility(View.VISIBLE);

        if(null != iabProSkuInfo && iabProSkuInfo.restored){
            Transaction.Info sku = iabProSkuInfo.getInfo();
            // Currency.getInstance throws IllegalArgumentException if the label is not an ISO 4217
            // code.
            Currency currency = Currency.getInstance(sku.label);

            Duration duration = iabProSkuInfo.duration;
            DecimalFormat df = new DecimalFormat( "0.00");
            // Currency.toString yields the currency code, and the pattern forces two decimals: USD
            // with amount 4.5 gives "USD4.50".
            String formattedAmount = currency + df.format(sku.amount);

            // With a MONTH unit, "USD4.50" is wrapped by the per-month string; LIFETIME replaces
            // the price with the lifetime text, and a null duration or any other unit keeps the
            // bare amount.
            if(null != duration ) {
                switch (duration.unit) {
                    case DAY:
                        formattedAmount = getString(R.string.price_each_day, formattedAmount);
                        break;
                    case WEEK:
                        formattedAmount = getString(R.string.price_each_week, formattedAmount);
                        break;
                    case MONTH:
                        formattedAmount = getString(R.string.price_each_month, formattedAmount);
                        break;
                    case YEAR:
                        formattedAmount = getString(R.string.price_each_year, formattedAmount);
                        break;
                    case LIFETIME:
                        formattedAmount = getString(R.string.lifetime);
                        break;
                    default:
                        break;
                }
            }

            String claim = getString(R.string.text_claim_subscription_with_price, formattedAmount);
            mClaimTextView.setText(claim);
        }
    }

    @Override
    public void showNoProPurchasedMessage() {
        Toast.makeText(getApplicationContext(), R.string.toast_no_pro_purchased, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used when the user already holds a license: the options list is hidden and only the license
     * status is shown.
     */
    @Override
    public void showAsProLicenseUpgradedMode() {
        mLoadingPriceView.setVisibility(View.GONE);
        mProLicenseStatus.setVisibility(View.VISIBLE);
        mUpgradeOptions.setVisibility(View.GONE);
    }

    /**
     * Called after a successful purchase; clearing the adapter empties the options, while the list
     * view itself stays visible.
     */
    @Override
    public void showProLicenseUpgraded() {
        gDebug.debug("==> showProLicenseUpgraded");
        Toast.makeText(getApplicationContext(), getString(R.string.dialog_message_license_upgraded), Toast.LENGTH_SHORT).show();
        mIabItemsAdapter.setData(null, 0);
        mIabItemsAdapter.notifyDataSetChanged();
        mProLicenseStatus.setVisibility(View.VISIBLE);
        EasyTracker.getInstance().trackEvent("IAP_SUCCESS_" + getMedia(), null);
    }

    /**
     * Shows a non-cancelable prompt whose resume button opens the Play Store subscriptions page
     * for this sku and app package and then hands over to the subclass.
     */
    @Override
    public void showProLicensePaused(final @NonNull String sku) {
        gDebug.debug("===> showProLicensePaused");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(R.string.dialog_message_license_paused_to_resume)
                .setPositiveButton(R.string.dialog_button_resume, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String URL = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + getPackageName();
                        intent.setData(Uri.parse(URL));
                        startActivity(intent);
                        jumpToGooglePlayToResume();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A price-load failure closes the whole page once the dialog is closed, since no options can
     * be offered.
     */
    @Override
    public void showLoadIabProSkuFailedMessage() {
        GPPriceLoadFailedDialogFragment.newInstance().showSafely(this, "GPPriceLaidFailedDialogFragment");
    }

    @Override
    public void showPaymentFailed(String reason) {
        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPlayServiceUnavailable() {
        GPBillingUnavailableDialogFragment.newInstance().showSafely(this, "GPBillingUnavailableDialogFragment");
    }

    @Override
    public void showAlreadyPurchasedIabLicense() {
        PlayIabLicenseHasPurchasedDialogFragment.newInstance().showSafely(this, DIALOG_TAG_ALREADY_PURCHASE_PLAY_IAB_LICENSE);
    }

    @Override
    public void showBillingServiceUnavailable() {
        GPUnavailableDialogFragment.newInstance().showSafely(this, "GPUnavailableDialogFragment");
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it to the
     * adapter.
     */
    public final BaseIabItemAdapter.IabItemAdapterListener mIabItemAdapterListener
            = new BaseIabItemAdapter.IabItemAdapterListener() {
        @Override
        public void onIabItemClick(int position, Transaction sku) {
            // The presenter starts the purchase for the clicked item; the begin event is tracked
            // after the call returns.
            getPresenter().showProduct(sku);

            // 购买汇报
            EasyTracker.getInstance().trackEvent("IAP_BEGIN_" + getMedia(), null);
        }
    };

    /**
     * Shows a loading dialog tagged for the purchase flow, with the sku type as task id and no
     * listener, so nothing is notified when it closes; endLoadingForIabPurchase removes it.
     */
    @Override
    public void showLoadingForIabPurchase(String skuType) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter params = new ProgressDialogFragment.Parameter();
        params.message = context.getString(R.string.loading);
        params.taskId = skuType;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(ProgressDialogFragment.buildArgs(params));
        fragment.setProgressDialogListener(null);
        fragment.showSafely(this, DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO);
    }

    @Override
    public void endLoadingForIabPurchase() {
        ThemeHelper.dismissDialogByTag(this, DIALOG_TAG_LOADING_FOR_PURCHASE_IAB_PRO);
    }

    /**
     * Same loading dialog as the purchase flow but under the restore tag, so the two can be
     * dismissed independently.
     */
    @Override
    public void showLoadingForRestoreIabPro(String skuType) {
        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter params = new ProgressDialogFragment.Parameter();
        params.message = context.getString(R.string.loading);
        params.taskId = skuType;
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(ProgressDialogFragment.buildArgs(params));
        fragment.setProgressDialogListener(null);
        fragment.showSafely(this, DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO);
    }

    @Override
    public void endLoadingForRestoreIabPro() {
        ThemeHelper.dismissDialogByTag(this, DIALOG_TAG_RESTORE_PURCHASE_IAB_PRO);
    }

    /**
     * Shows the sub-purchase query progress dialog at most once: a fragment already present under
     * its tag makes this call a no-op.
     */
    @Override
    public void showHandlingIabSubPurchaseQuery(String googlePlaySku){
        gDebug.debug("=== start show HandlingIabSubPurchaseQuery");
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY);
        if (fragment != null) {
            gDebug.debug("=== HandlingIabSubPurchaseQuery dialog is showing");
            return;
        }

        Context context = getApplicationContext();
        ProgressDialogFragment.Parameter params = new ProgressDialogFragment.Parameter();
        params.message = context.getString(R.string.loading);
        params.taskId = googlePlaySku;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(ProgressDialogFragment.buildArgs(params));
        progressDialogFragment.setProgressDialogListener(null);
        progressDialogFragment.showSafely(this, DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY);
    }

    @Override
    public void endHandlingIabSubPurchaseQuery() {
        ThemeHelper.dismissDialogByTag(this, DIALOG_TAG_HANDLING_IAB_SUB_PURCHASE_QUERY);
    }

    /**
     * Dialog shown when the license was already bought; its contact button opens a feedback email.
     */
    public static class PlayIabLicenseHasPurchasedDialogFragment
            extends LicenseDialogs.PlayIabLicenseHasPurchasedBaseDialogFragment {

        public static PlayIabLicenseHasPurchasedDialogFragment newInstance() {
            return new PlayIabLicenseHasPurchasedDialogFragment();
        }

        @Override
        public void onContactUsButtonClicked() {
            // The fragment may be detached, in which case there is no activity to send from.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            LicenseManager.getInstance(activity);
            // Feedback is only offered once the license controller is initialized.
            if (ThemeHelper.isInitialized()) {
                AppInfo.sendFeedbackEmail(activity);
            }
        }
    }


    /**
     * The restore-purchase title button's action: it shows the presenter's progress, which
     * restores the purchases.
     */
    public static class LicenseUpgradeAction implements TitleBar.ButtonAction {
        /**
         * The page that created this action, passed in from setupTitle.
         */
        public final LicenseUpgradeActivity activity;

        public LicenseUpgradeAction(LicenseUpgradeActivity activity) {
            this.activity = activity;
        }
    }

    public static class GPUnavailableDialogFragment extends LicenseDialogs.GPUnavailableBaseDialogFragment {

        public static GPUnavailableDialogFragment newInstance() {
            return new GPUnavailableDialogFragment();
        }

        /**
         * Closing this dialog leaves the page open.
         */
        @Override
        public void onDialogClosed() {
        }
    }

    public static class GPBillingUnavailableDialogFragment extends LicenseDialogs.GPBillingUnavailableBaseDialogFragment {

        public static GPBillingUnavailableDialogFragment newInstance() {
            return new GPBillingUnavailableDialogFragment();
        }

        /**
         * Closing this dialog leaves the page open.
         */
        @Override
        public void onDialogClosed() {

        }
    }

    public static class GPPriceLoadFailedDialogFragment extends LicenseDialogs.GPPriceLoadFailedBaseDialogFragment {

        public static GPPriceLoadFailedDialogFragment newInstance() {
            return new GPPriceLoadFailedDialogFragment();
        }

        @Override
        public void onDialogClosed() {
            // Closing the price-failure dialog finishes the host page, unless the fragment is
            // already detached.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * Also counts test devices as pro, so they never see the restore button.
     */
    public boolean isProLicense() {
        LicenseManager licenseManager = LicenseManager.getInstance(this);
        return licenseManager.isProOrTestDevice();
    }

}
