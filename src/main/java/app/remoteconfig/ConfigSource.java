/*
 * Empty interface used as the type of ConfigHolder.source; it declares no methods.
 */
package app.remoteconfig;

public interface ConfigSource {

}
