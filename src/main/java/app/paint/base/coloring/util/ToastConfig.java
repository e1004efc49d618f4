/*
 * An immutable value that a Builder puts together. The Builder's public fields start as a null
 * message and NO_GRAVITY, so calling build() on an untouched builder gives exactly those.
 */
package app.paint.base.coloring.util;

import android.view.Gravity;

import androidx.annotation.Nullable;

/**
 * What a toast shows and where: the message and its gravity on screen (NO_GRAVITY keeps the
 * system position).
 */
public final class ToastConfig {

    @Nullable
    public final String message;
    public final int gravity;

    public ToastConfig(@Nullable String message, int gravity) {
        this.message = message;
        this.gravity = gravity;
    }

    public static class Builder {
        public String message;
        public int gravity = Gravity.NO_GRAVITY;

        /**
         * Each call makes a new ToastConfig from the current field values, so changing a field
         * afterwards does not change configs already built.
         */
        public ToastConfig build() {
            return new ToastConfig(message, gravity);
        }
    }
}
