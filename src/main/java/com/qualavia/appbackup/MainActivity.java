/*
 * Shows the installed apps on page 0 and the archived APKs on page 1 of a tabbed ViewPager. Both
 * fragments are created once in onCreate and kept in fields, and the pager adapter hands them out.
 * The fragments report changes through ArchiveListener. The activity then refreshes the other
 * page, but only if that page's view currently exists.
 */
package com.qualavia.appbackup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import unnamed.ArchiveListener;
import unnamed.ArchivedAppsFragment;
import unnamed.InstalledAppsFragment;

/**
 * Two pages, the installed apps and the archived APKs, that tell each other of their changes, and
 * a menu item that opens the settings.
 */
public class MainActivity extends AppCompatActivity implements ArchiveListener {
    public InstalledAppsFragment installedFragment;
    public ArchivedAppsFragment archivedFragment;
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The arguments 0 and 1 match the positions that getItem maps to each fragment.
        installedFragment = InstalledAppsFragment.newInstance(0);
        archivedFragment = ArchivedAppsFragment.newInstance(1);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the archived page; getCount keeps positions to 0
                // and 1.
                return position == 0 ? installedFragment : archivedFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles come from the same position test, so each tab's label follows its
                // page.
                return getString(position == 0 ? R.string.installed : R.string.archived);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void updateArchive() {
        // getView is null until the pager has created this page's view, and again after it is
        // destroyed; the refresh is skipped then rather than touching views that are not there.
        if (archivedFragment.getView() != null) {
            archivedFragment.refreshList();
        }
    }

    @Override
    public void updateInstalled() {
        if (installedFragment.getView() != null) {
            installedFragment.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code rather than inflated from a menu resource;
        // SHOW_AS_ACTION_IF_ROOM puts it in the app bar when there is space and in the overflow
        // otherwise.
        menu.add(Menu.NONE, R.id.action_settings, Menu.NONE, R.string.settings)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Any other item, such as the home button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
