/*
 * A platform DialogFragment whose title and message live in its argument Bundle; onCreateDialog
 * reads them back from there, so the text survives the fragment being recreated. OK calls
 * Util.logout(true) and then Util.restartApp, in that order; Cancel has no listener and only
 * closes the dialog.
 */
package net.zenvilia.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.zenvilia.mobile.Util;

/**
 * Asks the user to confirm logging out. Confirming logs out and restarts the app at its launch
 * screen.
 */
public class LogoutDialogFragment extends DialogFragment {

    /**
     * Use this rather than the constructor: the system recreates the fragment through its
     * no-argument constructor and restores only these arguments.
     */
    public static LogoutDialogFragment newInstance(String title, String message) {
        LogoutDialogFragment fragment = new LogoutDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Util.logout(true);
                        Util.restartApp();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
