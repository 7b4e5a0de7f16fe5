package com.linkedin.android.tos;

/**
 * Backend the terms of service are checked against.
 */
public enum Host {
    HOST_PROD, HOST_EI
}
