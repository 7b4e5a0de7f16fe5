/*
 * Refreshes the stored vanity name and reports it. runTask() asks SharedPrefUtils to fetch the
 * name, then reads it back from SharedPrefUtils into a field that buildSuccessEvent() wraps in a
 * Success event.
 */
package net.zenvilia.mobile.tasks;

import android.support.annotation.Nullable;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class UpdateVanityNameTask extends Task {

    @Override
    protected String getName() {
        return "update_vanity_name";
    }

    @Nullable
    @Override
    protected SuccessEvent buildSuccessEvent() {
        // vanityName is null until runTask() has run.
        return new UpdateVanityNameTask$Success(vanityName);
    }

    private String vanityName;

    @Override
    protected void runTask() {
        SharedPrefUtils.fetchVanityName();
        vanityName = SharedPrefUtils.getVanityName();
    }
}
