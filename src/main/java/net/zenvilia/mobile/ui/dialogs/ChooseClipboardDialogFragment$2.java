/*
 * Loader callbacks for the choose dialog: AppUserClipboardsSyncFactory builds the loader, and each
 * result map's values become the adapter's list. When sync was requested, a delivered map also
 * stamps the clipboards update time and goes to InsertClipboardsInDB through Loom.execute.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.nbarraille.loom.Loom;

import java.util.ArrayList;
import java.util.Map;

import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.loaders.AppUserClipboardsSyncFactory;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.tasks.InsertClipboardsInDB;
import net.zenvilia.mobile.utils.SharedPrefUtils;

class ChooseClipboardDialogFragment$2 implements LoaderManager.LoaderCallbacks {
  final ChooseClipboardDialogFragment fragment;

  ChooseClipboardDialogFragment$2(ChooseClipboardDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLoadFinished(Loader loader, Object obj)
  {
    populateClipboards(loader, (Map)obj);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args)
  {
    return AppUserClipboardsSyncFactory.createLoader(fragment.playerActivity, args);
  }

  public void populateClipboards(Loader loader, Map map)
  {
    String key = SyncService$SyncType.CLIPBOARDS.getLastUpdateKey();
    // Spinner rule: hidden when sync was requested, shown when the stored update time is 0, and
    // hidden otherwise.
    if(fragment.syncClipboardData) {
      fragment.progressBar.setVisibility(View.GONE);
    } else if (SharedPrefUtils.getUpdateTime(key) == Constants.TIMESTAMP_NEVER_SYNCED) {
      fragment.progressBar.setVisibility(View.VISIBLE);
    } else {
      fragment.progressBar.setVisibility(View.GONE);
    }

    if (map != null) {
      // Copies the map's values into a new list in the map's iteration order.
      ArrayList clipBoards = new ArrayList(map.values());
      fragment.adapter.setClipboards(clipBoards);
      if (fragment.syncClipboardData) {
        // Stamping the time here is what makes later non-sync loads take the hidden-spinner
        // branch.
        SharedPrefUtils.recordUpdateTime(key);
        InsertClipboardsInDB insertTask = new InsertClipboardsInDB(map);
        Loom.execute(insertTask);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader)
  {
    // Drops the adapter's reference to the loader's data when the loader resets.
    fragment.adapter.setClipboards(null);
  }
}
