/*
 * Subtype of AdListener2 that redeclares onAdClosed with the same signature and adds no new
 * method.
 */
package ads.presenter.listener;

public interface ClosedListener extends AdListener2 {
    @Override
    void onAdClosed();
}
