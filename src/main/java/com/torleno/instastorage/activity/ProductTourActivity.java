/*
 * Shows the first-launch tour layout. When the start button is pressed, it closes itself and opens
 * InstastoreActivty with a slide-in animation.
 */
package com.torleno.instastorage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleno.instastorage.R;

/**
 * The first-launch screen: a short text on what the app does, and a button to the main screen.
 */
public class ProductTourActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tour);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps the tour out of the back stack, so back from the main
                // screen does not reopen it.
                finish();
                startActivity(new Intent(ProductTourActivity.this, InstastoreActivty.class));
                overridePendingTransition(R.anim.from_right, R.anim.to_left);
            }
        });
    }
}
