/*
 * Draws four tabs, each a view holding a label and an indicator, and tracks the chosen one in
 * selectedSection so at most one is styled as selected. A tap on a tab stores its section,
 * restyles all four through updateSelection, then notifies the optional listener. setSelectedTab
 * changes the selection from code without notifying anyone. The saved tab and its optional hint
 * are shown or hidden together.
 */
package net.zenvilia.mobile.ui.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenvilia.mobile.R;

public class ProfileNavWidget extends LinearLayout {
    private View savedTab;
    private TextView savedLabel;
    private View savedIndicator;

    private View uploadsTab;
    private TextView uploadsLabel;
    private View uploadsIndicator;
    
    private View likesTab;
    private TextView likesLabel;
    private View likesIndicator;
    
    private View clipboardsTab;
    private TextView clipboardsLabel;
    private View clipboardsIndicator;

    /**
     * Optional in the layout: findViewById may return null, so each use is guarded.
     */
    @Nullable
    private View savedHint;

    @Nullable
    OnSectionSelectedListener listener;

    /**
     * Null until a tab is tapped or setSelectedTab runs; in that state updateSelection marks no
     * tab as selected.
     */
    ProfileFragment$Section selectedSection;

    public ProfileNavWidget(Context context) {
        this(context, null);
    }

    public ProfileNavWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileNavWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final View root = inflate(context, R.layout.widget_profile_nav, this);
        
        savedTab = root.findViewById(R.id.saved);
        savedLabel = (TextView) savedTab.findViewById(R.id.saved_label);
        savedIndicator = savedTab.findViewById(R.id.saved_indicator);
        // The listener is called after updateSelection, so the new styling is already in place
        // when it runs. The selected tab is made non-clickable, so tapping it again fires nothing.
        savedTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSection = ProfileFragment$Section.SAVED;
                updateSelection();
                if (listener != null)
                    listener.onSectionSelected(ProfileFragment$Section.SAVED);
            }
        });

        uploadsTab = root.findViewById(R.id.uploads);
        uploadsLabel = (TextView) uploadsTab.findViewById(R.id.uploads_label);
        uploadsIndicator = uploadsTab.findViewById(R.id.uploads_indicator);
        uploadsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSection = ProfileFragment$Section.UPLOADS;
                updateSelection();
                if (listener != null)
                    listener.onSectionSelected(ProfileFragment$Section.UPLOADS);
            }
        });
        
        likesTab = root.findViewById(R.id.likes);
        likesLabel = (TextView) likesTab.findViewById(R.id.likes_label);
        likesIndicator = likesTab.findViewById(R.id.likes_indicator);
        likesTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSection = ProfileFragment$Section.LIKES;
                updateSelection();
                if (listener != null)
                    listener.onSectionSelected(ProfileFragment$Section.LIKES);
            }
        });
        
        clipboardsTab = root.findViewById(R.id.clipboards);
        clipboardsLabel = (TextView) clipboardsTab.findViewById(R.id.clipboards_label);
        clipboardsIndicator = clipboardsTab.findViewById(R.id.clipboards_indicator);
        clipboardsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSection = ProfileFragment$Section.CLIPBOARDS;
                updateSelection();
                if (listener != null)
                    listener.onSectionSelected(ProfileFragment$Section.CLIPBOARDS);
            }
        });

        // Looked up on the root rather than inside savedTab, so the hint need not be a child of
        // the tab.
        savedHint = root.findViewById(R.id.hint_saved);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden saved tab also gives up its space.
     */
    public void setSavedTabVisible(boolean visible) {
        savedTab.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (savedHint != null)
            savedHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnSectionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the restyle when the section is unchanged. No listener is called, so selection set
     * from code does not come back through onSectionSelected.
     */
    public void setSelectedTab(@NonNull ProfileFragment$Section section) {
        if (section != selectedSection) {
            selectedSection = section;
            updateSelection();
        }
    }

    /**
     * Applies one pattern per tab: selected state, clickability off only for the current tab,
     * indicator VISIBLE or INVISIBLE so every tab keeps its size, and a bold or normal label. E.g.
     * with LIKES selected, likesTab is unclickable with a visible indicator and a bold label, and
     * the other three are clickable with hidden indicators and normal labels.
     */
    final void updateSelection() {
        boolean isSaved = selectedSection == ProfileFragment$Section.SAVED;
        savedTab.setSelected(isSaved);
        savedTab.setClickable(!isSaved);
        savedIndicator.setVisibility(isSaved ? View.VISIBLE : View.INVISIBLE);
        savedLabel.setTypeface(Typeface.DEFAULT, isSaved ? Typeface.BOLD : Typeface.NORMAL);

        boolean isUploads = selectedSection == ProfileFragment$Section.UPLOADS;
        uploadsTab.setSelected(isUploads);
        uploadsTab.setClickable(!isUploads);
        uploadsIndicator.setVisibility(isUploads ? View.VISIBLE : View.INVISIBLE);
        uploadsLabel.setTypeface(Typeface.DEFAULT, isUploads ? Typeface.BOLD : Typeface.NORMAL);

        boolean isLikes = selectedSection == ProfileFragment$Section.LIKES;
        likesTab.setSelected(isLikes);
        likesTab.setClickable(!isLikes);
        likesIndicator.setVisibility(isLikes ? View.VISIBLE : View.INVISIBLE);
        likesLabel.setTypeface(Typeface.DEFAULT, isLikes ? Typeface.BOLD : Typeface.NORMAL);

        boolean isClipboards = selectedSection == ProfileFragment$Section.CLIPBOARDS;
        clipboardsTab.setSelected(isClipboards);
        clipboardsTab.setClickable(!isClipboards);
        clipboardsIndicator.setVisibility(isClipboards ? View.VISIBLE : View.INVISIBLE);
        clipboardsLabel.setTypeface(Typeface.DEFAULT, isClipboards ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * Receives only changes made by tapping a tab, after the tab styling has been updated.
     */
    public interface OnSectionSelectedListener {
        void onSectionSelected(ProfileFragment$Section section);
    }
}
