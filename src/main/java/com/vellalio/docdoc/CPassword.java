/*
 * Lets a user change their password. changepassword checks that both fields are filled, and change
 * sends the ID extra and the old and new passwords as a GET query from an AsyncTask. The
 * single-line reply is compared with the ID: a match opens Home with the same ID, and anything
 * else shows "Not Changed".
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class CPassword extends AppCompatActivity {
    EditText oldpassword;
    EditText newpassword;
    Button submit;
    String ID;
    private static final String CHANGE_URL = "http://backend.example/appdocdocchangepassword.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cpassword);

        oldpassword = (EditText) findViewById(R.id.foldpassword);
        newpassword = (EditText) findViewById(R.id.fnewpassword);
        ID = getIntent().getStringExtra("ID");

        submit = (Button)findViewById(R.id.fchangepassword);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changepassword();
            }
        });
    }

    /**
     * Both fields only need to be non-empty; there is no length rule for the new password. An
     * empty field gets an error mark and no request is sent.
     */
    public void changepassword(){
        String old = oldpassword.getText().toString();
        String newp = newpassword.getText().toString();
        if (oldpassword.length() == 0) {
            oldpassword.setError("Please fill the Field");
        }
        if (newpassword.length() == 0) {
            newpassword.setError("Please fill the Field");
        }


        if (old.length()> 0&&newp.length()> 0) {
            change(ID,old,newp);
        }
    }

    private void change(String id, String o, String n) {
        // Only the two passwords are percent-encoded; the id is appended as it is.
        String urlSuffix = "?mobile=" + id + "&oldpassword=" + Uri.encode(o)+ "&newpassword=" + Uri.encode(n);

        class changePassword extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created on the UI thread before the background work starts, so it
                // can be dismissed in onPostExecute.
                loading = ProgressDialog.show(CPassword.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // On success the server echoes the user's mobile id; a null result from a failed
                // request counts as failure.
                if(s != null && s.equals(id)){
                    Intent i = new Intent(CPassword.this,Home.class);
                    i.putExtra("ID", id);
                    startActivity(i);
                    Toast.makeText(CPassword.this, "Password Changed", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(CPassword.this, "Not Changed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                String s = params[0];
                BufferedReader bufferedReader = null;
                try {
                    String completeURL = CHANGE_URL + s;
                    // This replacement only matters for spaces in the unencoded id, because
                    // Uri.encode has already escaped them in the other values.
                    String replace = completeURL.replaceAll(" ", "%20");
                    URL finalURL = new URL(replace);
                    HttpURLConnection con = (HttpURLConnection) finalURL.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String result;
                    // Reads just the first line of the response. Any exception is turned into
                    // null, which onPostExecute treats as "Not Changed".
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        changePassword ru = new changePassword();
        ru.execute(urlSuffix);
    }
}
