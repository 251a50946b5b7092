/*
 * Builds the settings screen's parts for the base factory: the presenter is a SettingsInteractor,
 * the router a SettingsRouterImpl and the navigator a new SettingsFragment, while the view passed
 * in goes to the superclass.
 */
package com.seltatia.mdinr.settings;

import basefactory.BaseFactory;

import interactors.SettingsPresenter;

class SettingsFactory extends BaseFactory<SettingsContract, SettingsContract.SettingsViewNavigator, SettingsPresenter, SettingsView> {

    SettingsFactory(SettingsContract view) {
        super(view);
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsInteractor();
    }

    @Override
    public SettingsView createRouter() {
        return new SettingsRouterImpl();
    }

    @Override
    public SettingsContract.SettingsViewNavigator createNavigator() {
        return new SettingsFragment();
    }
}
