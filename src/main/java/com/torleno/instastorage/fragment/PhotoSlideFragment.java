/*
 * Shows one picture from a url passed in through newInstance. A source marker decides the route:
 * when it equals "fragment" the url itself is loaded into the image view with Glide. Otherwise
 * Parser.getPicFromUrl first reads the picture link from the page, and Glide loads that link.
 * onResume also takes focus so that the back key, on release, pops the back stack.
 */
package com.torleno.instastorage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torleno.instastorage.R;
import com.torleno.instastorage.activity.InstastoreActivty;
import com.torleno.instastorage.service.Parser;

import java.io.IOException;

/**
 * Shows one picture with the action bar hidden. The bar is hidden in onCreate and onResume, and
 * shown again in onPause.
 */
public class PhotoSlideFragment extends Fragment {

    private ImageView ivPhoto;

    private Parser parser;

    private static final String TAG = "pictureUrl";
    private static final String FRAGMENT = "fragment";
    private String tagName = "";
    private String sharedUrl = "";
    private String whichFragment = "";
    private String picLink;

    /**
     * value is the picture or page url and fragment is the marker; FullScreenFragment passes
     * "fragment" or "url".
     */
    public static PhotoSlideFragment newInstance(final String value, final String fragment){
        Bundle args = new Bundle();
        args.putString(TAG, value);
        args.putString(FRAGMENT, fragment);
        PhotoSlideFragment fragment1 = new PhotoSlideFragment();
        fragment1.setArguments(args);
        return fragment1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        ((InstastoreActivty) getActivity()).hideActionBar();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_photo_slide, container, false);


        // setViews must come first, since xmlParser loads into ivPhoto.
        setViews(rootView);
        xmlParser();

        return rootView;
    }

    private void setViews(final View rootView){
        ivPhoto = (ImageView) rootView.findViewById(R.id.ivPhoto);
    }

    private void xmlParser(){
        //Create parser classes
        parser = new Parser();
        whichFragment = getArguments().getString(FRAGMENT);
        try {
            // The marker must be set, because equals is called on it and only IOException is
            // caught.
            if(whichFragment.equals("fragment")){
                sharedUrl = getArguments().getString(TAG);
                Glide.with(this).load(sharedUrl).into(ivPhoto);
            }else {
                sharedUrl = getArguments().getString(TAG);
                // If the page cannot be read, the IOException is printed and the image stays
                // empty.
                picLink = parser.getPicFromUrl(sharedUrl);
                Glide.with(this).load(picLink).into(ivPhoto);
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        ((InstastoreActivty) getActivity()).hideActionBar();
        // The view must hold focus to receive key events through the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Acting only on release pops once per press, and returning true keeps the
                // activity from handling the back key again.
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause(){
        // Restores the bar before the next screen takes over.
        super.onPause();
        ((InstastoreActivty) getActivity()).showActionBar();
    }
}
