/*
 * Fixed build constants: package name, debug flag off, release build type.
 */
package com.fennotro.iaplibrary;

public final class IapConstants {
    public static final String PACKAGE_NAME = "com.fennotro.iaplibrary";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
