/*
 * Shows one record of extra details for the id and specialization passed in the starting intent.
 * onCreate reads the "ID" and "SPEC" extras, binds six text views and then calls addinfo. addinfo
 * builds a query suffix and runs a background task that fetches a single line of JSON from the
 * server. Back on the UI thread, the array's fields are written into the text views, and if the
 * array has several elements the last one's values are the ones left showing.
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Psychiatry extends AppCompatActivity {
    /**
     * Six labels filled from the JSON keys sno, zone, zmember, zmnumber, ipsmember and ipsmnumber.
     */
    TextView id,zone,zmember,zmnumber,ipsmember,ipsmnumber;
    private static final String ADDINFO_URL= "http://docdirectory.example/appdocdocfetchaddinfo.php";
    String globalid,globalspec;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_psychiatry);

        globalid=getIntent().getStringExtra("ID");
        globalspec=getIntent().getStringExtra("SPEC");

        id=(TextView)findViewById(R.id.aiid);
        zone=(TextView)findViewById(R.id.aizone);
        zmember=(TextView)findViewById(R.id.aizmember);
        zmnumber=(TextView)findViewById(R.id.aizmnumber);
        ipsmember=(TextView)findViewById(R.id.aiipsmember);
        ipsmnumber=(TextView)findViewById(R.id.aiipsmnumber);
        addinfo(globalid,globalspec);
    }
    private void addinfo(String id,String spec) {
        // spec is lower-cased and neither value is percent-encoded; only spaces are escaped later,
        // in doInBackground. A null SPEC extra throws here before any request starts.
        String urlSuffix = "?id=" + id + "&spec=" + spec.toLowerCase();

        class showinfo extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and cancelable, and dismissed in onPostExecute whether or not the
                // request succeeded.
                loading = ProgressDialog.show(Psychiatry.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // request failed, nothing to show
                if (s == null) {
                    return;
                }
                try {
                    JSONArray arr = new JSONArray(s);
                    for (int i = 0; i < arr.length(); i++) {
                        // A missing key throws JSONException, which is caught below and stops
                        // filling the remaining views.
                        JSONObject obj = (JSONObject) arr.get(i);
                        // The outer class's id field is named explicitly because the parameter id
                        // of addinfo shadows it inside this local class.
                        Psychiatry.this.id.setText((String)obj.get("sno"));
                        zone.setText((String)obj.get("zone"));
                        zmember.setText((String)obj.get("zmember"));
                        zmnumber.setText((String)obj.get("zmnumber"));
                        ipsmember.setText((String)obj.get("ipsmember"));
                        ipsmnumber.setText((String)obj.get("ipsmnumber"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(String... strings) {
                String s = strings[0];
                BufferedReader bufferedReader = null;
                try {
                    String s1 = ADDINFO_URL + s;
                    s1=s1.replaceAll(" ", "%20");

                    HttpURLConnection con = (HttpURLConnection) new URL(s1).openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s2;
                    // Only the first line of the response is read, so the JSON must arrive on one
                    // line; any exception yields null, which onPostExecute skips.
                    s2 = bufferedReader.readLine();
                    bufferedReader.close();
                    return s2;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        showinfo gj = new showinfo();
        gj.execute(urlSuffix);
    }
}
