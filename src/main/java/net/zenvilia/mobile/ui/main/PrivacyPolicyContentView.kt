/*
 * A full-screen view that shows privacy-policy text, picks the accept-button label and body text
 * by policy type, and forwards its three taps to the Callback the host passes in. The view holds
 * no state of its own, so each tap goes straight to the callback.
 */
package net.zenvilia.mobile.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import privacy.PrivacyPolicyType
import databinding.PrivacyPolicyContentBinding
import net.zenvilia.mobile.R

class PrivacyPolicyContentView(context: Context, val type: PrivacyPolicyType, val callback: Callback) : FrameLayout(context) {

    /**
     * Host-side handlers, one for each button or link in the inflated layout.
     */
    interface Callback {
        fun onAccept()
        fun onOpenPrivacyPolicy()
        fun onCancel()
    }

    init {
        // Makes the view fill its parent whatever container it is added to.
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val binding = PrivacyPolicyContentBinding.inflate(LayoutInflater.from(context), this, true)
        // Any other policy type keeps the label and body text defined in the layout.
        when (type) {
            PrivacyPolicyType.IMPLICIT -> {
                binding.act0.text = context.getString(R.string.privacy_policy_notification_cta_accept_implicit)
                binding.bodyText.text = context.getString(R.string.privacy_policy_notification_body_implicit)
            }
            PrivacyPolicyType.EXPLICIT -> {
                binding.act0.text = context.getString(R.string.privacy_policy_notification_cta_accept_explicit)
                binding.bodyText.text = context.getString(R.string.privacy_policy_notification_body_explicit)
            }
            else -> Unit
        }
        // act1 is the cancel button and act0 the accept button, so the listeners map act1 to
        // onCancel and act0 to onAccept.
        binding.act1.setOnClickListener { onCancelClick(it) }
        binding.privacyPolicyLink.setOnClickListener { onPrivacyLinkClick(it) }
        binding.act0.setOnClickListener { onAcceptClick(it) }
    }

    private fun onCancelClick(view: View) {
        callback.onCancel()
    }

    private fun onPrivacyLinkClick(view: View) {
        callback.onOpenPrivacyPolicy()
    }

    private fun onAcceptClick(view: View) {
        callback.onAccept()
    }

}
