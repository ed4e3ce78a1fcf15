/*
 * Holds the string name of a custom permission as a compile-time constant.
 */
package com.vellefen.brand;

public final class Manifest {

    public static final class permission {
        public static final String GetuiService = "getui.permission.GetuiService";
    }
}
