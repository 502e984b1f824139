package com.melneren.util;

/**
 * Bundle keys that the screens pass to each other.
 */
public class Constant {
    public static final String WEBURL = "weburl";
    public static final String SCREENHEARDER = "screenheader";
    public static final String CUSTOMERPORTALWEBURL = "customerportalweburl";
}
