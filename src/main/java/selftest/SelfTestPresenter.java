/*
 * Ties the self-test fragment to a new SelfTestScreen and a new SelfTestNavigator through
 * BasePresenter's two factory overrides, and each call creates a fresh instance.
 */
package selftest;

import app.util.BasePresenter;

import app.view.SettingsPresenter;
import app.view.SettingsView;

import com.seltatia.mdinr.home.self_test_tab.SelfTestFragmentImpl;

public class SelfTestPresenter extends BasePresenter<SelfTestFragmentImpl, SettingsView.SettingsViewContract, SettingsPresenter> {
    public SelfTestPresenter(SelfTestFragmentImpl view) {
        super(view);
    }
    @Override
    public SettingsView.SettingsViewContract createScreen() {
        return new SelfTestScreen();
    }

    @Override
    public SettingsPresenter createNavigator() {
        return new SelfTestNavigator();
    }
}
