package com.evronia.health.ui.activity.services;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.health.ximalaya.RadioPlayFragment;
import com.evronia.health.R;
import com.evronia.health.ui.BaseActivity;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;

/**
 * <p>Description  : PlayActivity.</p>
 */
public class PlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_act);
    }

    @Override
    protected void initDataSync() {
        super.initDataSync();

        setToolbarTitle("电台播放");
        setNavigation();

        int position = getIntent().getIntExtra("position", 0);
        // The keys and the ArrayList<Track> type match what InternetRadioActivity puts. Position
        // defaults to the first track.
        ArrayList<Track> trackList = (ArrayList<Track>) getIntent().getSerializableExtra("trackList");

        RadioPlayFragment playFragment = RadioPlayFragment.newInstance(trackList, position);
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Put under the class simple name as its tag, inside R.id.fragment_container, in place of
        // the one that the system restored when the screen was recreated.
        mTransaction.replace(R.id.fragment_container, playFragment, RadioPlayFragment.class.getSimpleName());
        mTransaction.commit();
    }
}
