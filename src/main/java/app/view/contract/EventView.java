package app.view.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.EventInfo;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Show event information
 */

public interface EventView extends BaseView {
    /**
     * Show event information not null
     *
     * @param eventList a not null list
     */
    void showEvents(@NonNull List<EventInfo> eventList);

    /**
     * Show normal "network error" ui
     */
    void showNetworkErrorState();

    /**
     * Finish refresh
     */
    void finishRefreshing();

    /**
     * Get the context related to the view
     */
    @Nullable
    Context getContext();
}
