/*
 * Feed view states that updateViewState maps to list and empty-view visibility.
 */
package net.zenvilia.mobile.ui.main;

enum NewsfeedFragment$State {
    LOADING,
    LOADED,
    EMPTY
}
