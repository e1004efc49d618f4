/*
 * Declares the contract shared by ad presenters, whose destroy call frees their resources on the
 * main thread.
 */
package ad.presenter;

import android.content.Context;

import androidx.annotation.MainThread;

import ads.presenter.listener.AdListener2;

public interface AdPresenter<T extends AdListener2> {
    @MainThread
    // Releasing related resources
    void destroy(Context context);
}
