/*
 * Class annotation kept at runtime. Because it is @Inherited, a subclass of an annotated view
 * resolves to the same presenter unless it declares its own.
 */
package app.common.core.ui.mvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.common.core.ui.mvp.presenter.Presenter;

/**
 * Names the presenter class a view creates (read by PresenterFactory.fromViewClass).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    Class<? extends Presenter> value();
}
