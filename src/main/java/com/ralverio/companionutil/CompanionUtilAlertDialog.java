/*
 * Shows a plain dialog without a title bar, using the library's layout, with a message line and
 * one button whose text and click handler the caller sets.
 */
package com.ralverio.companionutil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message with one button
 */
public class CompanionUtilAlertDialog extends Dialog {

    public CompanionUtilAlertDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, because a window refuses
        // feature requests once its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_ralverio_companionutil_layout_alert_dialog);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.com_ralverio_companionutil_id_alert_text)).setText(message);
    }

    /**
     * The listener alone decides what the click does, including whether the dialog is dismissed.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.com_ralverio_companionutil_id_alert_positive_button);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
