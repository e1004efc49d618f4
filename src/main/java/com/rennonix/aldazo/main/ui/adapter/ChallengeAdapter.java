/*
 * Shows a vertical list of challenges, each row binding a cover image, a title and a completion
 * count read from that challenge's locally stored sessions through ChallengeManager.
 * onCreateViewHolder captures the Context that onBindViewHolder and initContentList need, so
 * binding and list building do nothing until a row has been created. setData swaps the whole list
 * and redraws every row. Each row tap is resolved back to its ChallengeItem and passed to the
 * listener given at construction.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ChallengeInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;

import daily.color.paint.R;

import app.challenge.ChallengeManager;
import app.main.glide.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 挑战列表
public final class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ItemViewHolder> {

    /**
     * Receives the tapped row view, its item and its adapter position; it is only called for a
     * non-null item at a valid position.
     */
    public interface OnItemClickListener {
        void onItemClick(@NonNull View view, @NonNull ChallengeItem item, int position);
    }

    /**
     * Inflated for every row, so any layout passed here must hold the view ids that ItemViewHolder
     * looks up.
     */
    @LayoutRes
    public final int mItemLayoutResId;

    /**
     * Set from the parent in onCreateViewHolder and null before the first row is created.
     */
    public Context mContext;
    public List<ChallengeItem> mList;
    public final OnItemClickListener mListener;

    public ChallengeAdapter(@LayoutRes int resId, @NonNull List<ChallengeItem> list
            , @NonNull OnItemClickListener listener) {
        mItemLayoutResId = resId;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the passed list reference rather than building a new list; notifyDataSetChanged then
     * rebinds every row.
     */
    public void setData(@NonNull List<ChallengeItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (mContext == null || mList == null) {
            return;
        }

        ChallengeItem item = mList.get(position);
        if (item == null) {
            return;
        }

        // 封面图片
        DateUtils2.with(mContext)
                .load(item.challenge.getChallenge_cover_image_url())
                .placeholder(R.drawable.ic_vector_loading)
                .error(R.drawable.ic_vector_loading)
                .into(holder.coverImage);

        // 标题
        holder.title.setText(item.challenge.getChallenge_title());

        // 完成进度
        String challengeId = item.challenge.getChallenge_id();
        // Progress is shown only for a challenge with a non-empty id, because the id selects which
        // local sessions are read.
        if (!TextUtils.isEmpty(challengeId)) {
            List<LocalChallengeSessionInfo> sessions = ChallengeManager
                    .getInstance()
                    .getLocalChallengeSessionInfos(mContext, challengeId);
            int completedCount = 0;

            // Counts sessions flagged as completed; every other session counts only toward the
            // total.
            for (LocalChallengeSessionInfo session : sessions) {
                if (session.isHasCompleted()) { // 完成数量
                    ++completedCount;
                }
            }

            // The bar is a percentage over the local sessions, e.g. 3 of 4 completed gives 0.75 *
            // 100 = 75; with no sessions 0/0 is NaN as a float, and the int cast turns NaN into 0.
            // The text instead divides by the larger of the challenge's session_count and the
            // local count, so 3 completed with a session_count of 10 reads "3/10".
            holder.progressBar.setProgress((int) (completedCount * 1.0f / sessions.size() * 100.0f));
            holder.progressText.setText(String.format(Locale.getDefault(), "%d/%d"
                    , completedCount, Math.max(item.challenge.getSession_count(), sessions.size())));
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for binding and image loading; every row has the same parent, so each call stores
        // the same Context again.
        mContext = parent.getContext();

        final ItemViewHolder viewHolder =  new ItemViewHolder(LayoutInflater
                .from(mContext)
                .inflate(mItemLayoutResId, parent, false));

        // One listener per created holder; it reads the position at tap time because the holder
        // may have been rebound to another item since it was created.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mList == null) {
                return;
            }

            // getAdapterPosition returns NO_POSITION (-1) while the adapter is updating, and the
            // range check below rejects it.
            final int adapterPos = viewHolder.getAdapterPosition();
            if (0 <= adapterPos && adapterPos < mList.size()) {
                ChallengeItem item = mList.get(adapterPos);
                if (item == null) {
                    return;
                }

                mListener.onItemClick(v, item, adapterPos);
            }
        });

        return viewHolder;
    }

    /**
     * Gives the nested recycler a horizontal layout and a new ChallengeContentAdapter holding one
     * ContentItem per non-null ColorFillInfo; does nothing before mContext is set.
     */
    private void initContentList(@NonNull RecyclerView recyclerView
            , @NonNull List<ColorFillInfo> list) {
        if (mContext == null) {
            return;
        }

        // 水平布局
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // 数据
        List<ChallengeContentAdapter.ContentItem> items = new ArrayList<>();

        for (ColorFillInfo colorFillInfo : list) {
            if (colorFillInfo == null) {
                continue;
            }

            items.add(new ChallengeContentAdapter.ContentItem(colorFillInfo));
        }

        recyclerView.setAdapter(new ChallengeContentAdapter(items));
    }

    /**
     * With reload, an existing ChallengeContentAdapter gets a rebuilt item list through setData
     * instead of being replaced; without reload, a recycler that already has an adapter keeps it
     * and its items. Either way, a recycler with no adapter is set up from scratch.
     */
    private void initContentList(@NonNull RecyclerView recyclerView
            , @NonNull List<ColorFillInfo> list, boolean reload) {
        if (reload) {
            if (recyclerView.getAdapter() == null) {
                initContentList(recyclerView, list);
            } else {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter instanceof ChallengeContentAdapter) {
                    ArrayList<ChallengeContentAdapter.ContentItem> items = new ArrayList<>();
                    for (ColorFillInfo colorFillInfo : list) {
                        items.add(new ChallengeContentAdapter.ContentItem(colorFillInfo));
                    }

                    ((ChallengeContentAdapter) adapter).setData(items);
                }
            }
        } else {
            if (recyclerView.getAdapter() == null) {
                initContentList(recyclerView, list);
            }
        }
   }

    /**
     * Row model; binding reads only its ChallengeInfo.
     */
    public static class ChallengeItem {
        public final ChallengeInfo challenge;

        public ChallengeItem(@NonNull ChallengeInfo challengeInfo) {
            challenge = challengeInfo;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView coverImage;
        public final AppCompatTextView title;
        public final ProgressBar progressBar;
        public final AppCompatTextView progressText;
        public final RecyclerView pictureList;

        /**
         * Looks each child view up once, so binds avoid repeated findViewById calls.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // 封面图片
            coverImage = itemView.findViewById(R.id.iv_challenge_item_cover);

            // 标题
            title = itemView.findViewById(R.id.tv_challenge_item_title);

            // 进度条
            progressBar = itemView.findViewById(R.id.pb_challenge_item_progress);
            progressText = itemView.findViewById(R.id.tv_challenge_item_progress);

            // 图片列表
            pictureList = itemView.findViewById(R.id.rv_challenge_item_picture);
        }
    }
}
