/*
 * A single shared instance keeps the message, the button texts and the listener that the chained
 * setters store, and create builds and shows a dialog from whatever they hold at that moment.
 * Texts left null or empty fall back to string resources. Every click handler calls the listener
 * at tap time, so it must be set before the user can tap. The settings outlive each dialog and
 * carry over to the next create call.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.R;

/**
 * The consent dialog of the first start: a message, links to the user agreement and the privacy
 * policy, and agree/decline buttons. It cannot be cancelled; every choice goes to the listener.
 */
public class PrivateDialog {
    public interface OnTipItemClickListener {
        void userClick();
        void termsClick();
        void sureClick();
        void cancelClick();
    }

    /**
     * Built eagerly and never replaced, so a text set for one dialog stays for every later one
     * until it is set again.
     */
    private static final PrivateDialog instance = new PrivateDialog();
    private String strMessage, strSure, strCancel;
    private OnTipItemClickListener tipListener;

    public static PrivateDialog getInstance() {
        return instance;
    }

    public PrivateDialog message(String text) {
        strMessage = text;
        return this;
    }

    public PrivateDialog sure(String text) {
        strSure = text;
        return this;
    }

    public PrivateDialog cancel(String text) {
        strCancel = text;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        tipListener = listener;
        return this;
    }

    public AlertDialog create(Activity activity) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Raw pixels, not dp, so the spacing looks smaller on denser screens.
        ll.setPadding(40, 30, 40, 10);
        TextView tvMessage = new TextView(activity);
        tvMessage.setText(orDefault(activity, strMessage, R.string.str_private_dialog_message));
        ll.addView(tvMessage);
        TextView tvUser = linkView(activity, R.string.str_user_agreement);
        // The lambda reads the field when tapped, not when create ran, so replacing the listener
        // later also redirects this dialog's clicks.
        tvUser.setOnClickListener(v -> tipListener.userClick());
        ll.addView(tvUser);
        TextView tvTerms = linkView(activity, R.string.str_privacy_policy);
        tvTerms.setOnClickListener(v -> tipListener.termsClick());
        ll.addView(tvTerms);

        // Back and outside touches cannot close it, so the only ways out are the two buttons,
        // which close the dialog and then report to the listener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(ll)
                .setCancelable(false)
                .setPositiveButton(orDefault(activity, strSure, R.string.str_agree), (d, which) -> tipListener.sureClick())
                .setNegativeButton(orDefault(activity, strCancel, R.string.str_disagree), (d, which) -> tipListener.cancelClick())
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is already on screen when the caller gets it.
        dialog.show();
        return dialog;
    }

    private static String orDefault(Activity activity, String text, int resId) {
        // For example, message("") shows the str_private_dialog_message resource text, not an
        // empty line.
        return text == null || text.isEmpty() ? activity.getString(resId) : text;
    }

    private static TextView linkView(Activity activity, int resId) {
        TextView tv = new TextView(activity);
        tv.setText(resId);
        tv.setTextColor(0xff0000ee);
        // The flags are ORed in, so any flags the view already had are kept.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setPadding(0, 20, 0, 0);
        return tv;
    }
}
