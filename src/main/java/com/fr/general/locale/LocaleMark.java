/*
 * Supplies one value of type T.
 */
package com.fr.general.locale;

public interface LocaleMark<T> {

    T getValue();
}
