/*
 * Shows modal two-button alert dialogs in the app's alert theme, with optional text colors per
 * button. Each public entry point resolves whichever of its title, message and button labels are
 * given as string resource ids. It then passes through a private build step to one of four create
 * steps, which assemble the AlertDialog, register an on-show listener and show it. The listener
 * recolors the buttons only after the dialog appears, because AlertDialog creates its button views
 * when it is shown. No state is kept between calls, and each call builds a fresh dialog that
 * cannot be cancelled.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.seltatia.lincare.mdinr.R;

public class DialogUtils {
    /**
     * The title and button labels are resource ids and the message is plain text. The negative
     * button gets no listener, so tapping it only dismisses the dialog. Both colors are color
     * resource ids, and null keeps the theme's color.
     */
    public static void showMessageDialog(Context context,int title,String message,int positiveBtnRes,
                                         int negativeBtnRes, DialogInterface.OnClickListener onPositiveClick,
                                         Integer colorPositive,Integer colorNegative){
        buildDualColorDialog(context,title,message,
                positiveBtnRes,negativeBtnRes,onPositiveClick,null,
                colorPositive,colorNegative);
    }

    /**
     * Every text argument is a string resource id resolved here, so a null id fails on unboxing
     * with a NullPointerException before any dialog is built. Both listeners and both colors reach
     * createFourStringDialog unchanged.
     */
    public static void showDialogFromResources(Context context, Integer title, Integer message,
                                               Integer positiveBtn, Integer negativeBtn,
                                               DialogInterface.OnClickListener onPositiveClick,
                                               DialogInterface.OnClickListener onNegativeClick,
                                               Integer colorPositive, Integer colorNegative) {

        String titleStr = context.getResources().getString(title);
        String messageStr = context.getResources().getString(message);
        String positiveStr = context.getResources().getString(positiveBtn);
        String negativeStr = context.getResources().getString(negativeBtn);

        buildFourStringDialog(context, titleStr, messageStr,
                positiveStr, negativeStr,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * A confirmation with the same resource arguments as showDialogFromResources.
     */
    public static void showConfirmDialog(Context context, Integer title, Integer message,
                                         Integer positiveBtn, Integer negativeBtn,
                                         DialogInterface.OnClickListener onPositiveClick,
                                         DialogInterface.OnClickListener onNegativeClick,
                                         Integer colorPositive, Integer colorNegative) {
        // Every argument passes straight through, so the result is identical to
        // showDialogFromResources.
        showDialogFromResources(context, title, message, positiveBtn, negativeBtn,
                onPositiveClick, onNegativeClick, colorPositive, colorNegative);
    }

    /**
     * The title and both labels are resource ids resolved here; the message is already text and is
     * used as given.
     */
    public static void showDialogResTitle(Context context, Integer title, String message,
                                          Integer positiveBtn, Integer negativeBtn,
                                          DialogInterface.OnClickListener onPositiveClick,
                                          DialogInterface.OnClickListener onNegativeClick,
                                          Integer colorPositive, Integer colorNegative) {

        String titleStr = context.getResources().getString(title);
        String positiveStr = context.getResources().getString(positiveBtn);
        String negativeStr = context.getResources().getString(negativeBtn);

        buildFourStringDialog(context, titleStr, message,
                positiveStr, negativeStr,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Only the two button labels are resolved from resources; the title and message are shown as
     * passed.
     */
    public static void showDialogResButtons(Context context, String title, String message,
                                            Integer positiveBtn, Integer negativeBtn,
                                            DialogInterface.OnClickListener onPositiveClick,
                                            DialogInterface.OnClickListener onNegativeClick,
                                            Integer colorPositive, Integer colorNegative) {

        String positiveStr = context.getResources().getString(positiveBtn);
        String negativeStr = context.getResources().getString(negativeBtn);

        buildFourStringDialog(context, title, message, positiveStr, negativeStr,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Nothing is resolved and every text is used as passed, which suits text built at runtime.
     */
    public static void showDialogStrings(Context context, String title, String message,
                                         String positiveBtn, String negativeBtn,
                                         DialogInterface.OnClickListener onPositiveClick,
                                         DialogInterface.OnClickListener onNegativeClick,
                                         Integer colorPositive, Integer colorNegative) {

        buildFourStringDialog(context, title, message,
                positiveBtn, negativeBtn,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Builds the dialog from a title resource id and a message string. On show it recolors only
     * the positive button, so the negative button keeps the theme color.
     */
    private static void createColoredDialog(Context context, int title, String message,
                                            int positiveBtnRes, int negativeBtnRes,
                                            DialogInterface.OnClickListener onPositiveClick,
                                            DialogInterface.OnClickListener onNegativeClick,
                                            Integer colorPositive) {

        // Wrapping the context applies the app's alert style on top of the caller's theme.
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so one
        // of its buttons must be tapped.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnRes, onPositiveClick)
                .setNegativeButton(negativeBtnRes, onNegativeClick)
                .create();

        // Colors are set in the show listener because the dialog has no button views before it is
        // shown; calling getButton earlier would return null.
        dialog.setOnShowListener(dialogInterface -> applyPositiveColor(colorPositive, dialog, context, dialogInterface));

        dialog.show();
    }

    /**
     * Same construction as createColoredDialog, but the show listener colors both buttons.
     */
    private static void createDualColorDialog(Context context, int title, String message,
                                              int positiveBtnRes, int negativeBtnRes,
                                              DialogInterface.OnClickListener onPositiveClick,
                                              DialogInterface.OnClickListener onNegativeClick,
                                              Integer colorPositive, Integer colorNegative) {

        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnRes, onPositiveClick)
                .setNegativeButton(negativeBtnRes, onNegativeClick)
                .create();

        dialog.setOnShowListener(dialogInterface -> applyDualButtonColors(colorPositive, dialog, context, colorNegative, dialogInterface));

        dialog.show();
    }

    /**
     * Builds a dialog with no title, only a message and two buttons labelled from resources, both
     * of which can be colored.
     */
    private static void createStringColorDialog(Context context, String message,
                                                int positiveBtnRes, int negativeBtnRes,
                                                DialogInterface.OnClickListener onPositiveClick,
                                                DialogInterface.OnClickListener onNegativeClick,
                                                Integer colorPositive, Integer colorNegative) {

        final AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtnRes, onPositiveClick)
                .setNegativeButton(negativeBtnRes, onNegativeClick)
                .create();

        dialog.setOnShowListener(dialogInterface -> applyButtonColors(colorPositive, dialog, context, colorNegative, dialogInterface));

        dialog.show();
    }

    /**
     * Every text here is already a string, so callers can mix resolved resources, runtime text and
     * literal labels.
     */
    private static void createFourStringDialog(Context context, String title, String message,
                                               String positiveBtnStr, String negativeBtnStr,
                                               DialogInterface.OnClickListener onPositiveClick,
                                               DialogInterface.OnClickListener onNegativeClick,
                                               Integer colorPositive, Integer colorNegative) {

        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnStr, onPositiveClick)
                .setNegativeButton(negativeBtnStr, onNegativeClick)
                .create();

        dialog.setOnShowListener(dialogInterface -> applyButtonColorsAlt(colorPositive, dialog, context, colorNegative, dialogInterface));

        dialog.show();
    }

    /**
     * Resolves the message resource to text and hands off to createColoredDialog, which takes the
     * title as a resource id.
     */
    private static void buildColoredDialogRes(Context context, int title, int message, int positiveBtnRes,
                                              int negativeBtnRes, DialogInterface.OnClickListener onPositiveClick,
                                              DialogInterface.OnClickListener onNegativeClick, Integer colorPositive) {

        String msg = context.getResources().getString(message);
        createColoredDialog(context, title, msg, positiveBtnRes, negativeBtnRes,
                onPositiveClick, onNegativeClick, colorPositive);
    }

    /**
     * Resolves only the message, because the dual-color builder takes the title and labels as
     * resource ids.
     */
    private static void buildDualColorDialogRes(Context context, int title, int message,
                                                int positiveBtnRes, int negativeBtnRes,
                                                DialogInterface.OnClickListener onPositiveClick,
                                                DialogInterface.OnClickListener onNegativeClick,
                                                Integer colorPositive, Integer colorNegative) {

        String msg = context.getResources().getString(message);
        createDualColorDialog(context, title, msg,
                positiveBtnRes, negativeBtnRes,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);

    }

    /**
     * Resolves the message for the untitled dialog built by createStringColorDialog.
     */
    private static void buildStringColorDialogRes(Context context, int message,
                                                  int positiveBtnRes, int negativeBtnRes,
                                                  DialogInterface.OnClickListener onPositiveClick,
                                                  DialogInterface.OnClickListener onNegativeClick,
                                                  Integer colorPositive, Integer colorNegative) {

        String msg = context.getResources().getString(message);
        createStringColorDialog(context, msg, positiveBtnRes, negativeBtnRes,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Passes its arguments unchanged to createColoredDialog; its callers already hold the message
     * as text.
     */
    private static void buildColoredDialog(Context context, int title, String message,
                                           int positiveBtnRes, int negativeBtnRes,
                                           DialogInterface.OnClickListener onPositiveClick,
                                           DialogInterface.OnClickListener onNegativeClick,
                                           Integer colorPositive) {

        createColoredDialog(context, title, message,
                positiveBtnRes, negativeBtnRes,
                onPositiveClick, onNegativeClick,
                colorPositive);
    }

    /**
     * Passes its arguments unchanged to createDualColorDialog.
     */
    private static void buildDualColorDialog(Context context, int title, String message,
                                             int positiveBtnRes, int negativeBtnRes,
                                             DialogInterface.OnClickListener onPositiveClick,
                                             DialogInterface.OnClickListener onNegativeClick,
                                             Integer colorPositive, Integer colorNegative)
    {
        createDualColorDialog(context, title, message,
                positiveBtnRes, negativeBtnRes,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Passes its arguments unchanged to createFourStringDialog; every public method that works
     * with strings ends up here.
     */
    private static void buildFourStringDialog(Context context, String title, String message,
                                              String positiveBtnStr, String negativeBtnStr,
                                              DialogInterface.OnClickListener onPositiveClick,
                                              DialogInterface.OnClickListener onNegativeClick,
                                              Integer colorPositive, Integer colorNegative) {

        createFourStringDialog(context, title, message,
                positiveBtnStr, negativeBtnStr,
                onPositiveClick, onNegativeClick,
                colorPositive, colorNegative);
    }

    /**
     * Runs inside the show listener of createFourStringDialog. Each color is a color resource id
     * resolved against the caller's context, and a null color leaves that button untouched.
     */
    private static void applyButtonColorsAlt(Integer colorPositive, AlertDialog dialog,
                                             Context context, Integer colorNegative,
                                             DialogInterface dialogInterface) {

        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // Checking each button for null lets a caller color one button and leave the other in the
        // theme color. For example, showDialogResThreeButtons passes null for the negative side.
        if (colorPositive != null) {
            btnPositive.setTextColor(ContextCompat.getColor(context, colorPositive));
        }
        if (colorNegative != null) {
            btnNegative.setTextColor(ContextCompat.getColor(context, colorNegative));
        }
    }

    /**
     * Same logic as applyButtonColorsAlt, used by the untitled dialog from
     * createStringColorDialog.
     */
    private static void applyButtonColors(Integer colorPositive, AlertDialog dialog,
                                             Context context, Integer colorNegative,
                                             DialogInterface dialogInterface) {

        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (colorPositive != null) {
            btnPositive.setTextColor(ContextCompat.getColor(context, colorPositive));
        }
        if (colorNegative != null) {
            btnNegative.setTextColor(ContextCompat.getColor(context, colorNegative));
        }
    }


    /**
     * Same logic again, used by createDualColorDialog.
     */
    private static void applyDualButtonColors(Integer colorPositive, AlertDialog dialog,
                                              Context context, Integer colorNegative,
                                              DialogInterface dialogInterface) {

        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (colorPositive != null) {
            btnPositive.setTextColor(ContextCompat.getColor(context, colorPositive));
        }
        if (colorNegative != null) {
            btnNegative.setTextColor(ContextCompat.getColor(context, colorNegative));
        }
    }

    /**
     * Used by createColoredDialog, whose dialogs only have their positive button recolored.
     */
    private static void applyPositiveColor(Integer colorPositive, AlertDialog dialog,
                                           Context context, DialogInterface dialogInterface) {

        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (colorPositive != null) {
            btnPositive.setTextColor(ContextCompat.getColor(context, colorPositive));
        }
    }

    /**
     * Shows an informational dialog whose title, message and positive label are resource ids. The
     * negative label is R.string.empty with no listener, tapping positive just dismisses, and the
     * positive text uses the colorTabTextSelected color.
     */
    public static void showSimpleDialog(Context context,int title, int message,int positiveBtnRes){
        buildColoredDialogRes(context,title,message,positiveBtnRes,R.string.empty,null,null,R.color.colorTabTextSelected);
    }

    /**
     * Same as showSimpleDialog, but the caller's listener runs when the positive button is tapped.
     */
    public static void showDialogWithListener(Context context,int title, int message,int positiveBtnRes,
                                              DialogInterface.OnClickListener onPositiveClick){
        buildColoredDialogRes(context,title,message,
                positiveBtnRes, R.string.empty,
                onPositiveClick,null,R.color.colorTabTextSelected);
    }

    /**
     * Resolves the title, message and positive label from resources. Only the positive button gets
     * a listener and colorPositive; the negative side gets literal "" text, no listener and no
     * color.
     */
    public static void showDialogResThreeButtons(Context context,
                                                 int title,
                                                 int message,
                                                 int positiveBtnRes,
                                                 DialogInterface.OnClickListener onPositiveClick,
                                                 Integer colorPositive){
        String titleStr = context.getResources().getString(title);
        String messageStr = context.getResources().getString(message);
        String positiveStr = context.getResources().getString(positiveBtnRes);

        // A literal string is passed for the negative label because this path takes ready-made
        // strings rather than resource ids.
        buildFourStringDialog(context, titleStr, messageStr, positiveStr, "",
                onPositiveClick, null,
                colorPositive, null);
    }

    /**
     * Like showSimpleDialog, except the message is runtime text; the title and positive label stay
     * resource ids.
     */
    public static void showTextDialog(Context context,int title, String message,int positiveBtnRes){
        buildColoredDialog(context,title,message,positiveBtnRes,R.string.empty,null,null,R.color.colorTabTextSelected);
    }

    /**
     * Text-message variant in which the caller supplies both the positive listener and the
     * positive button's color.
     */
    public static void showTextDialogWithListener(Context context, int title, String message,
                                                  int positiveBtnRes, DialogInterface.OnClickListener onClick,
                                                  Integer color){
        buildColoredDialog(context,title,message,positiveBtnRes,R.string.empty,onClick,null,color);
    }

    /**
     * The title is runtime text, while the message and positive label come from resources.
     */
    public static void showDialogStringTitle(Context context,
                                             String title,
                                             int message,
                                             int positiveBtnRes,
                                             DialogInterface.OnClickListener onPositiveClick,
                                             Integer colorPositive){

        String titleStr = title;
        String messageStr = context.getResources().getString(message);
        String positiveStr = context.getResources().getString(positiveBtnRes);

        // As in showDialogResThreeButtons, the negative side gets "" text, no listener and no
        // color.
        buildFourStringDialog(context, titleStr, messageStr, positiveStr, "",
                onPositiveClick, null,
                colorPositive, null);
    }

    /**
     * Builds a two-button dialog entirely from resource ids, with each button colorable. The
     * negative button has no listener, so only the positive choice reaches the caller.
     * PermissionUtils uses this for its denied-permission prompt.
     */
    public static void showDialogWithColors(Context context,int title, int message,int positiveBtnRes,
                                            int negativeBtnRes, DialogInterface.OnClickListener onPositiveClick,
                                            Integer colorPositive,Integer colorNegative){
        buildDualColorDialogRes(context,title,message,
                                positiveBtnRes,negativeBtnRes,onPositiveClick,null,
                                colorPositive,colorNegative);
    }


    /**
     * Builds an untitled two-button dialog from resource ids; unlike the titled resource variants,
     * both buttons can carry a listener.
     */
    public static void showColoredDialog(Context context, int message,int positiveBtnRes,
                                         int negativeBtnRes, DialogInterface.OnClickListener onPositiveClick,
                                         DialogInterface.OnClickListener onNegativeClick,
                                         Integer colorPositive,Integer colorNegative){
        buildStringColorDialogRes(context,message,positiveBtnRes,negativeBtnRes,
                                    onPositiveClick,onNegativeClick,
                                    colorPositive,colorNegative);
    }




}
