/*
 * Lets the user type a label and open a picture list for it, or open the list with an empty label
 * from the second button. onCreateView inflates the layout, creates and loads an interstitial ad,
 * and binds both buttons to onClick. Each search press advances a counter kept in shared
 * preferences, so the count outlives this screen, and the ad is shown when the stored value is 2.
 * replaceFragment swaps the container's content, reusing a back-stack entry of the same class when
 * one exists.
 */
package com.torleno.instastorage.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torleno.instastorage.R;
import com.torleno.instastorage.activity.InstastoreActivty;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Export Fragment
 */
public class ExportFragment extends Fragment implements View.OnClickListener{
    //Views
    private Button btnSearch;
    private Button btnPopular;
    private EditText etLabel;
    //Fragment manager
    private FragmentManager fragmentManager;
    /**
     * Created by reklamOlustur and loaded by loadGecisReklam, then loaded again in onAdClosed so a
     * later press finds a fresh ad.
     */
    private InterstitialAd gecisReklam;
    /**
     * Working copy of the stored search counter, which stays within 0 to 2.
     */
    private int count = 0;
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //Set action bar title and icon for searching fragment
        ((InstastoreActivty) getActivity()).setActionBarTitle(getString(R.string.search_page), R.mipmap.icn_3);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_export, container, false);

        //The support fragment manager
        fragmentManager = getActivity().getSupportFragmentManager();
        // Must run before loadGecisReklam, which calls loadAd on the field this creates.
        reklamOlustur();
        loadGecisReklam();
        //Set views
        etLabel = (EditText) rootView.findViewById(R.id.etLabel);
        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        btnPopular = (Button) rootView.findViewById(R.id.btnPopular);

        btnSearch.setOnClickListener(this);
        btnPopular.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.btnSearch:
                //Show the interstitial on every third search
                count = getAdCount();
                if(count == 2){
                    showGecisReklam();
                    count = 0;
                    setAdCount(count);
                    // Reading back yields 0, which the write below stores once more.
                    count = getAdCount();
                }else{
                    count++;
                }
                setAdCount(count);
                // Only a non-empty label opens the list; an empty one shows an info message
                // instead.
                if(!etLabel.getText().toString().equals("")) {
                    replaceFragment(PictureListFragment.newInstance(etLabel.getText().toString()), true, R.id.container);
                }else{
                    Crouton.makeText(getActivity(), getString(R.string.empty_tag_and_username_error), Style.INFO).show();
                }
                break;
            case R.id.btnPopular:
                // An empty label opens the list with no search term and leaves the ad counter
                // untouched.
                replaceFragment(PictureListFragment.newInstance(""), true, R.id.container);

                break;
        }
    }

    /**
     * Replaces current fragment with given Fragment
     *
     * @param fragment
     * @param addToBackStack true if you want to add transaction to BackStack
     * @param container      container id
     */
    protected void replaceFragment(final Fragment fragment, final boolean addToBackStack, final int container) {
        final String backStateName = fragment.getClass().getName();
        // With flags 0 this pops every entry above the one named after the fragment's class and
        // leaves that entry on top. It returns true when such an entry exists, and then the passed
        // instance and its arguments are not used.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(container, fragment, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (addToBackStack) {
                // The class name serves as both tag and back-stack name, so a later call can find
                // and pop back to this entry.
                transaction.addToBackStack(backStateName);
            }
            transaction.commit();
        }
    }

    public void reklamOlustur() {
        gecisReklam = new InterstitialAd(getActivity());
        gecisReklam.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        gecisReklam.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {
                loadGecisReklam();
            }
        });
    }

    public void loadGecisReklam() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        gecisReklam.loadAd(adRequest);
    }

    public void showGecisReklam() {
        // If no ad has finished loading, nothing is shown, while onClick still resets the counter.
        if (gecisReklam.isLoaded()) {
            gecisReklam.show();
        }
    }

    public void setAdCount(int count) {

        // MODE_PRIVATE keeps the file private to the app. It is separate from the "AdsCount" file
        // used for downloads, so the two counters never mix.
        SharedPreferences preferences = this.getActivity().getSharedPreferences("AdsCount1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = preferences.edit();
        edt.putInt("count", count);
        // commit writes synchronously, so a getAdCount call right after sees the new value.
        edt.commit();
    }

    public int getAdCount() {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("AdsCount1", Context.MODE_PRIVATE);
        return prefs.getInt("count", 0);
    }
}
