/*
 * Lays out coloring pages grouped by month as one flat RecyclerView list, where each MonthGroup
 * contributes a title row followed by one row per ColorFillInfo. mItemCount caches the total
 * number of rows, and updateItemCount must recompute it whenever mGroups changes, because
 * getItemCount returns only the cached value. Adapter positions are mapped back to a group and
 * child index by walking the groups in order, both when binding and when dispatching clicks. Child
 * rows show a date tag or finish mark, a lock or pro badge, and a preview that Glide loads from a
 * saved progress image or from the draft URL.
 */
package com.rennonix.aldazo.main.ui.adapter;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.MonthGroup;

import daily.color.paint.R;

import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.coloring.util.CacheFiles;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyContentAdapter extends RecyclerView.Adapter {
    /**
     * Value of childIndex in a GroupChildPosition that refers to a group's title row rather than
     * to a child.
     */
    public static final int INVALID_POSITION = -1;
    public static final int TYPE_GROUP       = 1;
    public static final int TYPE_CHILD       = 2;

    /**
     * 内容区域数据,按月分组
     */
    public List<MonthGroup>         mGroups;
    /**
     * 内容区域元素的总数
     */
    public int                      mItemCount;
    /**
     * Application context, so holding it for Glide, prefs and file lookups does not keep an
     * Activity alive.
     */
    public Context                  mAppContext;
    public OnChildClickListener     mOnChildClickListener;
    public OnGroupClickListener     mOnGroupClickListener;

    public DailyContentAdapter(Context context, List<MonthGroup> groups) {
        mAppContext = context.getApplicationContext();
        // A null list is replaced by an empty ArrayList so that add and update can always call
        // addAll and clear. A list that is passed in is used directly, so update also clears the
        // caller's list.
        mGroups = groups == null ? new ArrayList<MonthGroup>() : groups;
        updateItemCount();
    }

    /**
     * Each group adds one title row plus its children, e.g. groups of 3 and 0 pages give 4 + 1 = 5
     * rows.
     */
    private void updateItemCount() {
        int temp = 0;
        for (MonthGroup group : mGroups) {
            temp  = temp + getChildCount(group) + 1;
        }
        mItemCount = temp;
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemType tells first and later children apart, but the view type only separates title
        // rows from child rows.
        return getItemType(position) == ItemType.GROUP_TITLE ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //title
        if (viewType == TYPE_GROUP) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_month_title, parent, false);
            return new GroupViewHolder(v);
        }
        //child
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.gird_item_month, parent, false);
        return new ChildViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Resolves the flat position into group and child indexes; childIndex -1 marks a title
        // row.
        GroupChildPosition parentAndChild = getGroupChildPosition(position);
        //Group
        if (parentAndChild.childIndex == -1) {
            MonthGroup group = getGroup(parentAndChild.groupIndex);
            ((GroupViewHolder) holder).titleText.setText(group.mTitle);
        } else {
            //Child
            ColorFillInfo item = getGroup(parentAndChild.groupIndex).mColorFillInfos.get(parentAndChild.childIndex);
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            // The publish time is split on dashes and only the third field is shown, so it must
            // contain at least two dashes or indexing throws.
            String[] splitStr = item.getPublishTime().split("-");
            //日期
            childViewHolder.tagText.setText(splitStr[2]);
            //判断是否填涂完成
            if (item.getCurrentCount() == item.getTotalCount() && item.getTotalCount() > 0) {
                childViewHolder.tagText.setVisibility(View.GONE);
                DateUtils2.glide(mAppContext)
                        .load(R.drawable.ic_vector_label_finish)
                        .into(childViewHolder.topRightIcon);
            } else {
                childViewHolder.tagText.setVisibility(View.VISIBLE);
                childViewHolder.topRightIcon.setImageDrawable(ContextCompat.getDrawable(mAppContext, R.drawable.ic_vector_label_date));
            }
            // The unlock flag is stored by VideoPrefs per page, keyed by the page id.
            boolean isUnLock = VideoPrefs.getFlag(mAppContext, item.getId());
            boolean IsNeedUnLock = item.isNeedUnlock();

            // Pro users see the pro badge on pages that need unlocking. Other users see the badge
            // only while such a page is still locked, and pages that need no unlock hide it.
            if (LicenseManager.getInstance(mAppContext).isProOrTestDevice() && IsNeedUnLock) {
                childViewHolder.vipVideoIcon.setImageDrawable(ContextCompat.getDrawable(mAppContext, R.drawable.ic_vector_label_pro));
                childViewHolder.vipVideoIcon.setVisibility(View.VISIBLE);
            } else if (!isUnLock && IsNeedUnLock) {
                //未解锁，视频可以解锁
                childViewHolder.vipVideoIcon.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.vipVideoIcon.setVisibility(View.GONE);
            }

            // When a saved progress image exists it replaces the draft preview, so partly colored
            // pages show their progress; pages with a total count of zero always use the draft
            // URL.
            File progressFile = CacheFiles.getProgressFile(mAppContext, item.getId());
            if (progressFile.exists() && item.getTotalCount() != 0) {
                GlideRequestBuilder fileBuilder = (GlideRequestBuilder) DateUtils2.glide(mAppContext).asDrawable();
                fileBuilder.load(progressFile);
                // Keying the cache on the file's modification time makes Glide reload the image
                // after the progress file is rewritten, instead of reusing the earlier cached
                // result.
                GlideRequestBuilder requestBuilder = fileBuilder.placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading)
                        .signature(new ObjectKey(progressFile.lastModified()));
                // Both branches fade the new image in over 800 milliseconds.
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(800));
                requestBuilder.into(childViewHolder.preImage);
            } else {
                GlideRequestBuilder<Drawable> requestBuilder = DateUtils2.glide(mAppContext)
                        .load(item.getUrlDraft())
                        .placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading);
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(800));
                requestBuilder.into(childViewHolder.preImage);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * 通过position得到分组的信息
     */
    private GroupChildPosition getGroupChildPosition(int position) {
        // Walks the groups in order, counting one title row and then the group's children. Example
        // with sizes 3 and 2, position 5: group 0 gives childIndex 4, which is not below 3, so
        // count becomes 4 and groupIndex 1; group 1 then gives childIndex 0, which is returned as
        // its first child.
        int count = 0;
        GroupChildPosition groupChildPosition = new GroupChildPosition();
        for (MonthGroup group : mGroups) {
            //判断当前的position是不是在项目的顶部
            if (position == count) {
                // groupIndex already points at the current group, because it is advanced after
                // each group that is passed over.
                groupChildPosition.childIndex = INVALID_POSITION;
                return groupChildPosition;
            }
            count++;
            int size = getChildCount(group);
            /**
             * 判断当前的
             * 1，需要显示当前子元素的数量是否大于0
             * 2，当前的position是否 < count + size；
             */
            if (size > 0) {
                //计算childPosition
                groupChildPosition.childIndex = position - count;
                if (groupChildPosition.childIndex < size) {
                    return groupChildPosition;
                }
                count = count + size;
            }
            groupChildPosition.groupIndex++;
        }
        // Reached only for positions past the last row; groupIndex then equals the group count.
        return groupChildPosition;
    }

    /**
     * FIRST_CHILD and NOT_FIRST_CHILD are distinguished here, but getItemViewType treats them
     * alike.
     */
    public enum ItemType {
        GROUP_TITLE,
        FIRST_CHILD,
        NOT_FIRST_CHILD,
    }

    /**
     * 通过position 的到当前的 类型
     */
    private ItemType getItemType(int position) {
        int count = 0;
        for (MonthGroup group : mGroups) {
            if (position == count) {
                return ItemType.GROUP_TITLE;
            }
            int size = getChildCount(group);
            // A group with no children has no first child, so position count + 1 falls through to
            // the next group's title check.
            if (position == (count + 1) && size != 0) {
                return ItemType.FIRST_CHILD;
            }
            int next = count + 1 + size;
            if (position < next) {
                return ItemType.NOT_FIRST_CHILD;
            }
            count = next;
        }
        // Positions at or beyond the total row count have no type and throw.
        throw new IllegalStateException("Could not find item type for item position " + position);
    }

    /**
     * 添加需要显示的数据
     */
    public void add(List<MonthGroup> groups) {
        // The count is taken before appending so the inserted range starts right after the old
        // last row, e.g. 5 old rows and 3 new ones insert at 5 with length 3.
        final int prevCount = getItemCount();
        addGroups(groups);
        updateItemCount();
        notifyItemRangeInserted(prevCount, mItemCount - prevCount);
    }

    /**
     * 更新所有的数据
     */
    public void update(List<MonthGroup> groups) {
        // mItemCount has to be recomputed before notifying, because getItemCount returns only the
        // cached value.
        mGroups.clear();
        addGroups(groups);
        updateItemCount();
        notifyDataSetChanged();
    }

    private void addGroups(List<MonthGroup> groups) {
        if (groups != null) {
            mGroups.addAll(groups);
        }
    }

    /**
     * 获得当前去的数据得到当前需要显示的数量
     */
    private int getChildCount(MonthGroup group) {
        // Every ColorFillInfo in a group gets a row, so a group's child count is its list size.
        return group.mColorFillInfos.size();
    }

    private MonthGroup getGroup(int position) {
        return mGroups.get(position);
    }

    /**
     * 设置点击事件
     */
    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    /**
     * 设置分组的点击事件
     */
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        mOnGroupClickListener = onGroupClickListener;
    }

    /**
     * 点击事件的回调
     */
    public interface OnChildClickListener {
        void onChildClick(ColorFillInfo info);
    }

    /**
     * 组点击监视者
     */
    public interface OnGroupClickListener {

        void onGroupClick(View v, int groupIndex);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * 标题
         */
        public TextView titleText;

        public GroupViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap with the holder's current adapter position, which
                    // onGroupClicked maps to a group index.
                    outerAdapter().onGroupClicked(v, getAdapterPosition());
                }
            });
        }

        final DailyContentAdapter outerAdapter() {
            return DailyContentAdapter.this;
        }
    }

    private void onGroupClicked(View v, int position) {
        // The listener receives only the group index; the child index from the mapping is not
        // used.
        if (mOnGroupClickListener != null) {
            GroupChildPosition groupChildPosition = getGroupChildPosition(position);
            mOnGroupClickListener.onGroupClick(v, groupChildPosition.groupIndex);
        }
    }

    private void onChildClicked(View view, int clickPos) {
        // Negative positions, such as RecyclerView's NO_POSITION for a holder that is no longer
        // bound, are ignored.
        if (mOnChildClickListener == null || clickPos < 0) {
            return;
        }
        GroupChildPosition parentAndChild = getGroupChildPosition(clickPos);
        ColorFillInfo coloringPage = getGroup(parentAndChild.groupIndex).mColorFillInfos.get(parentAndChild.childIndex);
        mOnChildClickListener.onChildClick(coloringPage);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        //图片
        public ImageView preImage;
        //标签
        public TextView  tagText;
        //vip icon
        public ImageView vipVideoIcon;
        //top right icon
        public ImageView topRightIcon;

        public ChildViewHolder(View itemView) {
            super(itemView);
            preImage = (ImageView) itemView.findViewById(R.id.iv_pre_img);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            vipVideoIcon = (ImageView) itemView.findViewById(R.id.iv_vip_video);
            topRightIcon = (ImageView) itemView.findViewById(R.id.iv_top_right);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outerAdapter().onChildClicked(v, getAdapterPosition());
                }
            });
        }

        final DailyContentAdapter outerAdapter() {
            return DailyContentAdapter.this;
        }
    }

    /**
     * The defaults describe the first group's title row: groupIndex 0 and childIndex
     * INVALID_POSITION.
     */
    public static class GroupChildPosition {
        public int groupIndex;
        public int childIndex = INVALID_POSITION;
    }
}
