/*
 * Screen that only inflates the info wizard layout; it holds no state and adds no behavior beyond
 * the standard lifecycle.
 */
package com.brimemex.myprivatesocial.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brimemex.myprivatesocial.R;

public class InfoWizardActivity extends AppCompatActivity {

    public InfoWizardActivity(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_wizard);

    }
}
