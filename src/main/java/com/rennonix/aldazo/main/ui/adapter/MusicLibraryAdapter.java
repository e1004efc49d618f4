/*
 * Shows a music library list where each MusicItem carries a state from the MODE constants and a
 * download progress, and these drive how its row looks. Callers move the playing row with
 * updatePlayingMusicItem and toggle play or pause with switchPlayingItem. mPlayingItemIndex
 * remembers the one row considered playing, so the previous one can be reset. Binding maps the
 * state to a text color and to at most one of a state icon, a download progress bar or a Lottie
 * animation. Row clicks go to onClickItem, while clicks on the state icon reach onDownload only
 * for rows that still need downloading.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.aldazo.main.model.MusicItemInfo;
import com.rennonix.aldazo.main.ui.view.DrawProgressBar;

import daily.color.paint.R;

import app.core.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicLibraryAdapter extends RecyclerView.Adapter<MusicLibraryAdapter.MusicViewHolder> {

    /**
     * Captured from the parent in onCreateViewHolder; onBindViewHolder draws nothing while it is
     * null.
     */
    public Context mContext;
    public List<MusicItem> mList;
    public MusicItemListener mListener;

    //当前播放条目的位置，-1 表示没有
    public int mPlayingItemIndex = -1;

    /**
     * The list is kept by reference, so changes callers make to it appear after a notify call.
     */
    public MusicLibraryAdapter(@NonNull List<MusicItem> list, @NonNull MusicItemListener listener) {
        this.mList = list;
        mListener = listener;
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView nameText;
        public AppCompatImageView stateIcon;
        public LottieAnimationView playingAnimation;
        public DrawProgressBar progressBar;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_music_library_item_name);
            stateIcon = itemView.findViewById(R.id.iv_music_library_item_state);
            playingAnimation = itemView.findViewById(R.id.lav_music_library_item_playing);
            progressBar = itemView.findViewById(R.id.pb_music_library_progress);
        }
    }

    @NonNull
    public List<MusicItem> getData() {
        if (mList == null) {
            return new ArrayList<>();
        } else {
            return mList;
        }
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Text color follows the state: playing and paused use the primary color, downloaded uses the
     * title color, and every other state uses the empty-text color.
     */
    public final static int MODE_PLAYING = 0;//播放中
    public final static int MODE_PAUSE = 1;//暂停中
    public final static int MODE_DOWNLOADED = 2;//已经下载
    public final static int MODE_NEED_DOWNLOAD = 3;//需要下载
    public final static int MODE_DOWNLOADING = 4;//下载中
    public final static int MODE_DOWNLOAD_COMPLETED = 5;//下载完成

    /**
     * Toggles only between playing and paused. Playing with play false becomes paused, paused with
     * play true becomes playing, and any other combination leaves the state as is; the row is
     * redrawn either way.
     */
    public void switchPlayingItem(boolean play) {
        if (mPlayingItemIndex == -1) {
            return;
        }
        if (mList == null) {
            return;
        }
        final MusicItem item = mList.get(mPlayingItemIndex);
        if (item == null) {
            return;
        }
        if (item.state == MODE_PLAYING && !play) {
            item.state = MODE_PAUSE;
        } else if (item.state == MODE_PAUSE && play) {
            item.state = MODE_PLAYING;
        }
        notifyItemChanged(mPlayingItemIndex);
    }

    public void updatePlayingMusicItem(int index, int state) {
        if (mList == null) {
            return;
        }
        // Out-of-range indexes, including negatives, are ignored before any state changes.
        if (index < 0 || index > mList.size() - 1) {
            return;
        }
        //update previous item state
        if (mPlayingItemIndex != -1) {
            // The previously playing row drops back to downloaded; when it is the same row as
            // index, it is overwritten below. Example: with row 2 playing, a call with index 5
            // sets row 2 to downloaded, row 5 to the given state and the index to 5.
            MusicItem item = mList.get(mPlayingItemIndex);
            if (item != null) {
                item.state = MODE_DOWNLOADED;
                notifyItemChanged(mPlayingItemIndex);
            }
        }
        MusicItem item = mList.get(index);
        if (item != null) {
            item.state = state;
            notifyItemChanged(index);
            // The index moves only when the new row is non-null; otherwise the old row has already
            // been reset but the index still points at it.
            mPlayingItemIndex = index;
        }
    }

    /**
     * Marks the row as playing.
     */
    public void updatePlayingMusicItem(int index) {
        updatePlayingMusicItem(index, MODE_PLAYING);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder musicViewHolder, int pos) {
        if (mList == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        final MusicItem item = mList.get(pos);
        if (item == null) {
            return;
        }
        final MusicItemInfo musicInfo = item.musicInfo;
        if (musicInfo == null) {
            return;
        }

        musicViewHolder.nameText.setText(musicInfo.getName());
        Drawable rightDrawable = null;
        // VIP tracks get a pro drawable at the end of the name; non-VIP rows pass null, which
        // clears a badge left over from a recycled VIP row.
        if (musicInfo.isVip()) {
            rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_vector_music_pro);
            if (rightDrawable != null) {
                int size = ThemeHelper.dpToPx(mContext, 24.0F);
                rightDrawable.setBounds(0, 0, size, size);
            }
        }
        musicViewHolder.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null);
        int color = R.color.mine_empty_text;
        switch (item.state) {
            case MODE_PLAYING:
                color = R.color.colorPrimary;
                break;
            case MODE_PAUSE:
                color = R.color.colorPrimary;
                break;
            case MODE_DOWNLOADED:
                color = R.color.title_main_black;
                break;
            default:
                color = R.color.mine_empty_text;
                break;
        }
        musicViewHolder.nameText.setTextColor(ContextCompat.getColor(mContext, color));
        //set playing item
        musicViewHolder.stateIcon.setVisibility(View.INVISIBLE);
        musicViewHolder.stateIcon.setAlpha(1f);
        musicViewHolder.stateIcon.setScaleX(1f);
        musicViewHolder.stateIcon.setScaleY(1f);
        musicViewHolder.progressBar.setVisibility(View.GONE);
        musicViewHolder.playingAnimation.setVisibility(View.GONE);
        switch (item.state) {
            // The completed icon waits 2000 ms, then grows to 1.2x while fading out over 400 ms.
            // At the end the item becomes downloaded, and its row, found by the position captured
            // at bind time, is redrawn with the reset values.
            case MODE_DOWNLOAD_COMPLETED:
                musicViewHolder.stateIcon.setImageResource(R.drawable.ic_vector_download_completed);
                musicViewHolder.stateIcon.setVisibility(View.VISIBLE);
                musicViewHolder.stateIcon.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .alpha(0f)
                        .setDuration(400)
                        .setStartDelay(2000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                item.state = MODE_DOWNLOADED;
                                notifyItemChanged(pos);
                            }
                        }).start();
                break;
            case MODE_DOWNLOADING:
                musicViewHolder.stateIcon.setVisibility(View.INVISIBLE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
                // Shows item.progress; nothing in this adapter changes that field, so the bar
                // moves only when it is set and the row is rebound.
                musicViewHolder.progressBar.setProgress(item.progress);
                break;
            case MODE_DOWNLOADED:
                // Downloaded rows show only the name, with every state view left hidden.
                break;
            case MODE_NEED_DOWNLOAD:
                musicViewHolder.stateIcon.setVisibility(View.VISIBLE);
                musicViewHolder.stateIcon.setImageResource(R.drawable.ic_vector_music_library_download);
                break;
            case MODE_PAUSE:
                // Paused rows keep the animation view visible but stopped; the posted runnable
                // runs on the view's message queue after this bind returns.
                musicViewHolder.playingAnimation.post(() -> {
                    musicViewHolder.playingAnimation.setVisibility(View.VISIBLE);
                    musicViewHolder.playingAnimation.cancelAnimation();
                });
                break;
            case MODE_PLAYING:
                // Playing rows show the animation and start it from the posted runnable.
                musicViewHolder.playingAnimation.post(() -> {
                    musicViewHolder.playingAnimation.setVisibility(View.VISIBLE);
                    musicViewHolder.playingAnimation.playAnimation();
                });
                break;
        }
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        final MusicViewHolder holder = new MusicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music_library, viewGroup, false));
        // Listeners are attached once per holder and resolve the position at click time, so
        // recycled holders act on their current row.
        holder.itemView.setOnClickListener(v -> {
            handleClickItem(v, holder);
        });
        holder.stateIcon.setOnClickListener(v -> {
            handleClickState(v, holder);
        });
        return holder;
    }

    /**
     * handle click item, switch music
     */
    private void handleClickItem(@Nullable View view, @NonNull MusicViewHolder myHolder) {
        if (view == null) {
            return;
        }
        if (mList == null) {
            return;
        }
        // NO_POSITION means the holder has no current row, for example while it is being removed,
        // and it would fail as a list index.
        if (myHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        final MusicItem item = mList.get(myHolder.getAdapterPosition());
        if (item == null) {
            return;
        }
        if (mListener != null) {
            mListener.onClickItem(item, myHolder.getAdapterPosition());
        }
    }

    /**
     * handle click on state icon, download music if need
     */
    private void handleClickState(@Nullable View view, @NonNull MusicViewHolder myHolder) {
        if (view == null) {
            return;
        }
        if (mList == null) {
            return;
        }
        if (myHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        final MusicItem item = mList.get(myHolder.getAdapterPosition());
        if (item == null) {
            return;
        }
        // Only rows in MODE_NEED_DOWNLOAD start a download; tapping the icon in any other state
        // does nothing here.
        if (item.state == MODE_NEED_DOWNLOAD && mListener != null) {
            mListener.onDownload(view, item, myHolder.getAdapterPosition());
        }
    }

    public static class MusicItem {

        /**
         * One of the MODE constants.
         */
        public int state;
        public MusicItemInfo musicInfo;
        /**
         * Download progress, shown only while state is MODE_DOWNLOADING.
         */
        public int progress;

        public MusicItem(int state, @NonNull MusicItemInfo musicInfo) {
            this.state = state;
            this.musicInfo = musicInfo;
        }
    }

    public interface MusicItemListener {
        void onClickItem(@NonNull MusicItem musicItem, int pos);

        void onDownload(@NonNull View view, @NonNull MusicItem musicItem, int pos);
    }
}
