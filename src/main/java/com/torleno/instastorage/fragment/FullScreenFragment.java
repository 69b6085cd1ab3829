package com.torleno.instastorage.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torleno.instastorage.R;
import com.torleno.instastorage.activity.InstastoreActivty;
import com.torleno.instastorage.service.Parser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;

/**
 * Full Screen Fragment
 */
public class FullScreenFragment extends Fragment implements View.OnClickListener {
    //Views
    private Button btnDownload;
    private Button btnShare;
    private ImageView dispLink;

    private Parser parser;

    //Fragment manager
    private FragmentManager fragmentManager;

    //String Value
    private String whichFragment = "";
    /**
     * Argument key for the picture or page address.
     */
    private static final String URL = "sharedUrl";
    private String sharedUrl = "";
    /**
     * Serves both as the key for the source argument and as the value that marks the address as a
     * direct picture link.
     */
    private static final String FRAGMET = "fragment";
    private String fragment = "";
    private String picLink;
    /**
     * Set only on the direct-link path, while picLink is set only on the page path; the fragment
     * value decides which one holds the address.
     */
    private String picLinkList;
    private ImageView ivFullScreen;
    private InterstitialAd gecisReklam;
    private int count = 0;
    /**
     * The download that the share chooser waits for; it opens once that file is complete.
     */
    private long shareDownloadId = -1;
    private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) == shareDownloadId) {
                createShareIntent();
            }
        }
    };
    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //Set action bar title and icon for download and share fragment
        ((InstastoreActivty) getActivity()).setActionBarTitle(getString(R.string.download_and_share), R.mipmap.icn_9);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_fullscreen, container, false);

        //The support fragment manager
        fragmentManager = getActivity().getSupportFragmentManager();
        // The ad object must exist before loadGecisReklam uses it.
        reklamOlustur();
        loadGecisReklam();
        //Call views, events and xml parser
        setViews(rootView);
        // Runs after setViews because it loads the picture into dispLink.
        xmlParser();

        return rootView;
    }

    /**
     * Call views
     * @param rootView view
     */
    private void setViews(final View rootView) {
        //Call views
        dispLink = (ImageView) rootView.findViewById(R.id.imPicture);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        btnShare = (Button) rootView.findViewById(R.id.btnShare);
        ivFullScreen = (ImageView) rootView.findViewById(R.id.ivFullScreen);

        //Bind event to components
        bindEvents();
    }

    /**
     * Bind event to components
     */
    private void bindEvents(){

        //Button events
        ivFullScreen.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    /**
     * Xml Parser to get Instagram link and load image via Glide
     */
    private void xmlParser(){
        //Create parser classes
        parser = new Parser();
        try {
            //Read url and source fragment from arguments
            sharedUrl = getArguments().getString(URL);
            // The frag argument must be non-null, as equals is called on it below.
            fragment = getArguments().getString(FRAGMET);

            //If the url is already a picture link, load it directly
            if(fragment.equals(FRAGMET)){
                picLinkList = sharedUrl;
                Glide.with(this).load(sharedUrl).into(dispLink);
                whichFragment = FRAGMET;
            }else {
                //Otherwise get the picture link from the page and load it
                picLink = parser.getPicFromUrl(sharedUrl);
                Glide.with(this).load(picLink).into(dispLink);
                // PhotoSlideFragment treats any value other than "fragment" as a page address and
                // resolves it again.
                whichFragment = "url";
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        getActivity().registerReceiver(shareReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The root view must be focusable and hold focus to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key release is acted on, so one press pops one entry. The key down
                // returns false and passes on.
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
        super.onPause();
        getActivity().unregisterReceiver(shareReceiver);
    }

    /**
     * Creates new instance of FullScreenFragment by given string
     *
     * @param value -> contains the Instagram picture Url
     * @param frag  -> contains where user come from
     * @return new instance of FullScreenFragment
     */
    public static FullScreenFragment newInstance(final String value, final String frag) {
        Bundle args = new Bundle();
        //Add urls to arguments
        args.putString(URL, value);
        args.putString(FRAGMET, frag);

        FullScreenFragment fragment = new FullScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.ivFullScreen:
                // Shown on every tap, outside the download counter.
                showGecisReklam();
                // The interstitial above is shown whether or not there is an address to open.
                if(!sharedUrl.equals("")) {
                    replaceFragment(PhotoSlideFragment.newInstance(sharedUrl, whichFragment), true, R.id.container);
                }
                break;
            case R.id.btnDownload:
                //Show the interstitial on every third download
                count = getAdCount();
                // Same cycle as the search counter: the ad shows on every third download, and the
                // download goes ahead regardless.
                if(count == 2){
                    showGecisReklam();
                    count = 0;
                    setAdCount(count);
                    count = getAdCount();
                }else{
                    count++;
                }
                setAdCount(count);
                // "fragment" is the value of FRAGMET, so this picks the direct link or the parsed
                // one, matching the choice in xmlParser.
                if(fragment.equals("fragment")) {
                    downloadOrShare(picLinkList, true);
                }else{
                    downloadOrShare(picLink, true);
                }
                break;
            case R.id.btnShare:
                // createShareIntent points at instastorage-share.jpeg, the name downloadOrShare
                // uses when isDownload is false. The two names must stay in step. The chooser
                // opens when that download completes.
                if(fragment.equals("fragment")) {
                    shareDownloadId = downloadOrShare(picLinkList, false);
                }else{
                    shareDownloadId = downloadOrShare(picLink, false);

                }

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
        // Flag 0 pops back to the newest entry named after this class. When one is found, the
        // passed fragment is dropped and that earlier entry is shown.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(container, fragment, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (addToBackStack) {
                transaction.addToBackStack(backStateName);
            }
            transaction.commit();
        }
    }

    /**
     * Download picture from given url
     *
     * @param url -> picture url
     * @param isDownload -> if download button pressed, this is true
     * @return the download's id, or -1 when there is no picture link
     */
    public long downloadOrShare(final String url, final boolean isDownload){

        // The picture link stays null when the page could not be read.
        if(url == null){
            return -1;
        }
        String fileName = "";
        // Each button always targets its own fixed file name.
        if(isDownload) {
            fileName = "instastorage-pic.jpeg";
            Crouton.makeText(getActivity(), getString(R.string.download_picture), Style.CONFIRM).show();
        }else{
            fileName = "instastorage-share.jpeg";

        }

        //Set the file path and check is the file exists, if not, create one
        File direct = new File(Environment.getExternalStorageDirectory() + "/Instastore");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        // An existing file would make the download save under a new name, so the share would
        // send the earlier picture.
        if(!isDownload){
            new File(direct, fileName).delete();
        }

        //Create Download Manager object
        DownloadManager mgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        //Parse url and download image
        Uri downloadUri = Uri.parse(url);
        // DownloadManager.Request accepts only http and https addresses.
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Wi-Fi or mobile data may be used, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir("/Instastore", fileName);

        return mgr.enqueue(request);
    }

    private void createShareIntent(){
        Intent share = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets the chooser offer any app that takes images.
        share.setType("image/*");

        File media = new File(Environment.getExternalStorageDirectory() + "/Instastore/instastorage-share.jpeg");
        Uri uri = Uri.fromFile(media);

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share to"));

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
                // Requests the next ad once this one closes, so a later showGecisReklam can find
                // one loaded.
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
        if (gecisReklam.isLoaded()) {
            gecisReklam.show();
        }
    }

    public void setAdCount(int count) {

        // This file is separate from the "AdsCount1" file in ExportFragment, so download and
        // search counts run apart.
        SharedPreferences preferences = this.getActivity().getSharedPreferences("AdsCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = preferences.edit();
        edt.putInt("count", count);
        edt.commit();
    }

    public int getAdCount() {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("AdsCount", Context.MODE_PRIVATE);
        return prefs.getInt("count", 0);
    }
}
