/*
 * Hosts one fragment in android.R.id.content, made from the class name in the fragment extra, as
 * AppLauncher.openFragment sends it.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The fragments' host: shows the fragment whose class name the intent carries as "fragment". */
public class FragmentHostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the fragment manager restores the fragment itself, so
        // adding it only when there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    Fragment.instantiate(this, getIntent().getStringExtra("fragment"))).commit();
        }
    }
}
