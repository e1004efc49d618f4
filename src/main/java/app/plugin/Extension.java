/*
 * An empty marker interface with no methods, which PluginRegistry keeps as its delegate.
 */
package app.plugin;

public interface Extension {
}
