/*
 * Holds the preference file name and keys shared by lead views.
 */
package com.vellefen.brand.lead;

public class BaseLead
{
    public  String CACHE_SHOW_KEY   = "cache_show_key";

    public interface KEYS
    {
        public static final String CAMERA = "camera";
    }
}
