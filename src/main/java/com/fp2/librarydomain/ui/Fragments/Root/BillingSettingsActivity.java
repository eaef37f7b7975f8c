/*
 * Hosts the billing settings screen: sets its layout, uses its toolbar as the action bar with
 * white title text, and closes when the toolbar's navigation icon is tapped.
 */
package com.fp2.librarydomain.ui.Fragments.Root;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telvelix.myfreedompop.R;

public class BillingSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_settings_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one that opened it, such as
                // BillingFragment.
                finish();
            }
        });
    }
}
