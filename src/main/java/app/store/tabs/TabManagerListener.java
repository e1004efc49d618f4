/*
 * Holds a TabLayoutManager so the pager adapter can reach it when new fragments are instantiated.
 */
package app.store.tabs;

import androidx.annotation.NonNull;

public class TabManagerListener implements TabLayoutManager.TabPagerAdapter.OnFragmentInstantiatedListener {
    @NonNull
    public final TabLayoutManager tabManager;

    public TabManagerListener(@NonNull TabLayoutManager tabManager) {
        this.tabManager = tabManager;
    }

}
