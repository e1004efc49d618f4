/*
 * RecyclerView adapter that flattens a list of groups into rows: an optional header row, then for
 * each group one group row followed by getChildCount(group) child rows. mItemCount caches the
 * number of group and child rows, and only the constructor, add and update recompute it; the
 * header is counted separately. Row positions are mapped back to a group and child by scanning the
 * groups from the start, so each lookup takes time linear in the number of groups.
 */
package com.welvelix.common.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持 header，group数据，child数据的 RecyclerView 适配器
 *
 * @param <H>   headerData Type
 * @param <HVH> HeaderViewHolder Type
 * @param <G>   GroupData Type
 * @param <GVH> groupViewHolder Type
 * @param <CVH> childViewHolder Type
 */
public abstract class HeaderGroupRecyclerAdapter<H, HVH extends RecyclerView.ViewHolder,
        G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter {

    public H mHeaderData;
    /**
     * When the caller passes a list, this holds that list itself, not a copy.
     */
    public List<G> mGroups;

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_CHILD = 3;

    public static final int INVALID_POSITION = -1;

    /**
     * Excludes the header row; with child counts 2, 0 and 3 it is 3 + 1 + 4 = 8.
     */
    public int mItemCount;

    public HeaderGroupRecyclerAdapter(List<G> groups) {
        mGroups = (groups != null) ? groups : new ArrayList<G>();
        // getChildCount is called here, from the constructor, before any subclass field
        // initializers have run.
        updateItemCount();
    }

    private void addGroups(List<G> groups) {
        if (groups != null) {
            mGroups.addAll(groups);
        }
    }

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(HVH holder, H headerData);

    public abstract void onBindGroupViewHolder(GVH holder, int groupIndex);

    public abstract void onBindChildViewHolder(CVH holder, int groupIndex, int childIndex);

    public abstract int getChildCount(G group);

    public void add(List<G> groups) {
        // Only the data and the cached count change; no notify call is made.
        addGroups(groups);
        updateItemCount();
    }

    public G getGroup(int groupIndex) {
        return mGroups.get(groupIndex);
    }

    public GroupChildPosition getGroupChildPosition(int itemPositionExceptHeader) {
        GroupChildPosition hitPositionData = new GroupChildPosition();
        int position = 0;
        for (G group : mGroups) {
            // A hit on a group row returns childIndex -1. Example with child counts 2, 0 and 3:
            // position 4 passes group 0 (rows 0 to 2) and the empty group 1 (row 3), then hits
            // group 2's own row, giving group 2 with child -1. Position 5 gives group 2 with child
            // 0.
            if (itemPositionExceptHeader == position) {
                hitPositionData.childIndex = -1;
                return hitPositionData;
            } else {
                position++;
                hitPositionData.childIndex = itemPositionExceptHeader - position;
                int childCount = getChildCount(group);
                if (hitPositionData.childIndex < childCount) {
                    return hitPositionData;
                } else {
                    position += childCount;
                    hitPositionData.groupIndex++;
                }
            }
        }

        // Reached only for positions past the last row; groupIndex then equals the group count.
        return hitPositionData;
    }


    /**
     * 获取数据中有多少组
     *
     * @return the number of the groups.
     */
    public int getGroupCount() {
        return mGroups.size();
    }

    public int getHeaderCount() {
        return hasHeaderData() ? 1 : 0;
    }

    public H getHeaderData() {
        return mHeaderData;
    }

    @Override
    public int getItemCount() {
        return mItemCount + getHeaderCount();
    }

    public int getItemPositionExceptHeader(int positionWithHeaderCount) {
        return positionWithHeaderCount - getHeaderCount();
    }

    public int getItemType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        } else {
            int itemPositionExceptHeader = getItemPositionExceptHeader(position);
            int hitPosition = 0;
            for (G group : mGroups) {
                if (itemPositionExceptHeader == hitPosition) {
                    return TYPE_GROUP;
                } else {
                    hitPosition++;
                    // The first child row of a group returns TYPE_CHILD and later ones return
                    // TYPE_CHILD + 1; getItemViewType folds both into the child view type.
                    if (itemPositionExceptHeader == hitPosition && getChildCount(group) > 0) {
                        return TYPE_CHILD;
                    } else {
                        hitPosition += getChildCount(group);
                        if (itemPositionExceptHeader < hitPosition) {
                            return TYPE_CHILD + 1;
                        }
                    }
                }
            }

            // Reached only for positions beyond the last row.
            throw new IllegalStateException("Could not find item type for item position " + position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItemType(position);
        if (type == TYPE_HEADER) {
            // The returned literals equal TYPE_HEADER, TYPE_GROUP and TYPE_CHILD, which
            // onCreateViewHolder compares against.
            return 1;
        } else if (type == TYPE_GROUP) {
            return 2;
        } else {
            return 3;
        }
    }

    public boolean hasHeaderData() {
        return mHeaderData != null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            // The unchecked casts hold because each row's view type picked the matching create
            // method for this holder.
            HVH headerViewHolder = (HVH) holder;
            onBindHeaderViewHolder(headerViewHolder, mHeaderData);
        } else {
            int itemPositionExceptHeader = getItemPositionExceptHeader(position);
            GroupChildPosition groupChildPosition = getGroupChildPosition(itemPositionExceptHeader);
            if (groupChildPosition.childIndex == -1) {
                GVH groupViewHolder = (GVH) holder;
                onBindGroupViewHolder(groupViewHolder, groupChildPosition.groupIndex);
            } else {
                CVH childViewHolder = (CVH) holder;
                onBindChildViewHolder(childViewHolder, groupChildPosition.groupIndex, groupChildPosition.childIndex);
            }
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            viewHolder = onCreateHeaderViewHolder(parent);
        } else if (viewType == TYPE_GROUP) {
            viewHolder = onCreateGroupViewHolder(parent);
        } else {
            viewHolder = onCreateChildViewHolder(parent);
        }
        return viewHolder;
    }

    public void removeHeader() {
        boolean replace = hasHeaderData();
        mHeaderData = null;

        // Only an existing header is announced as removed from row 0.
        if (replace) {
            notifyItemRemoved(0);
        }
    }

    public void setHeader(@NonNull H headerData) {
        boolean replace = hasHeaderData();
        mHeaderData = headerData;

        // An existing header is refreshed in place at row 0; a new one is inserted there, shifting
        // all rows down by one.
        if (replace) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    private void updateItemCount() {
        int count = 0;
        for (G group : mGroups) {
            count += (getChildCount(group) + 1);
        }
        mItemCount = count;
    }

    public void update(List<G> groups) {
        // The groups are copied before clearing because the argument may be mGroups itself, which
        // clear would empty first; null leaves no groups.
        List<G> newGroups = (groups != null) ? new ArrayList<G>(groups) : null;
        mGroups.clear();
        addGroups(newGroups);
        updateItemCount();
    }

    public static class GroupChildPosition {
        public int groupIndex;
        /**
         * -1 marks a group row; any other value is the child's index in that group.
         */
        public int childIndex = -1;
    }


}
