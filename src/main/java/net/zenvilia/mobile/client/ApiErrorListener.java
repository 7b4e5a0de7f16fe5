/*
 * Abstract callback; subclasses implement onApiError to handle a reported ApiException.
 */
package net.zenvilia.mobile.client;

import net.zenvilia.mobile.exceptions.ApiException;

public abstract class ApiErrorListener {
    public abstract void onApiError(ApiException apiException);
}
