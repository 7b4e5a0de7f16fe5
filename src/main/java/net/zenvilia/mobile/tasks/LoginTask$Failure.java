/*
 * Failure event for LoginTask; onFailure() fills in the exception that ended the login attempt.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.FailureEvent;

public class LoginTask$Failure extends FailureEvent {
        public Exception exception = null;

        public void setException(Exception exception) {
            this.exception = exception;
        }
    }
