/*
 * Handles the end of a store purchase flow started from StoreActivity, and carries the activity,
 * grid, row position and PurchaseCallback on to the next step. On success it asks the presenter
 * for the user's inventory through an InventoryQueryCallback. That callback hands everything back
 * to StoreActivity.queryPurchasedProduct to grant and consume. On failure it logs the code and
 * shows the store's custom centered toast.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import license.billing.BillingHelper;

import com.android.billingclient.api.Purchase;

public class IabPurchaseCallback implements BillingHelper.PurchaseFinishedListener {
    public final StoreActivity activity;
    public final RecyclerView view;
    public final int position;
    public final StoreActivity.PurchaseCallback callback;

    public IabPurchaseCallback(StoreActivity activity, RecyclerView view, int position, StoreActivity.PurchaseCallback callback) {
        this.activity = activity;
        this.view = view;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onPurchased(Purchase purchase) {
        // Nothing is granted here. The inventory is queried first so that queryPurchasedProduct
        // can confirm the bought SKU is really held before it calls onFallback.
        activity.getPresenter().showSelectionFailure(new InventoryQueryCallback(this, purchase));
    }

    @Override
    public void onPurchaseError(int iabResult) {
        // Result code 7 also reruns checkUserInventory, which passes every in-app purchase still
        // listed to showPicSelection. The error toast is shown in every case.
        if (iabResult == 7) {
            activity.checkUserInventory();
        }

        StoreActivity.gDebug.error("Store onIabPayFailed ===> " + iabResult);

        Context context = activity;
        int color = Color.parseColor("#1F2033");
        String text = activity.getString(R.string.error_data);
        if (null != context && !TextUtils.isEmpty(text)) {
            AppCompatTextView contentView = new AppCompatTextView(context);
            contentView.setBackgroundResource(R.drawable.shape_toast_bg);

            // 42 and 17 dp become pixels through the display density. At a density of 2.0 that
            // gives 84 px of padding left and right and 34 px top and bottom.
            int dimen42 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
            int dimen17 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());
            contentView.setPadding(dimen42, dimen17, dimen42, dimen17);
            contentView.setTextColor(color);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentView.setText(text);

            Toast toast = new Toast(context);
            toast.setView(contentView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
