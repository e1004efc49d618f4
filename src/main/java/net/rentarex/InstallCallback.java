/*
 * Reports an install result: onFail carries an int, and onSuccess carries a string.
 */
package net.rentarex;

public interface InstallCallback {
    void onFail(int i);

    void onSuccess(String str);
}
