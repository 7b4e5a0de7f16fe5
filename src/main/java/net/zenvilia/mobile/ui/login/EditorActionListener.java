/*
 * Forwards the password field's keyboard "done" action, or an action whose id is IME_NULL, to the
 * fragment's submitLogin, so the login can start from the keyboard.
 */
package net.zenvilia.mobile.ui.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {

    final SlideshareSigninFragment fragment;

    EditorActionListener(SlideshareSigninFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL) {
            fragment.submitLogin();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the submit.
        return false;
    }
}
