/*
 * Shows a grid of picture URLs fetched as JSON with Volley, and picks the source from the argument
 * passed in. An empty argument loads the popular feed. A leading "@" first looks up a user id by
 * name and then loads that user's pictures. Anything else loads a tag's pictures. Each first-page
 * answer is parsed into a list of image URLs that backs a new ImageAdapter, and scrolling to the
 * bottom fetches nextUrl and appends to that same list. The scroll listener and the answer
 * handlers share loadingMore: paging starts only while it is false, and the handlers clear it once
 * pictures arrive.
 */
package com.torleno.instastorage.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torleno.instastorage.AppController;
import com.torleno.instastorage.R;
import com.torleno.instastorage.adapter.ImageAdapter;
import com.torleno.instastorage.commons.TContants;
import com.torleno.instastorage.service.response.TagsResponse;
import com.torleno.instastorage.service.response.User;
import com.torleno.instastorage.util.KeyboardUtils;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONObject;

public class PictureListFragment extends Fragment {

    private FragmentManager fragmentManager;
    private static final String TAG = "tagName";
    static Gson gson;
    private String tagName = "";
    private String usrName = "";
    private String url = "";
    /**
     * Id of the last user looked up by name; being static, it is shared by every instance of this
     * fragment.
     */
    private static String usrId = "";
    private GridView gVPictureList;
    private ImageAdapter pictureListAdapter;
    private ArrayList<String> pictureUrl;
    private ProgressDialog progress;
    /**
     * The list most recently built by responseParser; after a first page, pictureUrl refers to
     * this same object.
     */
    public static ArrayList<String> responseUrl;
    /**
     * Address of the next page, taken from the last parsed answer, or null after the popular feed;
     * static, so it is shared across instances.
     */
    public static String nextUrl = "";
    SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Either "tag" or "user", naming the first-page request that swipe refresh repeats; while it
     * is still empty, refresh sends nothing.
     */
    private String whichRequest = "";
    private String myUserId = "";
    /**
     * Starts true, so scrolling cannot ask for a next page before the first page has arrived.
     */
    Boolean loadingMore = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pictures_list, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        KeyboardUtils.hide(getActivity());
        showDialog();
        gVPictureList = (GridView) rootView.findViewById(R.id.gVPictureList);

        gVPictureList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // Example: with firstVisibleItem 10, visibleItemCount 8 and totalItemCount 18,
                // lastInScreen is 18, which equals the total, so the last item is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                    // Set here, so the next onScroll cannot start the same page again.
                    loadingMore = true;
                    new loadMorePhotos().execute();
                }
            }
        });


        // newInstance() without arguments leaves getArguments() null, and that falls through to
        // the popular feed.
        if (getArguments() != null && !getArguments().getString(TAG).equals("")) {
            tagName = getArguments().getString(TAG);
        }


        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                if (whichRequest.equals("tag")) {
                    makeRequest();
                } else if (whichRequest.equals("user")) {
                    makeRequestUser(myUserId);

                }
            }
        });


        // An empty search shows the popular feed.
        if (tagName.equals("")) {

            url = TContants.urlPopuler;
            makeRequest();
        } else if (tagName.substring(0, 1).equals("@"))//1. karakteri @ ise makeRequestUsrId methodu çalışıyor.
        {

            // Example: "@ abc" becomes " abc", and trim gives "abc".
            usrName = tagName.substring(1, tagName.length());
            usrName = usrName.trim();
            makeRequestUsrId(usrName);

        } else {

            tagName = tagName.trim();
            // The tag, encoded for the URL, is placed between the two fixed URL parts.
            url = TContants.urlBeforeTag + Uri.encode(tagName) + TContants.urlAfterTag;
            makeRequest();
        }
        return rootView;
    }

    private void showDialog() {
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading_img));
        progress.setProgressStyle(-3);
        progress.show();

    }

    /**
     * The view takes focus so it receives key events; Back is handled on key release by popping
     * the back stack and consuming the event, and every other key is passed on.
     */
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button's click listener
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request is tagged with this screen: the answers it would no longer show are dropped.
        AppController.getInstance().getRequestQueue().cancelAll(this);
    }

    public PictureListFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the search text under the key in TAG, where onCreateView reads it back.
     */
    public static PictureListFragment newInstance(String tagName) {

        Bundle args = new Bundle();
        args.putString(TAG, tagName);
        PictureListFragment fragment = new PictureListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static PictureListFragment newInstance() {//fragment start için kullanıyoruz.
        return new PictureListFragment();
    }

    /**
     * Replaces the list and adapter with the first page. On error the dialog and the refresh
     * spinner stop, and paging opens again when a list is already shown.
     */
    private void makeRequest() {
        whichRequest = "tag";
        loadingMore = true;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Each first page replaces the list and builds a new adapter, so a refresh drops
                // pages that scrolling had appended.
                pictureUrl = responseParser(response);
                pictureListAdapter = new ImageAdapter(getActivity(), pictureUrl);
                gVPictureList.setAdapter(pictureListAdapter);
                progress.dismiss();


                pictureListAdapter.setListener(new ImageAdapter.PagerClickedListener() {

                    @Override
                    public void pagerClicked(int pos) {

                        // pos indexes pictureUrl, the list the adapter was built on.
                        replaceFragment(FullScreenFragment.newInstance(pictureUrl.get(pos), "fragment"), true, R.id.container);


                    }
                });
                mSwipyRefreshLayout.setRefreshing(false);
                loadingMore = false;

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getTagJson response error");
                progress.dismiss();
                mSwipyRefreshLayout.setRefreshing(false);
                // Paging needs a list from an earlier answer.
                loadingMore = pictureUrl == null;

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, this);
    }

    /**
     * Records the id and the request kind so that swipe refresh can repeat this same user request.
     */
    private void makeRequestUser(String userId) {
        whichRequest = "user";
        myUserId = userId;
        // The id sits between the user prefix and the same suffix that the tag URL uses; this
        // local url hides the field, so the field keeps its earlier value.
        String url = TContants.urlBeforeUser + userId + TContants.urlAfterTag;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pictureUrl = responseParser(response);
                pictureListAdapter = new ImageAdapter(getActivity(), pictureUrl);
                pictureListAdapter.notifyDataSetChanged();
                gVPictureList.setAdapter(pictureListAdapter);


                progress.dismiss();


                pictureListAdapter.setListener(new ImageAdapter.PagerClickedListener() {

                    @Override
                    public void pagerClicked(int pos) {

                        replaceFragment(FullScreenFragment.newInstance(pictureUrl.get(pos), "fragment"), true, R.id.container);


                    }
                });
                mSwipyRefreshLayout.setRefreshing(false);
                loadingMore = false;
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getTagJson response error");
                progress.dismiss();
                mSwipyRefreshLayout.setRefreshing(false);
                loadingMore = pictureUrl == null;

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, this);
    }

    private void makeRequestUsrId(String userName) {
        String url = TContants.urlBeforeUserId + Uri.encode(userName) + TContants.urlAfterUser;
        loadingMore = true;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                gson = new Gson();
                // Only the first entry in data is used when several users match.
                User gsonData = gson.fromJson(response.toString(), User.class);
                if (gsonData.getData().isEmpty()) {
                    // No user has this name, so there are no pictures to load.
                    progress.dismiss();
                    return;
                }
                usrId = gsonData.getData().get(0).getId().toString();
                // makeRequestUser clears loadingMore when its pictures arrive.
                makeRequestUser(usrId);
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getUsrIdJson response error");
                progress.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, this);
    }


    /**
     * Appends the page at nextUrl to pictureUrl, so a first page must already have set pictureUrl
     * and pictureListAdapter; notifyDataSetChanged shows the new items without replacing the
     * adapter. On error loadingMore is cleared, so the next scroll to the bottom tries the page
     * again.
     */
    public void makeRequestLoadImage() {
        loadingMore = true;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                nextUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pictureUrl.addAll(responseParser(response));
                pictureListAdapter.notifyDataSetChanged();


                progress.dismiss();


                pictureListAdapter.setListener(new ImageAdapter.PagerClickedListener() {

                    @Override
                    public void pagerClicked(int pos) {
                        replaceFragment(FullScreenFragment.newInstance(pictureUrl.get(pos), "fragment"), true, R.id.container);
                    }
                });
                mSwipyRefreshLayout.setRefreshing(false);
                loadingMore = false;

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getTagJson response error");
                progress.dismiss();
                mSwipyRefreshLayout.setRefreshing(false);
                loadingMore = false;

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, this);

    }


    /**
     * Parses the answer into TagsResponse, updates nextUrl as a side effect, and returns a new
     * list holding each item's standard-resolution URL in answer order.
     */
    public ArrayList responseParser(JSONObject response) {
        gson = new Gson();
        TagsResponse gsonData = gson.fromJson(response.toString(), TagsResponse.class);
        // Only the very string object set from TContants.urlPopuler in onCreateView counts as the
        // popular feed; in the user path the field stays empty, so the next page there comes from
        // the answer's pagination.
        if (url != TContants.urlPopuler) {
            nextUrl = gsonData.pagination.next_url;
        } else {
            // The popular feed has no further pages, so none left by another search is fetched.
            nextUrl = null;
        }
        responseUrl = new ArrayList<String>();
        for (int i = 0; i < gsonData.data.length; i++) {
            responseUrl.add(gsonData.data[i].images.standard_resolution.url);
        }
        return responseUrl;
    }

    /**
     * The fragment's class name serves as the back-stack name: if an entry with that name exists,
     * popBackStackImmediate with flags 0 pops the entries above it and leaves it on top, and the
     * new fragment is discarded. Otherwise the container is replaced with a fade and, if add is
     * true, the change is pushed onto the back stack.
     */
    protected void replaceFragment(Fragment fragment, boolean add, int containerView) {
        FragmentTransaction transitFrag;
        String backStateName = fragment.getClass().getName();

        boolean fragmentPopped = fragmentManager
                .popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped) { //fragment not in back stack, create it.
            transitFrag = fragmentManager.beginTransaction();
            transitFrag.replace(containerView, fragment, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            if (add)
                transitFrag.addToBackStack(backStateName);
            transitFrag.commit();
        }
    }

    /**
     * The background step only raises the flag; onPostExecute then starts the page request on the
     * main thread.
     */
    public class loadMorePhotos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadingMore = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            makeRequestLoadImage();
        }
    }

}
