/*
 * Builds a dialog in code: a vertical layout holding a message text and a horizontal bar of
 * equal-width buttons. The dialog cannot be cancelled and has no title. The setters return the
 * dialog so calls can be chained before show(). Every button goes through addButton, which
 * dismisses the dialog before running the caller's listener. Each setter call adds a button, so
 * calling setListener twice gives two OK buttons.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 权限提示框: a message and one or two buttons, built in code. Each button closes the dialog first.
 */
public class PermissionDialog extends Dialog {
    private final TextView messageView;
    private final LinearLayout buttonBar;

    public interface PermissionDialogListener {
        void onSettingsClick();

        void onExitClick();
    }

    public PermissionDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must run before content is added, and setContentView comes last
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it; a button is the only way out.
        setCancelable(false);
        // 16 dp turned into pixels: at density 2.0 the padding is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(activity);
        layout.addView(messageView);
        buttonBar = new LinearLayout(activity);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonBar);
        setContentView(layout);
    }

    public PermissionDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * One button, labelled OK, that runs the listener.
     */
    public PermissionDialog setListener(View.OnClickListener listener) {
        // android.R.string.ok is the platform's localized OK label.
        return setButton(getContext().getString(android.R.string.ok), listener);
    }

    public PermissionDialog setButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    /**
     * Exit is added first, so it comes before settings in the bar.
     */
    public PermissionDialog setButtons(String exitText, String settingsText, final PermissionDialogListener listener) {
        addButton(exitText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitClick();
            }
        });
        addButton(settingsText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingsClick();
            }
        });
        return this;
    }

    /**
     * Wraps the listener so the dialog is dismissed before the caller's code runs.
     */
    private void addButton(String text, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        // Width 0 with weight 1 splits the bar evenly: with two buttons, each takes half.
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
