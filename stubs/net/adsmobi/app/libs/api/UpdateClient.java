// Plain stand-in for the adsmobi library's UpdateClient: fetches the app's update info, a JSON
// object, over HTTP from the URL in the Java system property "speedbooster.update.url". With the
// property unset there is no update server, so no update is found.
package net.adsmobi.app.libs.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateClient {

    private static final String URL_PROPERTY = "speedbooster.update.url";

    public UpdateClient(Context context) {
    }

    /**
     * Returns the update info, or null when no update URL is set. A failed request or a body that
     * is not a JSON object throws.
     */
    public JSONObject fetchUpdateInfo() throws IOException, JSONException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }
}
