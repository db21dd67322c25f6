package com.example.adslibrary.Utils;

public class ApiUrls {
    /**
     * The derived URLs copy BASE_URL at class load; later changes to it don't reach them. The system
     * property adslibrary.base_url, when set, replaces the server's address (e.g. a local stand-in).
     */
    public static String BASE_URL = System.getProperty("adslibrary.base_url", "https://ads-api.example/ads/");

    public static String ADS_URL = BASE_URL + "ads.php";
    public static String INTERSTITIAL_ADS_URL = BASE_URL + "Interstitialads.php";
    public static String COUNT_URL = BASE_URL + "count.php";
}
