/*
 * Static UI and text helpers with no shared state. One builds a cancelable progress dialog. One
 * reads a whole stream into a string. One turns a separated key=value string into a JSONObject.
 * One shows a one-button alert.
 */
package com.evrevan.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.cyberix.hall_new.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class AppUtils {
    public static ProgressDialog showProgressDialog(Context context, CharSequence message) {
        android.app.ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(null);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        dialog.setOnCancelListener(new CancelListener((Activity)context));
        dialog.show();
        return dialog;
    }

    public static String readStream(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();

        try {
            String line;
            while((line = reader.readLine()) != null) {
                // Line breaks are dropped, so "a\nb" comes back as "ab". On an IOException the
                // text read so far is returned.
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed whether reading succeeds or fails, so callers must not use
                // it afterwards.
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        return builder.toString();
    }

    // Splits "key=value" entries by the given separator into a JSON object.
    public static JSONObject parseParams(String text, String separator) {
        JSONObject result = new JSONObject();

        try {
            int index = 0;
            String[] pair;
            // split treats the separator as a regular expression, so a character such as "|" has
            // to be escaped by the caller.
            for(String[] entries = text.split(separator); index < entries.length; ++index) {
                pair = entries[index].split("=");
                // The value is everything after the first '=', so "a=1&b=x=y" with "&" gives a=1
                // and b=x=y. An entry with no '=' throws, and the catch returns only the entries
                // put before it.
                result.put(pair[0], entries[index].substring(pair[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void showAlertDialog(Context context, String title, String message, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(iconId);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Ensure, null);
        builder.show();
    }
}
