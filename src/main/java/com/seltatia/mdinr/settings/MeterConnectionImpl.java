package com.seltatia.mdinr.settings;

import component.MeterConnection;

import interactors.SettingsPresenter;

/**
 * The settings screen's component: a SettingsFactory, with its names mapped to the framework's.
 */
class MeterConnectionImpl implements MeterConnection<SettingsView2, SettingsView2.SettingsViewNavigator, SettingsPresenter, SettingsView> {

    private final SettingsFactory factory;

    MeterConnectionImpl(SettingsView2 view) {
        factory = new SettingsFactory(view);
    }

    @Override
    public SettingsView2 getView() {
        return factory.getView();
    }

    @Override
    public SettingsView2.SettingsViewNavigator createPresenter() {
        return factory.createNavigator();
    }

    @Override
    public SettingsPresenter createInteractor() {
        return factory.createPresenter();
    }

    @Override
    public SettingsView createRouter() {
        return factory.createRouter();
    }
}
