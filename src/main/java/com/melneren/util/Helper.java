/*
 * Static helpers for the screens: logging an analytics event with one or two string parameters,
 * checking whether a package is installed, checking connectivity, showing a two-button alert, and
 * enqueuing a download into the public Downloads folder. The methods share no state of their own.
 * Both logging methods read MainActivity.mFirebaseAnalytics on each call, so it must be set before
 * the first event is logged.
 */
package com.melneren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.melneren.finance.MainActivity;

public class Helper {

    /**
     * Logs the event with one parameter: value under paramName.
     */
    public static void logEventsFirebaseAnalytics(String event, String value, String paramName) {
        // Each event gets a fresh Bundle, so no parameters carry over between calls.
        Bundle bundle = new Bundle();
        bundle.putString(paramName, value);
        MainActivity.mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Logs the event with two parameters, each value under the name that follows it.
     */
    public static void logEventsFirebaseAnalytics(String event, String value, String paramName,
                                                  String value2, String paramName2) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, value);
        // If paramName2 equals paramName, this second put replaces the first value.
        bundle.putString(paramName2, value2);
        MainActivity.mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // The lookup is used only for its exception. The GET_ACTIVITIES flag affects only the
            // returned info, which is discarded.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the null check makes an offline device report
        // false instead of throwing.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The positive button runs the listener; the negative one only closes the alert.
     */
    public static void showAlert(Activity activity, String message, String positive, String negative,
                                 DialogInterface.OnClickListener listener) {
        // The dialog is not kept, so only its buttons or cancellation can close it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, null)
                .show();
    }

    /**
     * Saves the file from url as fileName in the public Downloads folder.
     */
    public static void downloadFile(Context context, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // fileName is both the notification title and the saved file's name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id returned by enqueue is dropped, so callers cannot query or cancel the
        // download later.
        manager.enqueue(request);
    }
}
