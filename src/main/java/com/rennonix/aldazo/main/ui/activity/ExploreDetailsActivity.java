/*
 * Shows one explore group: a header with cover image, title and subtitle, and a two-column grid of
 * the group's pictures, all taken from the intent extras written by start. Tapping a picture
 * records a tracking event, remembers the item and passes it to the shared ItemClickController. On
 * each onStart, updateData reloads the remembered item's drawing progress from PicDrawInfoDao on a
 * background task and redraws the grid. onDestroy cancels any pending controller load.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.ExploreGroup;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import daily.color.paint.R;

import app.main.RemoteFlags;
import app.challenge.ItemClickController;
import app.core.ThinkLog;
import app.drawinfo.PicDrawInfoDao;
import app.main.glide.DateUtils2;
import app.tracking.EasyTracker;

import java.util.ArrayList;

public class ExploreDetailsActivity extends MainRewardedVideoActivity {

    public static final ThinkLog gDebug = ThinkLog.forClass(ExploreDetailsActivity.class);

    /**
     * Extra keys shared by start and onCreate; both sides must use these same constants.
     */
    public static final String INTENT_KEY_EXTRA_GROUP_ID = "group_id";
    public static final String INTENT_KEY_EXTRA_GROUP_TITLE = "group_title";
    public static final String INTENT_KEY_EXTRA_GROUP_SUBTITLE = "group_subtitle";
    public static final String INTENT_KEY_EXTRA_GROUP_COVER_IMAGE_URL = "group_cover_image_url";
    public static final String INTENT_KEY_EXTRA_COLOR_FILL_ITEMS = "color_fill_items";

    public int mGroupId;
    public String mGroupTitle;
    public String mGroupSubtitle;
    public String mGroupCoverImageUrl;
    public ArrayList<ColorFillInfo> mColorFillInfoList;
    public GalleryContentAdapter mAdapter;
    public ColorFillInfo mCurrentColorFillInfo;


    /**
     * Copies the group's fields into extras; the picture list travels as a Parcelable ArrayList.
     */
    public static void start(Activity activity, ExploreGroup exploreGroup) {
        Intent intent = new Intent(activity, ExploreDetailsActivity.class);
        intent.putExtra(INTENT_KEY_EXTRA_GROUP_ID, exploreGroup.getGroupId());
        intent.putExtra(INTENT_KEY_EXTRA_GROUP_TITLE, exploreGroup.getGroupTitle());
        intent.putExtra(INTENT_KEY_EXTRA_GROUP_SUBTITLE, exploreGroup.getGroupSubtitle());
        intent.putExtra(INTENT_KEY_EXTRA_GROUP_COVER_IMAGE_URL, exploreGroup.getGroupCoverImageUrl());
        intent.putParcelableArrayListExtra(INTENT_KEY_EXTRA_COLOR_FILL_ITEMS, exploreGroup.getColorFillInfoList());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_details);

        final Intent intent = getIntent();
        // A missing group id reads as -1; missing strings and a missing list read as null.
        mGroupId = intent.getIntExtra(INTENT_KEY_EXTRA_GROUP_ID, -1);
        mGroupTitle = intent.getStringExtra(INTENT_KEY_EXTRA_GROUP_TITLE);
        mGroupSubtitle = intent.getStringExtra(INTENT_KEY_EXTRA_GROUP_SUBTITLE);
        mGroupCoverImageUrl = intent.getStringExtra(INTENT_KEY_EXTRA_GROUP_COVER_IMAGE_URL);
        mColorFillInfoList = intent.getParcelableArrayListExtra(INTENT_KEY_EXTRA_COLOR_FILL_ITEMS);

        // initView reads the fields above, so it must run after they are set.
        initView();
    }

    @Override
    public void onDestroy() {
        // The controller's pending load is cancelled before super.onDestroy runs.
        ItemClickController.getInstance().cancelLoad();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // updateData does nothing until a picture has been clicked, so the first onStart after
        // onCreate changes nothing.
        updateData();
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_UnlockVipReward";
    }

    @Override
    public void onRewardedVideoLoaded() {

    }

    private void initView() {
        View rlPictureContainer = findViewById(R.id.rl_explore_detail_picture_container);
        // A remote flag swaps in a seasonal background for the picture container.
        if (RemoteFlags.isShouldShowChristmasLoadingStyle()) {
            rlPictureContainer.setBackgroundResource(R.drawable.pic_color_fill_christmas_bg);
        }

        ImageView ivReturn = findViewById(R.id.iv_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView exploreCoverImage = findViewById(R.id.tv_cover_image);
        // Requests the cover URL into the header with ic_vector_explore_default as the
        // placeholder.
        DateUtils2.with(this)
                .load(mGroupCoverImageUrl)
                .placeholder(R.drawable.ic_vector_explore_default)
                .into(exploreCoverImage);

        TextView exploreTitle = findViewById(R.id.iv_group_title);
        exploreTitle.setText(mGroupTitle);

        TextView exploreSubtitle = findViewById(R.id.iv_group_subtitle);
        exploreSubtitle.setText(mGroupSubtitle);

        ThinkRecyclerView trvContentList = findViewById(R.id.trv_group_info);
        trvContentList.setHasFixedSize(true);
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        trvContentList.setLayoutManager(gridLayoutManager);
        // Created with null data, then filled once by setData below.
        mAdapter = new GalleryContentAdapter(this, null);
        mAdapter.setOnItemClickListener(new GalleryContentAdapter.OnItemClickListener() {
            @Override
            public void onNormalItemClick(GalleryContentAdapter adapter, int position, ColorFillInfo item) {

                EasyTracker.getInstance().trackEvent("click_explore_details_item",
                        EasyTracker.ParameterMaps.createSingleValueMap(item.getId()));

                // Remembered so that updateData can refresh this item's progress when the activity
                // starts again.
                mCurrentColorFillInfo = item;

                ItemClickController.getInstance().onItemClick(ExploreDetailsActivity.this, item, "explore");
            }

            @Override
            public void onHeaderClick(GalleryContentAdapter adapter) {

            }
        });

        trvContentList.setAdapter(mAdapter);

        ArrayList<GalleryContentAdapter.ContentItem> contentItemList = new ArrayList<>();
        // A null list gives an empty grid instead of an error; each ColorFillInfo is wrapped in
        // one NormalItem, keeping order.
        if (mColorFillInfoList != null) {
            for (int i = 0, size = mColorFillInfoList.size(); i < size; ++i) {
                contentItemList.add(new GalleryContentAdapter.NormalItem(mColorFillInfoList.get(i)));
            }
        }
        mAdapter.setData(contentItemList, "explore");
    }

    @SuppressLint("StaticFieldLeak")
    private void updateData() {
        if (mCurrentColorFillInfo == null) {
            return;
        }

        // Refresh the drawing progress of the last opened picture
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                PicDrawInfoDao picDrawInfoDao = new PicDrawInfoDao(ExploreDetailsActivity.this);
                // A record is applied only if its total seed count is non-zero and its id equals
                // the item's id; the current count is the number of stored points. For example,
                // 120 points out of 400 seeds sets current to 120 and total to 400, while a record
                // with total 0 leaves the item unchanged.
                PicDrawInfo picDrawInfo = picDrawInfoDao.findBySourceId(mCurrentColorFillInfo.getId());
                if (picDrawInfo != null && picDrawInfo.getTotalSeedCount() != 0) {
                    if (mCurrentColorFillInfo.getId().equals(picDrawInfo.getId())) {
                        mCurrentColorFillInfo.setCurrentCount(picDrawInfo.getPointList().size());
                        mCurrentColorFillInfo.setTotalCount(picDrawInfo.getTotalSeedCount());
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // Runs on the main thread after the background update and redraws every cell, so
                // the progress of the last clicked item shows.
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
