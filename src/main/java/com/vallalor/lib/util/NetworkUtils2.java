/*
 * Reports network state for Android code. Three checks read the ConnectivityManager from a Context
 * for the active, Wi-Fi and mobile networks, and isNetworkAvailable is true when any one of them
 * is connected. isUrlUnreachable works differently: it rebuilds the given URL with escaped path
 * segments and sends a request with 4-second timeouts. Any answer other than HTTP 200 counts as
 * unreachable.
 */
package com.vallalor.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkUtils2 {

    /**
     * A null Context makes each check false, so this returns false for null. The checks are ORed,
     * so evaluation stops at the first true one.
     */
    public static boolean isNetworkAvailable(Context c) {
        return isNetworkConnected(c) || isWifiConnected(c) || isMobileConnected(c);
    }

    /**
     * Returns false when the URL answers with HTTP 200, true when the request
     * fails or answers with another code, and false for URLs it cannot parse.
     */
    public static boolean isUrlUnreachable(String url) {
        if (url == null || !url.toLowerCase().startsWith("http")) {
            return false;
        }
        int start = url.indexOf("//");
        if (start == -1) {
            return false;
        }
        try {
            int p = url.substring(start + 2).indexOf("/");
            if (p == -1) {
                return false;
            }
            p += start + 2;
            StringBuilder b = new StringBuilder();
            b.append(url.substring(0, p)).append("/");
            String path = url.substring(p + 1);
            // The query is kept as given; path segments are escaped for a path (a space as %20),
            // and escapes already in them stay.
            int q = path.indexOf('?');
            String query = q == -1 ? "" : path.substring(q);
            String[] paths = (q == -1 ? path : path.substring(0, q)).split("/");
            for (String item : paths) {
                b.append(URLEncoder.encode(item, "utf-8").replace("+", "%20").replace("%25", "%")).append("/");
            }
            url = b.subSequence(0, b.length() - 1) + query;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setUseCaches(false);
                // Redirects are followed, so the status compared below is the one from the final
                // response.
                con.setInstanceFollowRedirects(true);
                con.setConnectTimeout(4000);
                con.setReadTimeout(4000);
                con.connect();
                return con.getResponseCode() != HttpURLConnection.HTTP_OK;
            } catch (Exception ex) {
                return true;
            } finally {
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            // Failures while rebuilding the URL give false, the same as the parse checks above.
            // Only a failure of the request itself gives true.
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null)
            return false;
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mgr = getConnectivityManager(context);
        if (mgr == null)
            return false;
        NetworkInfo ni = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni != null && ni.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity == null)
            return false;
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null)
            return null;
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


}
