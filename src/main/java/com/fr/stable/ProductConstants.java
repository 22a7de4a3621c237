/*
 * Holds one product-wide constant string for other code to read.
 */
package com.fr.stable;

public class ProductConstants {

    public static final String HELP_URL = "https://help.example.com/";
}
