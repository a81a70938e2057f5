/*
 * Shows the events screen from its layout and has no logic of its own.
 */
package com.vellalio.docdoc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Events extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events);
    }
}
