package app.tags;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.fragment.GalleryContentFragment;
import com.rennonix.aldazo.main.ui.fragment.GalleryFragment;
import com.rennonix.aldazo.main.ui.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class TagLoadedRunnable implements Runnable {
    public final TagsController.TagsCallback callback;
    public final TagsController controller;

    public TagLoadedRunnable(TagsController controller, TagsController.TagsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
    
    public void run() {
        Context context = this.controller.context;
        GalleryFragment.TagsLoadCallback galleryCallback = (GalleryFragment.TagsLoadCallback) this.callback;

        if (galleryCallback == null) {
            throw null;
        }
        GalleryFragment.gDebug.debug("===> onLoaded");
        // Rereads the cached tags, which may also start another refresh if the refresh window has
        // passed.
        galleryCallback.fragment.mTagDataList = TagsController.getInstance(context).loadTags();
        galleryCallback.fragment.ifNeedAddLocalBonusTag(context);
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList tagIds = new ArrayList();
        // reset the tab layout before the tabs are rebuilt
        EnhanceTabLayout tabLayout = galleryCallback.fragment.mTabLayout;
        // All three tab collections are cleared together so titles, tabs and views stay aligned by
        // index.
        tabLayout.tabTitles.clear();
        tabLayout.tabLayout.removeAllTabs();
        tabLayout.tabViews.clear();
        galleryCallback.fragment.mTabLayout.initTabs(galleryCallback.fragment.mTagDataList.size(), true, true);
        Iterator it = galleryCallback.fragment.mTagDataList.iterator();
        while (it.hasNext()) {
            TagInfo tagInfo = (TagInfo) it.next();
            galleryCallback.fragment.mTabLayout.addTab(tagInfo.displayName);
            fragments.add(GalleryContentFragment.getContentFragment(tagInfo.tagId));
            tagIds.add(tagInfo.tagId);
        }
        // Tabs are rebuilt even when the fragment is detached, but the adapter needs a child
        // fragment manager, which only exists while added.
        if (galleryCallback.fragment.isAdded()) {
            // Fragments and tag ids are added in the same loop, so position i in each refers to
            // the same tag.
            galleryCallback.fragment.mFragmentAdapter = new FragmentAdapter(galleryCallback.fragment.getChildFragmentManager(), fragments, (String[]) tagIds.toArray(new String[0]));
            galleryCallback.fragment.mViewPager.setAdapter(galleryCallback.fragment.mFragmentAdapter);
            galleryCallback.fragment.mFragmentAdapter.notifyDataSetChanged();
        }
    }
}
