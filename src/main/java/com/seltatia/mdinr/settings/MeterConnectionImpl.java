/*
 * Adapts SettingsFactory to MeterConnection, mapping each framework role to a factory method with
 * a different name. The framework's presenter is the factory's navigator, which is the
 * SettingsFragment. Its interactor is the factory's presenter, and its router is the factory's
 * router. Each instance makes one factory from the view given to the constructor.
 */
package com.seltatia.mdinr.settings;

import component.MeterConnection;

import interactors.SettingsPresenter;

/**
 * The settings screen's component: a SettingsFactory, with its names mapped to the framework's.
 */
class MeterConnectionImpl implements MeterConnection<SettingsContract, SettingsContract.SettingsViewNavigator, SettingsPresenter, SettingsView> {

    private final SettingsFactory factory;

    MeterConnectionImpl(SettingsContract view) {
        factory = new SettingsFactory(view);
    }

    @Override
    public SettingsContract getView() {
        return factory.getView();
    }

    @Override
    public SettingsContract.SettingsViewNavigator createPresenter() {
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
