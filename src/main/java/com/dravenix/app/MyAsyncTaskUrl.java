/*
 * Fetches a URL off the UI thread and passes the first line of the reply to a delegate, with a
 * progress dialog shown for the whole request: onPreExecute opens the dialog, doInBackground makes
 * the request, and onPostExecute calls delegate.processFinish and then closes the dialog.
 */
package com.dravenix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAsyncTaskUrl extends AsyncTask<Object, Object, String> {

    Context mContext = null;
    private ProgressDialog mProgressIndicator = null;
    public AsyncResponseUrl delegate = null;

    private String url = "";
    private String header = "";
    private int index = 0;

    BCL bcl = new BCL();

    public MyAsyncTaskUrl(AsyncResponseUrl delegate, Context mContext, String url, String header, int index) {
        this.header = header;
        this.index = index;
        this.url = url;
        this.mContext = mContext;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be an Activity, because it is cast to one here.
        mProgressIndicator = ProgressDialog.show((Activity) mContext, "Processing..", "Please wait", true);
    }

    @Override
    protected String doInBackground(Object... args) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            // Spaces become %20 and newlines are dropped, so "a b\n" is sent as "a%20b".
            url = url.replace(" ", "%20");
            url = url.replace("\n", "");
            conn = (HttpURLConnection) new URL(url).openConnection();

            // Connect and read each have a 500 ms limit; on a timeout or any other error the
            // exception is caught and response stays empty.
            conn.setReadTimeout(500);
            conn.setConnectTimeout(500);

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the body is read, and an empty body yields null.
            response = br.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        delegate.processFinish(response);
        mProgressIndicator.hide();
        mProgressIndicator.dismiss();
    }

}
