/*
 * Wraps a presenter class and builds instances of it by reflection. fromViewClass reads the
 * binding once, and createPresenter can then be called for each new presenter.
 */
package app.common.core.ui.mvp.factory;

import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.common.core.ui.mvp.presenter.Presenter;

/**
 * Creates the presenter that a view class names with {@link PresenterBinding}.
 *
 * @param <P> presenter type.
 */
public class PresenterFactory<P extends Presenter> {
    public final Class<P> presenterClass;

    public PresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    /**
     * The factory for the presenter bound to the view class, or null when the class has no
     * binding (the view then has no presenter).
     */
    @SuppressWarnings("unchecked")
    public static <P extends Presenter> PresenterFactory<P> fromViewClass(Class<?> viewClass) {
        // getAnnotation also finds a binding declared on a superclass, because PresenterBinding is
        // @Inherited.
        PresenterBinding binding = viewClass.getAnnotation(PresenterBinding.class);
        if (binding == null) {
            return null;
        }
        // The cast is unchecked, so a P that does not match the bound class fails only later, when
        // the result is first used as P.
        return new PresenterFactory<>((Class<P>) binding.value());
    }

    public P createPresenter() {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // exception thrown by the constructor itself, is rethrown unchecked.
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
