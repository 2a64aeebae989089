/*
 * Posts the app's service id and a device token as a form to the configured token URL on a
 * background thread. It reads the whole reply into a string, parses it as JSON and stores a
 * "token" preference as true when the reply's "status" field is true. doInBackground only hands
 * its arguments to requestToken, and every path returns null, so callers learn of success only
 * through that preference. Any exception while sending or reading ends the task without further
 * action.
 */
package gameplay.dev.connectingdots.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import gameplay.dev.connectingdots.parser.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenFetchTask extends AsyncTask<String, Void, Void> {

    /**
     * Read from AppConfig.tokenUrl once, when the task object is created.
     */
    private String serverUrl = AppConfig.tokenUrl;
    InputStream responseStream;
    JSONObject jsonResponse;
    Context context;
    int statusCode;

    public TokenFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        return requestToken(params);
    }
    protected Void requestToken(String... param) {
        // execute must be given at least one string; with none this index throws before either try
        // block is reached.
        Log.i("Token", param[0]);
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(serverUrl);
        HttpResponse response = null;

        // put app id and device token in request
        try {
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.serviceId));
            nameValuePairs.add(new BasicNameValuePair("device_token", "DEMO"));

            // The pairs are sent as an application/x-www-form-urlencoded body, in the order they
            // were added.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // make post request to the given URL
            response = client.execute(post);
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception ex) {
            Log.e("Fail 1", ex.toString());
            // Returning here keeps the second block from dereferencing a response that was never
            // received.
            return null;
        }

        // receive response as inputStream
        try {
            responseStream = response.getEntity().getContent();
            // ISO-8859-1 maps each byte to exactly one char, so decoding itself cannot fail; the
            // reader buffers 8 chars at a time.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so the lines are joined without them; JSON treats
            // those newlines as whitespace anyway.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            responseStream.close();

            jsonResponse = new JSONObject(sb.toString());
            Log.e("token: ", " " + jsonResponse);
            if (jsonResponse != null) {
                // getBoolean throws when "status" is missing or not a boolean, and that is caught
                // below. A false status leaves the preference unchanged; this code only ever sets
                // it to true.
                if (jsonResponse.getBoolean("status")) {
                    AppConfig.putBooleanPref(context,"token",true);
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }


    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }


}
