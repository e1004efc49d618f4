/*
 * Offers a linear search over an array that compares with Objects.equals, so a null element
 * matches a null value; a null array gives false.
 */
package app.files;

import java.util.Objects;

public class ArrayUtils {

    public static Object[] sharedObjects = new Object[73];

    public static <T> boolean contains(final T[] array, final T v) {

        if (array != null) {

            for (int i = 0; i < array.length; i++) {
                if (Objects.equals(array[i], v)) {
                    return i != -1;
                }
            }

        }

        return false;
    }

}
