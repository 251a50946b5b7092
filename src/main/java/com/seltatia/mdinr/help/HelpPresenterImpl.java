/*
 * Drives the help screen. In bindModel it subscribes to four streams from the view: button clicks,
 * language selections, permission results and language changes. Each is bound to the view's
 * lifecycle. A help button stores its action and asks the view for a call dialog. Confirming that
 * dialog sends the click id -1, which dials the stored action's number through the interactor. The
 * log button opens an email chooser or, when no intent is available, shows a toast. The tutorial
 * and back buttons leave through the router.
 */
package com.seltatia.mdinr.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import actions.HelpAction;

import app.sync.SyncCallback;

import presenter.BasePresenter;

import language.Language;

import app.ui.base.BaseLanguageActivity;

import app.util.LogUtils;

class HelpPresenterImpl extends BasePresenter<HelpView,HelpRouter,SyncCallback> implements
    HelpView.HelpPresenter {

  /**
   * The action whose number is dialed, both on dialog confirmation and after permission is
   * granted. It is set only by showScreen, so it stays null until a help button has been pressed.
   */
  private HelpAction currentAction;

  private static void sendEmail(Intent intentChooser, HelpView view) {
    view.showEmailChooser(intentChooser);
  }

  private static void showNoLogsMessage(HelpView view) {
    view.showToast("No log file to send");
  }

  private void handleButtonClick(Integer buttonId) {

    switch (buttonId) {
      // Call dialog confirmed
      case -1:
        // -1 is not a view id. It is sent by the activity when the call dialog is confirmed, and
        // it dials currentAction.
        getInteractor().dialNumber(currentAction);
        break;

      case R.id.i_forgot_my_id_pin_btn:
        showScreen(HelpAction.I_FORGOT_MY_ID_PIN);
        break;

      case R.id.i_want_to_be_a_patient_btn:
        showScreen(HelpAction.I_WANT_TO_BE_A_PATIENT);
        break;

      case R.id.generate_logs_btn:
        // A null result is treated as "no logs to send", so the user gets a toast instead of a
        // chooser.
        Intent intentChooser = LogUtils.createEmailIntent("");
        if (intentChooser != null) {
        // The intent is captured in the lambda, so the chooser is shown only if a view is attached
        // when withView runs.
        withView(view -> sendEmail(intentChooser, view));
      }else{
        withView(HelpPresenterImpl::showNoLogsMessage);
      }
        break;

      case R.id.play_tutorial_btn:
        // Sets the tutorial flag and deliberately falls through into the back case, so the screen
        // also closes.
        getInteractor().setNeedToPlayTutorial(true);
        //fallthrough
      case R.id.tv_left_button:
        getRouter().goBack();
        break;

      default:
      // Do nothing
    }
  }

  /**
   * On grant, dials the action that was current when the request was made. On denial, asks the
   * view to explain why, and that dialog can request the permission again.
   */
  private void handlePermissionResult(HelpView view, Boolean granted) {
    if (granted) {
      getInteractor().dialNumber(currentAction);
    } else {
      view.showPermissionDialog();
    }
  }

  private void renderLanguage(Language language){
    Log.d("MyTag", this+" updateUi" + language);
  }

  /**
   * Builds the dialog message from the action and the interactor's stored organization id, so the
   * shown number can depend on the organization.
   */
  private void showCallDialogFor(HelpAction helpScreenAction, HelpView view) {
    // The message is built from the action and the interactor's stored organization id.
    view.showCallDialog(helpScreenAction.getDialogMessage(getInteractor().getOrganizationId()));
  }

  /**
   * The action is stored before the dialog appears, so a later confirmation or permission grant
   * dials the right number.
   */
  private void showScreen(HelpAction helpScreenAction) {
    currentAction = helpScreenAction;

    withView(view -> showCallDialogFor(helpScreenAction, view));
  }

  @SuppressLint("CheckResult")
  @Override
  public void bindModel(HelpView view) {
    super.bindModel(view);

    // Pushes the current app language into the radio buttons before any subscription starts. The
    // activity's setLanguage clears its check flag while it does this, so this initial check opens
    // no confirmation dialog.
    view.setLanguage(mdInrApplication.getLanguage());

    bindToLifecycle(view.getButtonClicks())
        .subscribe(this::handleButtonClick);

    // Requires the view to be a BaseLanguageActivity; any other HelpView implementation fails here
    // with ClassCastException.
    BaseLanguageActivity activity = (BaseLanguageActivity) view;
    bindToLifecycle(view.getLanguageSelections())
        .subscribe(language -> activity.changeLanguage(language));

    // The view reference is captured, so results are handled against the view bound here.
    bindToLifecycle(view.getPermissionResults())
        .subscribe(granted -> handlePermissionResult(view, granted));

    // Only logs the new language after the activity has rebuilt its layout.
    bindToLifecycle(view.getLanguageChanges())
            .subscribe(language -> renderLanguage(language));
  }
}
