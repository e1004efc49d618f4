package app.common.core.ui.mvp.view;

/**
 * Marker for a view (activity or fragment) that a presenter is bound to. Each view contract adds
 * the members its presenter calls.
 */
public interface BaseView {
}
