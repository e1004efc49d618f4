package com.rennonix.aldazo.common.ui.activity;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.common.core.ui.mvp.presenter.Presenter;

public abstract class CBBaseActivity<P extends Presenter> extends ThemedBaseActivity<P> {
}
