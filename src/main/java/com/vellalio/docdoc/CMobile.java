/*
 * Lets a user replace their mobile number. changemobile checks the two fields, and change builds a
 * query string and runs an AsyncTask that sends it as an HTTP GET and reads back one line. The ID
 * extra from the launching intent is the current number, and it goes into the query without
 * encoding. When the reply matches the new number, the local persons table is dropped and Login is
 * opened, so the user has to sign in again.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CMobile extends AppCompatActivity {
    EditText oldpassword;
    EditText newmobile;
    Button submit;
    String ID;
    private static final String CHANGE_URL = "http://backend.example/appdocdocchangemobile.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cmobile);
        oldpassword = (EditText) findViewById(R.id.CMpassword);
        newmobile = (EditText) findViewById(R.id.CMnewmobile);
        ID = getIntent().getStringExtra("ID");
        submit = (Button)findViewById(R.id.CMchangemobile);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changemobile();
            }
        });
    }

    /**
     * Each empty field gets an error mark, but the request is sent only when the password is
     * non-empty and the new number is exactly ten characters. For example, a nine-digit number
     * with a password shows no error and sends nothing.
     */
    public void changemobile(){
        String old = oldpassword.getText().toString();
        String newm = newmobile.getText().toString();
        if (oldpassword.length() == 0) {
            oldpassword.setError("Please fill the Field");
        }
        if (newmobile.length() == 0) {
            newmobile.setError("Please fill the Field");
        }


        if (old.length()> 0&&newmobile.length()==10) {
            change(ID,old,newm);
        }
    }

    private void change(String ID, String o, String n) {
        // The password and new number are percent-encoded, but ID is appended as it is, so a space
        // in it is only handled later by the replaceAll in doInBackground.
        String urlSuffix = "?mobile=" + ID + "&password=" + Uri.encode(o)+ "&newmobile=" + Uri.encode(n);

        // The class is local, so its callbacks can read the final parameters n and ID and call the
        // enclosing activity's methods.
        class changeMobile extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(CMobile.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The raw server reply is shown whether or not the change succeeded.
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                // The server signals success by echoing the new number. A null result from a
                // failed request always falls to the else branch.
                if(s != null && s.equals(n)){
                    // Dropping persons removes the number that Login stored, so the next sign-in
                    // must use the new number.
                    SQLiteDatabase db = openOrCreateDatabase("PersonDB", MODE_PRIVATE, null);
                    db.execSQL("DROP TABLE IF EXISTS persons;");
                    db.close();
                    Intent i = new Intent(CMobile.this,Login.class);
                    i.putExtra("ID", ID);
                    startActivity(i);
                    Toast.makeText(CMobile.this, "Mobile Number Changed", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(CMobile.this, "Not Changed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                String s = params[0];
                BufferedReader bufferedReader = null;
                try {
                    String completeURL = CHANGE_URL + s;
                    // Uri.encode has already escaped spaces in the encoded values, so this
                    // replacement only affects spaces in ID.
                    String replace = completeURL.replaceAll(" ", "%20");
                    URL finalURL = new URL(replace);
                    HttpURLConnection con = (HttpURLConnection) finalURL.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String result;
                    // Only the first line of the response is used. Any exception, such as a
                    // connection failure or an HTTP error, becomes a null result.
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        changeMobile ru = new changeMobile();
        ru.execute(urlSuffix);
    }
}
