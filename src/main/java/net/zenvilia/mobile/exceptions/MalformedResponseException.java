/*
 * ApiException subtype with no members of its own; callers tell it apart only by its type.
 */
package net.zenvilia.mobile.exceptions;

public class MalformedResponseException extends ApiException {

}
