package app.common.core.ui.activity;

/**
 * Held by each BaseActivity; its work (orientation per screen size) runs inline in
 * BaseActivity.onCreate.
 */
public class ThemeActivityDelegate {
}
