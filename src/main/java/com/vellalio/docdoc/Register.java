/*
 * Collects sign-up details, validates them and submits them to the registration endpoint.
 * registerUser is the button handler. It checks the fields in order and stops at the first failing
 * one, setting an error on it. Only when all checks pass does register build an encoded query
 * string and start a background task that reads one line of the server reply. Exactly "Success"
 * sends the user to Login. Anything else, including a failed request, shows a toast and drops the
 * local persons table in PersonDB, the same table Splash reads to decide whether someone is logged
 * in.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Register extends AppCompatActivity {
    private EditText editFirstName,editLastName,editMobile,editPassword,editEmail;
    AutoCompleteTextView editCity;
    private static final String REGISTER_URL = "http://docdirectory.example/appdocdocregister.php";

    private Button button;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        editFirstName = (EditText) findViewById(R.id.editFirstName);
        editLastName = (EditText) findViewById(R.id.editLastName);
        editMobile = (EditText) findViewById(R.id.editMobile);
        editPassword=(EditText)findViewById(R.id.editPassword);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editCity = (AutoCompleteTextView) findViewById(R.id.editCity);
        button=(Button)findViewById(R.id.button);

        /*AUTO COMPLETE ARRAY ADAPTER*/
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.city, android.R.layout.simple_spinner_item);
        // Threshold 1 makes city suggestions from the R.array.city resource appear after a single
        // typed character.
        editCity.setThreshold(1);
        editCity.setAdapter(adapter);
    }

    //goto Login Activity
    public void goLogin(View v)
    {
        // Public with a View parameter so the layout can bind it as an onClick handler.
        Intent i=new Intent(Register.this,Login.class);
        startActivity(i);
    }

    //validate input and register
    public void registerUser(View v)
    {
        // The strings are read before validation, but the checks below use the views' own lengths,
        // so both see the same text.
        String firstname = editFirstName.getText().toString();
        String lastname = editLastName.getText().toString();
        String  mobile= editMobile.getText().toString();
        String  password= editPassword.getText().toString();
        String  email= editEmail.getText().toString();
        String  city= editCity.getText().toString();

        //validation
        if(editFirstName.length() == 0){
            editFirstName.setError("Please fill the Field");
        }
        else if(editLastName.length() == 0){
            editLastName.setError("Please fill the Field");
        }
        else if(editMobile.length() != 10){
            editMobile.setError("Please fill the Field");
        }
        else if(editPassword.length() == 0) {
            editPassword.setError("Please fill the Field");
        }
        else if(editEmail.length() == 0){
            editEmail.setError("Please fill the Field");
        }
        else if(editCity.length() == 0){
            editCity.setError("Please fill the Field");
        }
        else {
            //call method
            register(firstname, lastname, mobile, password, email, city);
        }
    }

    //registration of user
    private void register(String firstn,String lastn,String mob,String pass,String em,String ci)
    {
        // Each value is URI-encoded, spaces included, so the later space replacement in
        // doInBackground finds nothing left to change in the suffix.
        String urlSuffix = "?firstname="+Uri.encode(firstn)+"&lastname="+Uri.encode(lastn)+"&mobile="+Uri.encode(mob)+
                "&password="+Uri.encode(pass)+"&email="+Uri.encode(em)+"&city="+Uri.encode(ci);

        class RegisterUser extends AsyncTask<String,Void,String>
        {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading= ProgressDialog.show(Register.this,"Please Wait",null,true,true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Putting the constant first keeps a null reply from a failed request on the
                // failure branch instead of throwing.
                if("Success".equals(s)){
                    Toast.makeText(getApplicationContext(),"Login to Proceed",Toast.LENGTH_LONG).show();
                    Intent i=new Intent(Register.this,Login.class);
                    startActivity(i);

                }
                else{
                    Toast.makeText(getApplicationContext(),"Problem in Registration",Toast.LENGTH_LONG).show();
                    // With the persons table dropped, Splash finds zero rows on its next start and
                    // routes to Login; Splash recreates the table itself before querying.
                    db= openOrCreateDatabase("PersonDB", MODE_PRIVATE, null);
                    db.execSQL("DROP TABLE IF EXISTS persons;");
                    db.close();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                String s = strings[0];
                BufferedReader bufferedReader = null;
                try {
                    String s1 = REGISTER_URL + s;
                    s1 = s1.replaceAll(" ", "%20");

                    HttpURLConnection con = (HttpURLConnection) new URL(s1).openConnection();
                    bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s2;
                    // Only the first line is compared, so a reply of "Success" followed by further
                    // lines still counts as success.
                    s2 = bufferedReader.readLine();
                    bufferedReader.close();
                    return s2;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(urlSuffix);
    }
}
