/*
 * Holds one process-wide object carrying the notes type. init must run before getInstance, which
 * otherwise throws IllegalStateException. Each init call replaces the stored instance with a new
 * one built from the given Builder.
 */
package com.ixlato.lib.notes;

public class DhNotesSingleton {

    private NotesType type;

    private static DhNotesSingleton ourInstance;


    public static DhNotesSingleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }
        return ourInstance;
    }

    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    public NotesType getType() {
        return type;
    }

    private DhNotesSingleton(Builder builder) {
        this.type = builder.type;
    }

    private DhNotesSingleton() {
    }

    public static final class Builder {
        private NotesType type;

        public Builder(NotesType type) {
            this.type = type;
        }

        public DhNotesSingleton build() {
            return new DhNotesSingleton(this);
        }
    }
}
