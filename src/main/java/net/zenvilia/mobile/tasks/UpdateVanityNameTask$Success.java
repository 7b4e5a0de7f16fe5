/*
 * Immutable success event: its public final field is set once in the constructor and may hold
 * null.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

/**
 * Carries the name read by UpdateVanityNameTask.runTask(), unchanged.
 */
public class UpdateVanityNameTask$Success extends SuccessEvent {
        public final String vanityName;

        public UpdateVanityNameTask$Success(String vanityName) {
            this.vanityName = vanityName;
        }
    }
