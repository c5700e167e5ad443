/*
 * Holds process-wide mutable String values as public static fields that any class can read or
 * reassign without an instance; every field starts as an empty string except the two URL fields.
 */
package com.dalrafen.app.utils;

public class Common_Strings {

    public static String accessToken= "";

    public static String chance_type= "";
    public static String damage_type= "";
    public static String alert= "";
    public static String alarm= "";
    public static String my_alert= "";
    public static String whitelist_name="";

    public static String prev_card_id= "";
    public static String next_card_id= "";
    public static String card_id= "";
    public static String prev_code= "";
    public static String next_code= "";
    public static String advisory_code= "";
    public static String advisory_id= "";



    public static String notif_token= "";
    public static String notif_delay= "";
    public static String notif_checked= "";

    public static String client_url= "http://backend.example/";
    /**
     * Takes client_url's value once, at class initialization, so later reassigning client_url
     * leaves this field holding the old URL.
     */
    public static String webbaseUrl= client_url;
}
