/*
 * Runs a doctor search from the name, specialization and city extras and lists the matches. fetch
 * encodes the three values into a query and starts a task. The task's doInBackground accumulates
 * the whole response into the task's data field rather than returning it. onPostExecute then reads
 * that field, parses the JSON array into SingleRow entries and hands them to a customAdapter on
 * the list view. The ad banner is loaded in onCreate independently of the search.
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends AppCompatActivity{
 String name,spec,city,state;
 String SEARCH_URL="http://www.docdirectory.example/appdocdocsearch.php";
 public static  TextView textEx;
    private Cursor c;
private AdView mAdView;
 private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);

        name=getIntent().getStringExtra("name");
        spec=getIntent().getStringExtra("spec");
        city=getIntent().getStringExtra("city");

        mAdView = (AdView) findViewById(R.id.adViewS);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        fetch(name,spec,city);
    }

    private void fetch(String n, String s, String c) {
        // The name value is sent under the parameter name firstname, alongside spec and city.
        String urlSuffix="?firstname="+Uri.encode(n)+"&spec="+Uri.encode(s)+"&city="+Uri.encode(c);

        class fetchData extends AsyncTask<String, Void, String> {
            ProgressDialog loading;
            /**
             * Written on the background thread and read in onPostExecute, which AsyncTask runs
             * only after doInBackground has finished.
             */
            String data = "";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Search.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                ListView listView;
                listView = (ListView) findViewById(R.id.searchListView);
                customAdapter adapter = new customAdapter(Search.this);

                // "[]null" is an empty result followed by the end-of-stream marker
                if (!data.equals("[]null")) {
                    try {
                        JSONArray arr = new JSONArray(data);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = (JSONObject) arr.get(i);

                            // The name line reads "Dr. first last, email" and the contact line
                            // joins mobile and smobile; email and pin are concatenated without a
                            // String cast, so non-string values also work there.
                            String nn = "Dr. "+(String) obj.get("firstname")+" "+(String) obj.get("lastname")+", "+obj.get("email");
                            String mm = (String) obj.get("mobile")+" , "+(String)obj.get("smobile");
                            String aa = (String) obj.get("address");
                            String dd = (String) obj.get("city") + ", " + (String) obj.get("state") + ", "+obj.get("pin");
                            // Kept as a string; customAdapter compares it with "1" to colour the
                            // row.
                            String v=(String)obj.get("verified");

                            SingleRow temp = new SingleRow(nn, mm,aa,dd,v);

                            adapter.list.add(temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse error execution still reaches setAdapter below, so any
                        // rows added before the bad element are shown.
                        Toast.makeText(Search.this, "Could not load the search results", Toast.LENGTH_LONG).show();
                    }

                    listView.setAdapter(adapter);
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                String s=strings[0];
                try {
                    String s1 = SEARCH_URL + s;
                    s1=s1.replaceAll(" ", "%20");
                    HttpURLConnection huc = (HttpURLConnection) new URL(s1).openConnection();
                    InputStream is = huc.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = "";

                    // Every readLine result is appended, including the final null and without line
                    // separators, so the text always ends in "null"; that is why the empty case
                    // above is tested as "[]null".
                    while (line != null) {
                        line = br.readLine();
                        data = data + line;
                    }
                    br.close();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result travels in data, not in the parameter s. On a connection failure data
                // stays "", which is not "[]null", so parsing fails and the error toast appears.
                return null;
            }

        }
        fetchData sd=new fetchData();
        sd.execute(urlSuffix);
    }

}
