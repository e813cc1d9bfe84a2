/*
 * Unchecked error raised when a pending comment belongs to another page.
 */
package org.obvano.confluence.modcomments;

public class ModeratedCommentsRuntimeException extends RuntimeException {

    public ModeratedCommentsRuntimeException(String message) {
        super(message);
    }

}
