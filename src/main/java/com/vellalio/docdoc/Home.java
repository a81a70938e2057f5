/*
 * The main menu after login. Each public method that takes a View is a click handler that opens
 * another screen, and only Profile receives the ID extra. It also loads a banner ad, logs out by
 * dropping the local persons table and going back to Login, and requires two back presses within
 * TIME_INTERVAL to leave.
 */
package com.vellalio.docdoc;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Home extends AppCompatActivity {
    private Cursor cursor;
    int counter= 0;
    private SQLiteDatabase db;
    public String ID;
    private AdView mAdView;
    private long mBackPressed;
    private static final int TIME_INTERVAL = 3000; // # milliseconds, desired time passed between two back presses.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        // ID is the mobile number passed by Login, CPassword or Profile, and it is forwarded to
        // Profile.
        ID = getIntent().getStringExtra("ID");

        mAdView = (AdView) findViewById(R.id.adViewHome);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    }
    public void News(View view){
        Intent i = new Intent(Home.this,News.class);
        startActivity(i);
    }
    public void Groups(View view){
        Intent i = new Intent(Home.this,Joingroup.class);
        startActivity(i);
    }
    public void Events(View view){
        Intent i = new Intent(Home.this,Events.class);
        startActivity(i);
    }
    public void Profile(View view){
        Intent i = new Intent(Home.this,Profile.class);
        i.putExtra("ID", ID);
        startActivity(i);
    }
    public void Search(View view){
        Intent i = new Intent(Home.this,SearchHome.class);
        startActivity(i);
    }
    public void goLogout(View view) {
        Toast.makeText(getApplicationContext(), "You are logged out", Toast.LENGTH_LONG).show();
        // Dropping persons removes the record Login writes on a successful sign-in. Login
        // recreates the table the next time a sign-in succeeds.
        db = openOrCreateDatabase("PersonDB", Context.MODE_PRIVATE, null);
        db.execSQL("DROP TABLE IF EXISTS persons;");
        db.close();
        Intent i = new Intent(Home.this, Login.class);
        startActivity(i);
    }
    @Override
    public void onBackPressed() {
        // mBackPressed starts at 0, so the first press always shows the hint. For example, presses
        // at 10000 ms and 12000 ms go home because 13000 > 12000, but a second press at 14000 ms
        // only shows the hint again.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            // This starts the launcher's home intent instead of finishing, so this activity stays
            // in the back stack.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else {
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
        }

        // The timestamp is updated on every press, so each press starts a new three-second window.
        mBackPressed = System.currentTimeMillis();

    }
}
