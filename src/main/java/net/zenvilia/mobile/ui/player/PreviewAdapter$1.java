/*
 * Declares no fields or methods.
 */
package net.zenvilia.mobile.ui.player;

class PreviewAdapter$1 {}
