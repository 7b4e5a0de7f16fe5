/*
 * Passes a tap on the submit button to the fragment's submitLogin, the same path the password
 * field's done action uses.
 */
package net.zenvilia.mobile.ui.login;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final SlideshareSigninFragment fragment;

    SubmitClickListener(SlideshareSigninFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitLogin();
    }
}
