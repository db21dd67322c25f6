/*
 * Mutable holder for one advertised app: its name, package, account and image or icon URL. Setters
 * fill it while an ad feed is parsed, and getters read it back to launch ads and report clicks.
 */
package com.example.adslibrary.Utils;

public class AppInfo {
    private String imageUrl;
    private String packageName;
    private String appName;
    private String accountName;

    public String getAccountName() {
        return accountName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
