/*
 * Extends GotoPageFragmentActivity and overrides onActivityResult only to pass every result
 * straight to the superclass.
 */
package com.solbebex.user_rqQ0MC.activity;

import android.content.Intent;

public class ResultFragmentActivity extends GotoPageFragmentActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
