/*
 * Shows and edits a doctor's profile for the mobile number in the ID extra. onCreate starts two
 * AsyncTasks: one loads the list of specializations into categoryitems, which backs the spinner,
 * and the other loads the profile fields and the saved specialization. globalspec holds the
 * current specialization; the loaded profile and the spinner's onItemSelected both change it, and
 * update sends it. Saving sends every field in one GET query and returns to Home when the server
 * echoes the mobile number. Other buttons open CMobile, CPassword and Psychiatry.
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The activity is its own spinner listener, so picking an item writes that item into globalspec.
 */
public class Profile extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private EditText editFirstName;
    private EditText editLastName;
    private TextView textMobile;
    private TextView textPassword;
    private TextView textGroup;
    private EditText editSMobile;
    private EditText editEmail;
    private EditText editAddress;
    AutoCompleteTextView editCity;
    AutoCompleteTextView editState;
    private EditText editPincode;
    private EditText editDate;
    private EditText editQualification;
    private EditText editCollege;
    private EditText editDegree;
    Spinner editSpecialization;

    /**
     * mobileid is the mobile number from the ID extra. It keys the profile request, is forwarded
     * to the change screens and is sent unchanged on save.
     */
    public String mobileid;
    /**
     * categoryitems holds the spinner's items. It is created in getspec's onPreExecute with
     * globalspec as its first entry, and the fetched categories are appended after it.
     */
    ArrayList<String> categoryitems;
    private Button update;
    /**
     * sno stays null until the profile request succeeds; groups passes it to Psychiatry as the ID
     * extra.
     */
    public String sno;
    /**
     * globalspec starts as the placeholder text, which also becomes the spinner's first item.
     */
    String globalspec = "Specialization";
    private SQLiteDatabase db;
    private static final String PROF_URL = "http://backend.example/appdocdocprofile.php";
    private static final String UPDATE_URL = "http://backend.example/appdocdocupdate.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);

        editFirstName = (EditText)findViewById(R.id.editFirstName);
        editLastName = (EditText)findViewById(R.id.editLastName);
        textMobile = (TextView)findViewById(R.id.textMobile);
        textPassword = (TextView)findViewById(R.id.textPassword);
        editSMobile =(EditText)findViewById(R.id.editSmobile);
        editEmail = (EditText)findViewById(R.id.editEmail);
        editAddress = (EditText)findViewById(R.id.editAddress);
        editCity = (AutoCompleteTextView)findViewById(R.id.editCity);
        editState = (AutoCompleteTextView)findViewById(R.id.editState);
        editPincode = (EditText)findViewById(R.id.editPincode);
        editDate  = (EditText)findViewById(R.id.editDate);
        editQualification = (EditText)findViewById(R.id.editQ);
        editCollege  = (EditText)findViewById(R.id.editCollege);
        editDegree = (EditText)findViewById(R.id.editDegreeN);
        editSpecialization = (Spinner)findViewById(R.id.editS);
        textGroup = (TextView)findViewById(R.id.textGroups);
        update = (Button) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDoctor();
            }
        });
        mobileid = getIntent().getStringExtra("ID");

        // Both auto-complete fields start suggesting after one typed character, taken from the
        // city and states string arrays.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.city, android.R.layout.simple_spinner_item);
        editCity.setThreshold(1);

        // Set adapter to AutoCompleteTextView
        editCity.setAdapter(adapter);

        ArrayAdapter adapter1 = ArrayAdapter.createFromResource(this, R.array.states, android.R.layout.simple_spinner_item);
        editState.setThreshold(1);
        editState.setAdapter(adapter1);
        // getspec must run before the spinner adapter is built. AsyncTask runs onPreExecute during
        // execute on this thread, so categoryitems already exists at that point.
        getspec();
        selfprofile(mobileid);
        // The adapter wraps the same list object, so the categories appended later by getspec show
        // up after the adapter is notified.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, categoryitems);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editSpecialization.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        editSpecialization.setOnItemSelectedListener(this);
    }
    public void mobile(View view){
        Intent i = new Intent(Profile.this,CMobile.class);
        i.putExtra("ID",mobileid);
        startActivity(i);
    }
    public void password(View view){
        Intent i = new Intent(Profile.this,CPassword.class);
        i.putExtra("ID",mobileid);
        startActivity(i);
    }
    /**
     * If the profile has not loaded, Psychiatry receives a null ID and the current globalspec.
     */
    public void groups(View view){
        Intent i = new Intent(Profile.this,Psychiatry.class);
        i.putExtra("ID", sno);
        i.putExtra("SPEC",globalspec);
        startActivity(i);
    }
    /**
     * Reads every field as it is now, takes the mobile number from mobileid rather than from a
     * field, and takes the specialization from globalspec.
     */
    public void updateDoctor() {
        String FirstName = editFirstName.getText().toString();
        String LastName = editLastName.getText().toString();
        String Mobile = mobileid;
        String Smobile = editSMobile.getText().toString();
        String Email = editEmail.getText().toString();
        String Address = editAddress.getText().toString();
        String City = editCity.getText().toString();
        String State = editState.getText().toString();
        String Pin = editPincode.getText().toString();
        String Date = editDate.getText().toString();
        String Quali = editQualification.getText().toString();
        String College = editCollege.getText().toString();
        String DegreeNo = editDegree.getText().toString();
        String Spec = globalspec;
        update(FirstName,LastName,Mobile,Smobile,Email,Address,City,State,Pin,Date,Quali,College,DegreeNo,Spec);
    }
    private void selfprofile(String mobileid) {
        // The mobile number is appended without encoding; doInBackground only turns spaces into
        // %20.
        String urlSuffix = "?mobile=" + mobileid;

        class showprofile extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading= ProgressDialog.show(Profile.this, "Please Wait",null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // request failed, nothing to show
                if (s == null) {
                    return;
                }
                JSONObject jsonObject = null;
                JSONArray result;

                try {
                    result = new JSONArray(s);
                    // Every element overwrites the same fields, so if the reply holds several
                    // rows, the last one wins.
                    for(int i=0;i<result.length();i++){
                        jsonObject = (JSONObject) result.get(i);
                        sno =(String)jsonObject.get("sno");
                        editFirstName.setText((String) jsonObject.get("firstname"));
                        editLastName.setText((String) jsonObject.get("lastname"));
                        editSMobile.setText((String) jsonObject.get("smobile"));
                        editEmail.setText((String) jsonObject.get("email"));
                        editAddress.setText((String) jsonObject.get("address"));
                        editCity.setText((String) jsonObject.get("city"));
                        editState.setText((String) jsonObject.get("state"));
                        editPincode.setText((String) jsonObject.get("pin"));
                        editDate.setText((String) jsonObject.get("dob"));
                        editQualification.setText((String) jsonObject.get("quali"));
                        editCollege.setText((String) jsonObject.get("college"));
                        editDegree.setText((String) jsonObject.get("degreeno"));
                        // This replaces the specialization the spinner listener may have set when
                        // its adapter was attached.
                        globalspec = (String)jsonObject.get("spec");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // indexOf returns -1 when the saved specialization is not in the list, for example
                // when the category list has not arrived yet.
                editSpecialization.setSelection(categoryitems.indexOf(globalspec),true);
            }

            @Override
            protected String doInBackground(String... params) {
                String s = params[0];
                BufferedReader bufferedReader = null;
                try {
                    String completeURL = PROF_URL + s;
                    String replace = completeURL.replaceAll(" ", "%20");
                    URL finalURL = new URL(replace);
                    HttpURLConnection con = (HttpURLConnection) finalURL.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String result;
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        showprofile ru = new showprofile();
        ru.execute(urlSuffix);
    }
    /**
     * Fetches the category list once and adds each entry's "category" value to categoryitems.
     */
    private void getspec() {
        class fetchCategory extends AsyncTask<String, Void, String> {

            ProgressDialog loading;
            /**
             * data gathers the whole response body, because doInBackground always returns null and
             * onPostExecute reads this field instead of its argument.
             */
            String data ="";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new list is created on every run, with the current globalspec as its first
                // entry, before any network work starts.
                categoryitems = new ArrayList<String>();
                categoryitems.add(globalspec);
                loading = ProgressDialog.show(Profile.this, "Please Wait",null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The read loop always appends a final "null", so an empty JSON array arrives as
                // "[]null".
                if(data.equals("[]null")) {
                    Toast.makeText(Profile.this, "No Specialization Found", Toast.LENGTH_LONG).show();
                }
                else{
                    JSONObject jsonObject;
                    JSONArray result;
                    try {
                        result = new JSONArray(data);
                        for(int i=0;i<result.length();i++) {
                            jsonObject = (JSONObject) result.get(i);
                            // Categories are appended after the first entry, so with two
                            // categories the list becomes the placeholder plus those two, at
                            // positions 1 and 2.
                            categoryitems.add((String)jsonObject.get("category"));
                        }
                        ((ArrayAdapter) editSpecialization.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A failed request leaves data empty, which lands here with the
                        // load-failure message.
                        e.printStackTrace();
                        Toast.makeText(Profile.this, "Could not load the specializations", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    URL url = new URL("http://www.backend.example/appdocdoccategory.php");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream is = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    // readLine returns null at the end of the stream, and string concatenation
                    // appends that null as the text "null" before the loop stops. For example, a
                    // body of "[]" becomes "[]null".
                    while (line != null) {
                        line = reader.readLine();
                        data = data + line;
                    }
                    reader.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result is always null; the body is passed to onPostExecute through data.
                return null;
            }
        }
        fetchCategory ru = new fetchCategory();
        ru.execute();
    }
    private void update(String firstname,String lastname,String mobile,String smobile,String email,String address,String city,String state,String pin,String dob,String quali,String college,String degreeno,String spec) {
        // Every value, including the mobile number and the specialization, is percent-encoded
        // before being put in the query.
        String urlSuffix = "?firstname=" +Uri.encode(firstname)+"&lastname="+Uri.encode(lastname)+"&mobile="+Uri.encode(mobile)+"&smobile="+Uri.encode(smobile)+"&email="+Uri.encode(email)+"&address="+Uri.encode(address)+"&city="+Uri.encode(city)+"&state="+Uri.encode(state)+"&pin="+Uri.encode(pin)+"&dob="+Uri.encode(dob)+"&quali="+Uri.encode(quali)+"&college="+Uri.encode(college)+"&degreeno="+Uri.encode(degreeno)+"&spec="+Uri.encode(spec);
        class UpdateProfile extends AsyncTask<String,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Profile.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The server confirms the save by echoing the mobile number; on success Home opens
                // with that number as the ID.
                if(s != null && s.equals(mobile)) {
                    Intent i = new Intent(Profile.this, Home.class);
                    i.putExtra("ID", mobile);
                    startActivity(i);
                    Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getApplicationContext(), "not updated", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            protected String doInBackground(String... params){
                String s = params[0];
                BufferedReader bufferedReader;
                try {
                    String completeURL = UPDATE_URL + s;
                    // This replacement leaves the query unchanged, because Uri.encode has already
                    // escaped spaces.
                    String replace = completeURL.replaceAll(" ", "%20");
                    URL finalURL = new URL(replace);
                    HttpURLConnection con = (HttpURLConnection) finalURL.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String result;
                    // Only the first line of the reply is used; any exception is turned into null,
                    // which means "not updated".
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        UpdateProfile ru = new UpdateProfile();
        ru.execute(urlSuffix);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item is kept in globalspec so that both the next save and the groups screen
        // use it.
        globalspec =parent.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
