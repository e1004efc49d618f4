/*
 * Shows a row of daily check-in reward cards in a RecyclerView. Each DayItem pairs a
 * LocalDailyCheckInDayInfo with a selected flag, and onBindViewHolder reads both to set the card's
 * selected state, fade, reward icon, day title, count and check mark. Callers read the current
 * choice with getSelectedItem and clear it with updateItemUnSelected. Both mutate the same DayItem
 * objects the adapter binds, so the list passed to the constructor is shared with the caller
 * rather than copied.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.LocalDailyCheckInDayInfo;

import daily.color.paint.R;

import java.util.List;
import java.util.Locale;

public class DailyCheckInRewardAdapter extends RecyclerView.Adapter<DailyCheckInRewardAdapter.RewardViewHolder> {

    /**
     * The caller's list as passed in; getItemCount treats a null list as empty, and selection
     * changes are made on its items in place.
     */
    public List<DayItem> mList;
    public Context       mContext;

    public DailyCheckInRewardAdapter(@NonNull Context context, @NonNull List<DayItem> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new RewardViewHolder(
                layoutInflater.inflate(R.layout.item_daily_check_in_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        // A null context, item or day info skips binding entirely, so the holder's views keep
        // whatever they showed before.
        if (mContext == null) {
            return;
        }
        DayItem crrItem = mList.get(position);
        if (crrItem == null) {
            return;
        }
        LocalDailyCheckInDayInfo dayInfo = crrItem.dayInfo;
        if (dayInfo == null) {
            return;
        }
        holder.contentContainer.setSelected(crrItem.selected);
        // Days already checked in are drawn at half opacity and get the check mark below; the rest
        // stay fully opaque with the mark hidden.
        holder.contentContainer.setAlpha(dayInfo.isCheckIn() ? 0.5f : 1.0f);
        @DrawableRes int propsIcon = getPropsIcon(crrItem.dayInfo.getPropsId());
        // getPropsIcon returns 0 for an unrecognised props id, and in that case the icon keeps the
        // image it already had.
        if (propsIcon != 0) {
            holder.rewardIcon.setImageResource(propsIcon);
        }
        // Day numbers are zero-based in the model, so day 0 is shown as 1 through the fill_day
        // format string.
        holder.title.setText(
                mContext.getString(R.string.fill_day, crrItem.dayInfo.getDay() + 1));
        // Puts a plus sign before the count and a trailing space after it, so a count of 50
        // becomes "+50 ".
        holder.countText.setText(String.format(Locale.getDefault(), "+%d ", crrItem.dayInfo.getCount()));
        holder.checkMark.setVisibility(dayInfo.isCheckIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a props id to its icon drawable, and any id other than the four listed returns 0. A
     * String switch throws NullPointerException on null, so propsId must not be null.
     */
    @DrawableRes
    private int getPropsIcon(@NonNull String propsId) {
        @DrawableRes int resId = 0;
        switch (propsId) {
            case "gold_coin":
                resId = R.drawable.icon_gold;
                break;
            case "diamond":
                resId = R.drawable.icon_diamond;
                break;
            case "tip":
                resId = R.drawable.icon_tip;
                break;
            case "paint_bucket":
                resId = R.drawable.icon_paint_bucket;
                break;
            default:
                break;
        }
        return resId;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the first item whose selected flag is set, or null when the list is null or nothing
     * is selected.
     */
    @Nullable
    public DayItem getSelectedItem() {
        if (mList == null) {
            return null;
        }
        for (DayItem dayItem : mList) {
            if (dayItem.selected) {
                return dayItem;
            }
        }
        return null;
    }

    /**
     * Clears the flag of only the first selected item and refreshes just that row; any later
     * selected items keep their flag.
     */
    public void updateItemUnSelected() {
        if (mList == null) {
            return;
        }
        for (int i = 0, size = mList.size(); i < size; i++) {
            DayItem tmp = mList.get(i);
            if (tmp.selected) {
                tmp.selected = false;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Mutable pairing of one day's data with its selection flag; the adapter and its callers
     * change selected in place.
     */
    public static class DayItem {
        public LocalDailyCheckInDayInfo dayInfo;
        public boolean                  selected;

        public DayItem(@NonNull LocalDailyCheckInDayInfo dayInfo, boolean selected) {
            this.dayInfo = dayInfo;
            this.selected = selected;
        }
    }

    /**
     * Looks up each card view once per inflated row, so binding does no view searches.
     */
    public static class RewardViewHolder extends RecyclerView.ViewHolder {

        public View                contentContainer;
        public AppCompatTextView   title;
        public AppCompatImageView  rewardIcon;
        public AppCompatTextView   countText;
        public AppCompatImageView  checkMark;

        public RewardViewHolder(@NonNull View itemView) {
            super(itemView);
            contentContainer = itemView.findViewById(R.id.cl_daily_check_in_item_content_container);
            title = itemView.findViewById(R.id.tv_daily_check_in_item_title);
            rewardIcon = itemView.findViewById(R.id.iv_daily_check_in_item_reward);
            countText = itemView.findViewById(R.id.tv_daily_check_in_item_count);
            checkMark = itemView.findViewById(R.id.iv_daily_check_in_item_check_mark);
        }
    }
}
