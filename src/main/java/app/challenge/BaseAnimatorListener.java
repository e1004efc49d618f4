/*
 * Declares an empty AnimatorListenerAdapter subclass, so every animator callback keeps its no-op
 * default.
 */
package app.challenge;

import android.animation.AnimatorListenerAdapter;

public class BaseAnimatorListener extends AnimatorListenerAdapter {

}
