/*
 * Opens the forgot-password screen from the sign-in form. It first hides the soft keyboard, using
 * the window token of the fragment's password field. It then replaces the activity's content view
 * with a new SlideshareForgotPasswordFragment.
 */
package net.zenvilia.mobile.ui.login;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ForgotPasswordClickListener implements View.OnClickListener {

    final SlideshareSigninFragment fragment;

    ForgotPasswordClickListener(SlideshareSigninFragment slideshareSigninFragment) {
        this.fragment = slideshareSigninFragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding the keyboard before switching screens keeps it from staying open over the new
        // fragment.
        inputMethodManager.hideSoftInputFromWindow(fragment.passwordField.getWindowToken(), 0);

        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The back stack entry named "main" lets the back key undo the replacement and return to
        // the sign-in form.
        transaction.replace(android.R.id.content, new SlideshareForgotPasswordFragment())
                .addToBackStack("main");
        transaction.commit();
    }
}
