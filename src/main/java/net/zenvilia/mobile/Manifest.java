/*
 * Declares an empty final class with no fields or methods.
 */
package net.zenvilia.mobile;

public final class Manifest {
}
