package com.rennonix.aldazo.common.ui.activity;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.common.core.ui.mvp.presenter.Presenter;

/**
 * Base of the app's screens: the themed, presenter-bound activity of the common library (a screen
 * without a presenter binding simply has no presenter).
 *
 * @param <P> presenter class.
 */
public abstract class CBBaseActivity<P extends Presenter> extends ThemedBaseActivity<P> {
}
