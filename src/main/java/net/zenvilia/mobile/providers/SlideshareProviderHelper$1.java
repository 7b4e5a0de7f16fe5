/*
 * Looks up on a background thread whether a category is followed, by querying the
 * followed-categories provider for rows with its category_id, then passes the Boolean to the
 * listener on the main thread in onPostExecute.
 */
package net.zenvilia.mobile.providers;

import android.database.Cursor;
import android.os.AsyncTask;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Category;

final class SlideshareProviderHelper$1 extends AsyncTask<Void, Void, Boolean> {
  final Category category;
  final SlideshareProviderHelper$OnLoadListener listener;

  SlideshareProviderHelper$1(Category category, SlideshareProviderHelper$OnLoadListener listener) {
    this.category = category;
    this.listener = listener;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return queryIsFollowed(params);
  }

  @Override
  protected void onPostExecute(Boolean isFollowed) {
    notifyListener(isFollowed);
  }

  protected Boolean queryIsFollowed(Void... params) {
    Cursor cursor = App.getInstance().getContentResolver().query(SlideshareProvider.followingCategoriesUri, null, String.format("%s = ?", "category_id"), new String[] { String.valueOf(this.category.id) }, null);
    try {
      // Any matching row counts as followed, and the finally block closes the cursor on the early
      // return too.
      if (cursor.getCount() > 0) {
        return true;
      }
    } finally {
      cursor.close();
    }
    return false;
  }

  protected void notifyListener(Boolean isFollowed) {
    this.listener.onLoaded(isFollowed);
  }
}
