package net.zenvilia.mobile.providers;

/**
 * Callback for loadIsCategoryFollowed. The result passed in is a Boolean.
 */
public interface SlideshareProviderHelper$OnLoadListener
{
  void onLoaded(Object result);
}
