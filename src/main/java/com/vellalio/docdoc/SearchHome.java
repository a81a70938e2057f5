/*
 * A search form with a free-text name, a city field with suggestions, and a specialization spinner
 * filled from the server. onCreate calls getspec, which creates categoryitems with the
 * "Specialization" placeholder and then fetches the categories in the background. The spinner's
 * adapter wraps that same list object, so categories appended later appear once the adapter is
 * notified. Selecting an item stores its text in globalspec. search forwards name, globalspec and
 * city to Search when at least one of them holds a real value.
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHome extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public EditText name;
    AutoCompleteTextView city;
    Spinner spec;
    String globalspec,globalcity;
    ArrayList<String> categoryitems;
    private AdView mAdView;
    Button buttonS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_searchhome);

        name=(EditText)findViewById(R.id.editSname);
        spec=(Spinner)findViewById(R.id.editSs);
        city=(AutoCompleteTextView)findViewById(R.id.editScity);
        buttonS=(Button)findViewById(R.id.buttonS);

        mAdView = (AdView) findViewById(R.id.adViewSH);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // execute runs onPreExecute synchronously, so categoryitems already exists with its
        // placeholder when the adapter below wraps it; creating the adapter before this call would
        // pass a null list.
        getspec();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, categoryitems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spec.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        spec.setOnItemSelectedListener(this);

        /*AUTO COMPLETE ARRAY ADAPTER*/
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.city, android.R.layout.simple_spinner_item);
        city.setThreshold(1);
        city.setAdapter(adapter);

    }

    public void search(View v)
    {
        String n=name.getText().toString();
        String s=globalspec;
        String c=city.getText().toString();

        // globalspec is set only by onItemSelected, and the placeholder text "Specialization"
        // counts as no choice. For example, an empty name, the placeholder and an empty city show
        // the toast instead of searching.
        if(n.length()>0 || !s.equals("Specialization") || c.length()>0) {
            Intent i = new Intent(SearchHome.this, Search.class);
            i.putExtra("name", n);
            // When name or city was filled, the placeholder itself is forwarded, so Search then
            // receives "Specialization" as spec.
            i.putExtra("spec", s);
            i.putExtra("city", c);
            startActivity(i);
        }
        else
            Toast.makeText(this,"Please fill one field",Toast.LENGTH_LONG).show();
    }

    //populate Category
    private void getspec() {
        class fetchCategory extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            String data = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Recreated on every run, inside onPreExecute on the UI thread, before the network
                // fetch begins.
                categoryitems= new ArrayList<String>();
                categoryitems.add("Specialization");

                loading = ProgressDialog.show(SearchHome.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // As in Search, the accumulated text ends with the final readLine null, so
                // "[]null" means no categories and the spinner keeps only the placeholder.
                if (data.equals("[]null")) {
                    Toast.makeText(SearchHome.this,"No Record Found", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONArray arr = new JSONArray(data);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = (JSONObject) arr.get(i);

                            // Appends to the very list the adapter holds, which is why notifying
                            // the adapter afterwards is enough to show the new items.
                            categoryitems.add((String) obj.get("category"));
                        }
                        ((ArrayAdapter) spec.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SearchHome.this, "Could not load the specializations", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    URL url = new URL("http://www.docdirectory.example/appdocdoccategory.php");
                    HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                    InputStream is = huc.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String line = "";

                    // Lines are concatenated without separators and the final null is appended
                    // too, producing the "null" suffix tested above.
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
                // The result is passed through data; on failure data stays "", and parsing it in
                // onPostExecute shows the error toast.
                return null;
            }

        }
        fetchCategory sd = new fetchCategory();
        sd.execute();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Uses the selected item's text rather than the position, so globalspec holds the category
        // name itself.
        globalspec=parent.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
