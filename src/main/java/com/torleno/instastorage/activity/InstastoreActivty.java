/*
 * Hosts the main screen's pages in R.id.container. onCreate shows the search page, and the two
 * menu items swap in the search or link page through showPage. The public action-bar methods let
 * the pages set the title and icon, or hide and show the bar.
 */
package com.torleno.instastorage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.torleno.instastorage.R;
import com.torleno.instastorage.fragment.ExportFragment;
import com.torleno.instastorage.fragment.UrlFragment;

/**
 * The main screen: hosts the fragments in R.id.container and opens on the search page. The
 * action-bar menu leads to the search page and the link page.
 */
public class InstastoreActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the shown page itself, so adding one here
        // would replace the restored page.
        if (savedInstanceState == null) {
            showPage(new ExportFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            showPage(new ExportFragment());
            return true;
        } else if (item.getItemId() == R.id.action_url) {
            showPage(new UrlFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves whatever the back stack holds and shows the given page in the container.
     */
    private void showPage(Fragment page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so pages pushed from the
        // page being left go too, for example a picture list and its full-screen view.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The replace is not put on the back stack, so back from a page opened by the menu leaves
        // the activity.
        fragmentManager.beginTransaction().replace(R.id.container, page).commit();
    }

    /**
     * Needs the theme's action bar, since getSupportActionBar is used without a check.
     */
    public void setActionBarTitle(String title, int icon) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setIcon(icon);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public void showActionBar() {
        getSupportActionBar().show();
    }
}
