package com.smart.datalibrary.data.http;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the context that the HTTP helpers tag their requests with.
 */
public class InitSDK {
    /**
     * Static, so a new InitSDK replaces the context and application for every user of this class.
     */
    public static Context context;
    public static Application application;

    public InitSDK(Context con, Application app) {
        context = con;
        application = app;
    }
}
