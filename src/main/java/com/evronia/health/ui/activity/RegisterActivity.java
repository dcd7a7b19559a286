/*
 * Hosts registration by setting the navigation and then adding the first registration fragment
 * into R.id.frameLayout, which the register_act layout must contain.
 */
package com.evronia.health.ui.activity;

import android.os.Bundle;

import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.evronia.health.ui.fragment.register.RegisterFragment1;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
    }

    @Override
    protected void initDataSync() {
        setNavigation();
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, RegisterFragment1.newInstance()).commit();
    }

}
