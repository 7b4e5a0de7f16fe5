/*
 * Empty class with no fields or methods, holding no state.
 */
package com.linkedin.android.tos.endpoint;

public class Accept {
}
