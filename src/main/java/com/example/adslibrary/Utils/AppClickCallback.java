/*
 * Callback that passes a tapped app's package, name and account as untyped values.
 */
package com.example.adslibrary.Utils;

public interface AppClickCallback {
    void onAppClick(Object packageName, Object appName, Object accountName);
}
