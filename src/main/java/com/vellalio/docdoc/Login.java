/*
 * Signs a user in with a mobile number and a password. logUser checks the fields, and login sends
 * them as an HTTP GET from an AsyncTask and reads back one line. If the reply equals the mobile
 * number, the number is stored in the local persons table and Home opens with it as the ID extra.
 * Any other reply drops that table. Home, CMobile and the failure path here all clear the same
 * table, so at most the last successful sign-in is kept there after such a reset.
 */
package com.vellalio.docdoc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Login extends AppCompatActivity {
    private Button button;
    private EditText editMobile;
    private EditText editPassword;
    private SQLiteDatabase db;
    private TextView btnLinkToRegisterScreen;
    private TextView btnLinkToForgotPassword;
    private static final String LOGIN_URL = "http://backend.example/appdocdoclogin.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        editMobile = (EditText)findViewById(R.id.editID);
        editPassword = (EditText)findViewById(R.id.editPassword);
        button = (Button)findViewById(R.id.buttonL);

    }

    public void gotoRegister(View view){
        Intent i = new Intent(Login.this,Register.class);
        startActivity(i);
    }

    /**
     * This handler is empty, so tapping the forgot-password control does nothing.
     */
    public void forgotPassword(View view){}

    /**
     * The mobile number must be exactly ten characters and the password non-empty before anything
     * is sent. A wrong-length number is marked with the "fill the field" message even when it is
     * not empty.
     */
    public void logUser(View view) {
        String Mobile = editMobile.getText().toString();
        String Password = editPassword.getText().toString();
        if (editMobile.length() != 10) {
            editMobile.setError("Please fill the Field");
        }
        if (editPassword.length() == 0) {
            editPassword.setError("Please fill the Field");
        }

        if (editMobile.length() == 10&&editPassword.length() > 0) {
            login(Mobile, Password);
        }
    }

    private void login(String ei, String pas) {
        // The mobile number is sent under the email parameter, and both values are
        // percent-encoded.
        String urlSuffix = "?email=" + Uri.encode(ei) + "&password=" + Uri.encode(pas);
        class LoginUser extends AsyncTask<String, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(Login.this, "Please Wait", null, true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // A match means the server accepted the login by echoing the number. A null result
                // from a network or HTTP error counts as a failed login.
                if(s != null && s.equals(ei)){
                    db = openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
                    // The table is created on demand because logout and failed logins drop it.
                    db.execSQL("CREATE TABLE IF NOT EXISTS persons(email VARCHAR);");
                    String sql = "INSERT INTO " +
                            "persons " +
                            "(email) " +
                            "VALUES(?)";
                    // The bound argument inserts the value without splicing it into the SQL text.
                    // Each successful login adds a row to whatever table exists.
                    db.execSQL(sql, new Object[]{s});
                    db.close();
                    Intent i = new Intent(Login.this,Home.class);
                    i.putExtra("ID", ei);
                    startActivity(i);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Enter correct details", Toast.LENGTH_LONG).show();
                    // A failed login also removes any previously stored number.
                    db = openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
                    db.execSQL("DROP TABLE IF EXISTS persons;");
                    db.close();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                String s = params[0];
                BufferedReader bufferedReader;
                try {
                    String completeURL = LOGIN_URL + s;
                    // Spaces are already escaped by Uri.encode, so this replacement leaves the
                    // query unchanged.
                    String replace = completeURL.replaceAll(" ","%20");
                    URL finalURL = new URL(replace);
                    HttpURLConnection con = (HttpURLConnection) finalURL.openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String result;
                    // Only the first line of the response is returned; any exception becomes null.
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        LoginUser ru = new LoginUser();
        ru.execute(urlSuffix);
    }
}
