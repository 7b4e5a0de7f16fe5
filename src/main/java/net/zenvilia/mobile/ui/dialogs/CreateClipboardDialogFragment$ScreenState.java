/*
 * Limits screenState to 0 (spinner) and 1 (form) for lint checks.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.support.annotation.IntDef;

@IntDef(value={0, 1})
public @interface CreateClipboardDialogFragment$ScreenState {
}
