package net.zenvilia.mobile.ui.profile;

/**
 * Saved in instance state and passed in arguments as a Serializable, so renaming a constant
 * breaks restoring a section saved under the old name.
 */
public enum ProfileFragment$Section {
    SAVED, UPLOADS, LIKES, CLIPBOARDS
}
