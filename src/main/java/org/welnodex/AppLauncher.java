/*
 * Static helpers that query the package manager and start outside activities: a store details page
 * or store search for an offer, and a chooser for an email to a given address. openOffer picks the
 * store page from the offer's install type and returns whether an activity was started. PromoteApp
 * uses that result to decide whether to record a click and start tracking. The store helpers cast
 * the context to Activity so they can start for a result, so callers must pass an Activity.
 */
package org.welnodex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Handle logic for opening offers on the device
 */
class AppLauncher {

    /**
     * Returns true when the package manager knows the name and false on NameNotFoundException;
     * flags 0 asks for no extra data.
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        boolean found;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Works like isPackageInstalled but returns the PackageInfo, with meta-data requested through
     * GET_META_DATA, or null when the package is not found.
     */
    static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * An install type other than REGULAR or KEYWORD, null included, starts nothing and returns
     * false.
     */
    static boolean openOffer(Context context, PromoteApp offer, int requestCode) {
        boolean success = false;
        if (offer.getInstallType() == InstallType.REGULAR) {
            success = openMarketDetails(context, offer.getPackageName(), requestCode);
        } else if (offer.getInstallType() == InstallType.KEYWORD) {
            success = openMarketSearch(context, offer.getKeyword(), requestCode);
        }
        return success;
    }

    /**
     * Uses the same string for the subject and the chooser title, with an empty body.
     */
    static void sendFeedbackEmail(Activity activity, String address) {
        startEmailIntent(activity, address,
                activity.getString(R.string.action_feedback), "",
                activity.getString(R.string.action_feedback));
    }

    private static void startEmailIntent(Activity activity, String address, String subject,
                                         String message, String chooserTitle) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses;
        // the request code is fixed at 0.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 0);
    }

    private static boolean openMarketSearch(Context context, String keyword, int requestCode) {
        boolean success;
        Uri queryUri = Uri.parse("market://search?q=" + keyword);
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, queryUri);
        // If no app handles the market scheme, the method shows a toast and returns false instead
        // of throwing.
        try {
            ((Activity) context).startActivityForResult(gotoMarket, requestCode);
            success = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
            success = false;
        }
        return success;
    }

    private static boolean openMarketDetails(Context context, String packageName, int requestCode) {
        boolean success;
        Uri queryUri = Uri.parse("market://details?id=" + packageName);
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, queryUri);
        // Shares the same failure handling as openMarketSearch; only the URI differs, a details
        // page for the package instead of a search for the keyword.
        try {
            ((Activity) context).startActivityForResult(gotoMarket, requestCode);
            success = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
            success = false;
        }
        return success;
    }
}
