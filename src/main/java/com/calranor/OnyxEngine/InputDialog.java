/*
 * Wraps a platform AlertDialog around one EditText so callers can prompt for a single piece of
 * text. init must run first, because it builds both the dialog and the text box that every other
 * method uses. The mode setters then reshape the same text box's input type, line count and
 * filters, and getText reads the entered value, typically from the dismiss listener passed to
 * init. The positive button's handler does nothing, so pressing it only dismisses the dialog and
 * hands control to that listener.
 */
package com.calranor.OnyxEngine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

public class InputDialog
{
    /**
     * Both fields are created only in init; calling show, hide, setTitle or a mode setter earlier
     * throws a NullPointerException.
     */
    private AlertDialog         m_dialog;
    private EditText            m_editText;

    public void init(Context context, DialogInterface.OnDismissListener listener) {
        m_editText = new EditText(context);
        m_editText.setEllipsize(TextUtils.TruncateAt.END);
        // This input type carries only the no-suggestions flag and no text class; a mode setter
        // later replaces it with a full TYPE_CLASS_TEXT combination.
        m_editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(m_editText);
        builder.setTitle("#Title");
        builder.setMessage("");

        builder.setPositiveButton("Okay do it!", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              // Intentionally left blank.
          }
        });

        m_dialog = builder.create();

        // The listener fires on every dismissal, including the one caused by the positive button,
        // so it is where the caller learns the text is final.
        m_dialog.setOnDismissListener(listener);
    }

    public void show() {
        m_dialog.show();

        // Make the text box editable by touch and give it the focus
        m_editText.setFocusableInTouchMode(true);
        m_editText.requestFocus();
    }

    public void hide() {
        // hide only takes the window off screen and does not fire the dismiss listener, so the
        // dialog can be shown again later with show.
        m_dialog.hide();
    }

    public String getText() {
        return m_editText.getText().toString();
    }

    public void setTitle(String title) {
        m_dialog.setTitle(title);
    }

    public void setText(String text) {
        m_editText.setText(text);
    }

    public void setDefaultMode() {
        setDefaultMode(1);        
    }

    public void setDefaultMode(int lineCount) {
        // For example, lineCount 3 turns single-line off and fixes the box at exactly three rows;
        // 1, 0 or a negative count all take the single-line branch.
        boolean bMultiline = (lineCount > 1);
        m_editText.setSingleLine(!bMultiline);
        if (bMultiline) {
            m_editText.setMinLines(lineCount);
            m_editText.setMaxLines(lineCount);
            m_editText.setLines(lineCount);
            m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Multi-line input is limited to 42 characters
            m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(42)});
        }
        else {
            m_editText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // An empty filter array removes the 42-character limit that an earlier multi-line call
            // may have left on this reused EditText.
            m_editText.setFilters(new InputFilter[] {   });
        }
    }    

    public void setEmailMode() {
        // The email and password modes leave the input filters as they were, so any limit set by
        // an earlier setDefaultMode call still applies.
        m_editText.setSingleLine();
        m_editText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public void setPasswordMode() {
        m_editText.setSingleLine();
        // The transformation only masks what is drawn; getText still returns the characters as
        // typed.
        m_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        m_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setButton(String imeText) {
        // The keyboard's action key and the positive button get the same label; KEYCODE_ENTER is
        // passed as the action id the keyboard reports, and the replacement button again only
        // dismisses the dialog.
        m_editText.setImeActionLabel(imeText, KeyEvent.KEYCODE_ENTER);
        m_dialog.setButton(DialogInterface.BUTTON_POSITIVE, imeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Intentionally left blank.
            }
        });
    }
}
