/*
 * Runs one HTTP GET for each execute call, off the UI thread, with the DataFetched callback at
 * both ends. doInBackground asks the callback for the URL, reads the whole response into memory
 * and decodes it as UTF-8. onPostExecute then passes the body back to the same callback. A null
 * URL and an IOException both end as null, and onPostExecute drops null.
 */
package com.example.abdelrahman.bloodtypediet;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the URL that its DataFetched builds for the given text and hands the response body to
 * DataFetched.update on the UI thread. A failed fetch is logged and update is not called.
 */
public class Background extends AsyncTask<String, Void, String> {
    private static final String LOG_TAG = Background.class.getSimpleName();
    private final DataFetched dataFetched;

    public Background(Context context, DataFetched dataFetched) {
        this.dataFetched = dataFetched;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument of execute is used, so execute needs at least one.
        URL url = dataFetched.buildUri(params[0]);
        if (url == null)
            return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream; only the bytes read in each pass are copied,
                // so a short final read adds no leftover buffer bytes.
                while ((read = in.read(buffer)) != -1)
                    body.write(buffer, 0, read);
                return body.toString("UTF-8");
            } finally {
                // Runs after a successful return and after a read failure alike, so the connection
                // is released before the IOException reaches the outer catch.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Fetching " + url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Null means there was no URL or the fetch failed, and update is then skipped.
        if (result != null)
            dataFetched.update(result);
    }
}
