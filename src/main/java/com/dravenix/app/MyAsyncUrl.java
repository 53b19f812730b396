/*
 * Makes the same background URL fetch as MyAsyncTaskUrl but shows no dialog: doInBackground reads
 * the first line of the reply, and onPostExecute, on the UI thread, hands it to
 * delegate.processFinish.
 */
package com.dravenix.app;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAsyncUrl extends AsyncTask<Object, Object, String> {

    Context mContext = null;
    public AsyncResponseUrl delegate = null;

    private String url = "";
    private String header = "";
    private int index = 0;

    BCL bcl = new BCL();

    public MyAsyncUrl(AsyncResponseUrl delegate, Context mContext, String url, String header, int index) {
        this.header = header;
        this.index = index;
        this.url = url;
        this.mContext = mContext;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object... args) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            // Spaces are encoded as %20 and newlines are removed before the string is parsed as a
            // URL.
            url = url.replace(" ", "%20");
            url = url.replace("\n", "");
            conn = (HttpURLConnection) new URL(url).openConnection();

            // With 500 ms connect and read limits, a slow reply ends in the catch, and the
            // delegate then receives an empty string.
            conn.setReadTimeout(500);
            conn.setConnectTimeout(500);

            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // readLine returns only the first line of the body, or null if the body is empty.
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
    }

}
