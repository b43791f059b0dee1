/*
 * Hosts a toolbar, a tab strip and a ViewPager whose adapter holds a single OnlineAnimalFragment
 * page titled with the animal string. onCreate looks up the views and fills the pager. It then
 * installs the toolbar as the action bar, with a menu icon as its up indicator, and links the tabs
 * to the pager.
 */
package com.elrolia.emoji.keyboard.online;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.elrolia.emoji.keyboard.adapter.FragmentTabAdapter;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class OnlineMoreActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_more_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        //Initializing viewPager
        viewPager = (ViewPager) findViewById(R.id.main_show_viewpager);
        //setting up the adapter
        setupViewPager();
        // Runs after setupViewPager because linking the tabs reads the pager's adapter to build
        // them.
        setupToolbar();
    }

    private void setupViewPager() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new OnlineAnimalFragment(), getResources().getString(R.string.animal));
        viewPager.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        ActionBar actionBar = getSupportActionBar();
        // Relies on the toolbar having been found; without it the action bar is null and this call
        // throws.
        actionBar.setHomeAsUpIndicator(R.drawable.menu_list);
        actionBar.setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
