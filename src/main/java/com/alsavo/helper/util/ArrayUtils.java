/*
 * Removes one element, by reflection, from an array of any component type, primitives included,
 * and returns a new array one element shorter.
 */
package com.alsavo.helper.util;

import java.lang.reflect.Array;

public final class ArrayUtils {

    public static Object remove(Object array, int position) {
        int length = Array.getLength(array);
        if (position < 0 || position > length - 1) {
            throw new IndexOutOfBoundsException();
        }
        // Copies the part before position, then the part after it shifted down by one: removing
        // index 1 of [a, b, c, d] gives [a, c, d].
        Object copy = Array.newInstance(array.getClass().getComponentType(), length - 1);
        System.arraycopy(array, 0, copy, 0, position);
        if (position < length - 1) {
            System.arraycopy(array, position + 1, copy, position, length - position - 1);
        }
        return copy;
    }
}
