/*
 * Identifies an app by package name; as a Glide Key it also serves as the cache key.
 */
package app.main.glide;

import com.bumptech.glide.load.Key;

public interface AppIconModel extends Key {

    String getPackageName();

}
