/*
 * Splash screen that decides where to go after a one-second delay. onCreate makes sure the persons
 * table exists in PersonDB, counts its rows and keeps the first email as loginid. It closes the
 * database before posting the runnable. When the runnable fires it requires an active network;
 * without one, a dialog offers Retry, which relaunches this activity, or Exit. With a network, any
 * stored row sends the user to Home with that email as "ID", and no rows sends them to Login.
 */
package com.vellalio.docdoc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;

public class Splash extends AppCompatActivity {
    private Cursor c;
    public String loginid,instituteid;
    private SQLiteDatabase db;
    private static final String SELECT_SQL = "SELECT email FROM persons";
    int userCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        //SQLITE operations
        db = openOrCreateDatabase("PersonDB", MODE_PRIVATE, null);
        // Creating the table first keeps the query below from failing on a fresh install or after
        // Register has dropped the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS persons(email VARCHAR);");

        c = db.rawQuery(SELECT_SQL, null);

        //count number of records to check existence of login record
        userCount=c.getCount();
        // Only the first row is used even if several exist; with zero rows loginid stays null, but
        // the Login branch is then taken, so it is never sent.
        if (c.moveToFirst()) {
            loginid = c.getString(0);
        }
        c.close();
        db.close();

        Handler handler=new Handler();

        /*Runnable that checks connectivity, then opens Home if previously logged in, else Login*/
        final Runnable r=new Runnable() {
            public void run() {
                if (isNetworkAvailable() == false) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                    builder.setMessage("Internet Connection Required")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Restarting with the same intent reruns onCreate, so the
                                    // database check and the one-second delay happen again.
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    if (userCount > 0) {
                        startActivity(new Intent(Splash.this, Home.class).putExtra("ID", loginid));
                    } else {
                        startActivity(new Intent(Splash.this, Login.class));
                    }
                    finish();
                }
            }
        };
        handler.postDelayed(r,1000);
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /*Check for Internet Connection*/
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts here, whether or not it has finished connecting.
        return activeNetworkInfo != null;
    }
}
