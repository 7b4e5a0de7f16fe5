/*
 * A screen that asks for two confirmation boxes to be ticked before it shows the delete button,
 * then calls the account-deletion API off the main thread and reports the outcome with a toast.
 * The progress dialog is the one piece of shared state: doAccountDelete sets it before the request
 * and clears it after, and onDestroy dismisses it if the screen closes while it is still showing.
 * onCreate binds the views before any listener can fire.
 */
package net.zenvilia.mobile.ui.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import dialog.PopupDialogFragment
import util.UrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.zenvilia.mobile.R
import net.zenvilia.mobile.ui.SlideshareActivity
import api.ApiClient

class DeleteAccountActivity : SlideshareActivity() {
    private lateinit var deleteButton: Button
    private lateinit var box1: CheckBox
    private lateinit var box2: CheckBox

    private var progressDialog: ProgressDialog? = null

    private companion object

    /**
     * No menu entries are offered on this screen.
     */
    override fun getMenuItems(): Array<SlideshareActivity.MenuItem> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_delete)

        deleteButton = findViewById(R.id.delete_account_confirm)

        box1 = findViewById(R.id.delete_confirm_box_1)
        box2 = findViewById(R.id.delete_confirm_box_2)

        box1.setOnCheckedChangeListener { button, checked -> onBox1CheckedChanged(button, checked) }
        box2.setOnCheckedChangeListener { button, checked -> onBox2CheckedChanged(button, checked) }

        findViewById<Button>(R.id.delete_account_cancel).setOnClickListener { onCancelClick(it) }
        deleteButton.setOnClickListener { onDeleteClick(it) }
    }

    /**
     * Called from lifecycleScope, so it starts on the main thread and can show the dialog before
     * moving the blocking request to the IO dispatcher.
     */
    private suspend fun doAccountDelete() {
        progressDialog = UrlUtils.showProgressDialog(this)
        withContext(Dispatchers.IO) {
            val response = ApiClient.getInstance().deleteAccount()
            // Dismissing the dialog and showing popups or toasts must happen on the main thread,
            // so the code switches back here once the response arrives.
            withContext(Dispatchers.Main) {
                progressDialog?.dismiss()
                progressDialog = null
                if (response.success) {
                    val popupFragment = PopupDialogFragment.newInstance(getString(R.string.logout_dialog_title), getString(R.string.logout_dialog_title))
                    popupFragment.show(fragmentManager, "logout_dialog")
                    Toast.makeText(this@DeleteAccountActivity, R.string.delete_account_success, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@DeleteAccountActivity, R.string.delete_account_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun onBox1CheckedChanged(button: CompoundButton, checked: Boolean) = updateDeleteButtonVisibility()
    private fun onBox2CheckedChanged(button: CompoundButton, checked: Boolean) = updateDeleteButtonVisibility()

    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * lifecycleScope cancels the coroutine when the activity is destroyed, so no result is shown
     * on a dead screen.
     */
    private fun onDeleteClick(view: View) {
        lifecycleScope.launch {
            doAccountDelete()
        }
    }

    /**
     * The button is shown only when both boxes are ticked. For example, box1 ticked and box2 not
     * gives GONE. Until the first box changes, the button keeps the visibility set in the layout.
     */
    private fun updateDeleteButtonVisibility() {
        deleteButton.visibility = if (box1.isChecked && box2.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Dismisses a dialog left open by an unfinished request so it does not outlive the activity's
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }

}
