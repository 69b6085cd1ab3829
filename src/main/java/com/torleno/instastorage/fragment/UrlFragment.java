/*
 * Takes a shared address typed by the user and opens it in FullScreenFragment in "url" mode, or
 * shows an info Crouton when the field is empty. The action bar title and icon are set on creation
 * and again on each resume, and the field is cleared on resume, so returning from full screen
 * shows an empty box.
 */
package com.torleno.instastorage.fragment;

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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class UrlFragment extends Fragment implements View.OnClickListener {

    private EditText sharedUrl;
    private Button btnUrl;
    private FragmentManager fragmentManager;

    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InstastoreActivty) getActivity()).setActionBarTitle(getString(R.string.url_search_page),R.mipmap.icn_2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_url, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        sharedUrl = (EditText) rootView.findViewById(R.id.etShared);
        btnUrl = (Button) rootView.findViewById(R.id.btnUrl);
        btnUrl.setOnClickListener(this);
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Clearing here keeps a previous address from reappearing when the user comes back through
        // the back stack.
        sharedUrl.setText("");
        ((InstastoreActivty) getActivity()).setActionBarTitle(getString(R.string.url_search_page),R.mipmap.icn_2);

    }
    @Override
    public void onClick(View v) {

        // Only a field that is exactly empty is rejected; text made only of spaces is passed on as
        // the address.
        if (!sharedUrl.getText().toString().equals(""))
        {
            replaceFragment(FullScreenFragment.newInstance(sharedUrl.getText().toString(), "url"), true, R.id.container);
        }
        else
        {
            Crouton.makeText(getActivity(),getString(R.string.empty_url_error), Style.INFO).show();
        }
    }
    /**
     * Uses the class name as the back-stack name: an existing entry with that name is popped back
     * to and the new fragment is dropped; otherwise the container is replaced with a fade and, if
     * add is true, pushed onto the back stack.
     */
    protected void replaceFragment(Fragment fragment, boolean add, int containerView) {
        FragmentTransaction transitFrag;
        String backStateName = fragment.getClass().getName();

        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            transitFrag = fragmentManager.beginTransaction();
            transitFrag.replace(containerView, fragment, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (add)
                transitFrag.addToBackStack(backStateName);
            transitFrag.commit();
        }
    }

}
