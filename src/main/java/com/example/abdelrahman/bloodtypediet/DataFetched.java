package com.example.abdelrahman.bloodtypediet;

import java.net.URL;

/**
 * Callback of Background: buildUri turns the text given to execute into the request URL, and
 * update receives the response body on the UI thread.
 */
public interface DataFetched {
    void update(String data);

    URL buildUri(String text);
}
