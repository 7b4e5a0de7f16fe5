package com.linkedin.android.tos;

import android.support.annotation.NonNull;

/**
 * HostInterface. Use to specify the backend server to use.
 */
public interface HostInterface {

    /**
     * Get back the host type.
     *
     * @return {@link Host}
     */
    @NonNull
    public Host getHost();
}
