/*
 * Builds request URLs from TContants pieces plus a tag, a user name or a fixed popular address,
 * then queues Volley GET requests through AppController. Each JSON reply is read by Gson into
 * TagsResponse. responseParser turns the reply's data items into a list of standard_resolution
 * image URLs, and the listeners store that list in the static pictureUrl field, which is shared by
 * every call and every instance. getUserJson first calls getUserId and builds its own URL from the
 * value that call returns. Every request method overwrites the static url field.
 */
package com.torleno.instastorage.service;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torleno.instastorage.AppController;
import com.torleno.instastorage.commons.TContants;
import com.torleno.instastorage.service.response.TagsResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetJsonData {

    /**
     * Written by the response listeners of getTagJson, getUserJson and getPopJson, so it holds the
     * list from whichever reply was handled last.
     */
    public static ArrayList<String> pictureUrl;
    /**
     * Replaced with a new list on each responseParser call, so a list already stored in pictureUrl
     * is never changed afterwards.
     */
    public static ArrayList<String> responseUrl;
    /**
     * Holds the last URL built by any of the request methods, because each one overwrites it.
     */
    public static String url;
    /**
     * Single Gson instance used by responseParser and by the getUserId listener.
     */
    static Gson gson = new Gson();
    /**
     * Set by the getUserId listener to the first matching user's id, or to null.
     */
    String userId;


    /**
     * Queues its request through the context's application cast to AppController, so that
     * application must be an AppController. Unlike the other methods, it passes no request tag.
     */
    public static ArrayList<String> getTagJson(final Context mContext, String tagName) {
        // For example, tag "sunset" gives urlBeforeTag + "sunset" + urlAfterTag.
        url = TContants.urlBeforeTag + tagName + TContants.urlAfterTag;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Stores a new list with one URL per data item, in reply order.
                pictureUrl = responseParser(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getTagJson response error");
            }
        });


        // Adding request to request queue
        ((AppController) mContext.getApplicationContext()).addToRequestQueue(jsonObjReq);
        // Returns pictureUrl as it stands; the listener above assigns it when the reply is
        // handled.
        return pictureUrl;
    }

    /**
     * When the response arrives, stores the id of the first matching user in the userId field, or
     * null when no user matches.
     */
    public String getUserId(String usrName) {

        // The user name goes between urlBeforeUserId and urlAfterUser.
        url = TContants.urlBeforeUserId + usrName + TContants.urlAfterUser;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Only data[0] is read; an empty data array means no user has this name.
                TagsResponse gsonData = gson.fromJson(response.toString(), TagsResponse.class);
                userId = gsonData.data.length > 0 ? gsonData.data[0].id.toString() : null;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getUserId response error");
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,TContants.tag_json_obj);
        // Returns the field as it stands; the listener above sets it when the reply is handled.
        return userId;
    }

    public  ArrayList getUserJson(String usrName) {

        // getUserId queues its own request and returns the userId field, and this URL is built
        // from that returned value.
        String userId = getUserId(usrName);
        url = TContants.urlBeforeUser + userId + TContants.urlAfterTag;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                pictureUrl = responseParser(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley:", "getUserJson response error");
            }
        });


        // Tagged with TContants.tag_json_obj, like the requests from getUserId and getPopJson.
        AppController.getInstance().addToRequestQueue(jsonObjReq, TContants.tag_json_obj);
        return pictureUrl;
    }

    public  ArrayList getPopJson() {

        url = TContants.urlPopuler;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                pictureUrl = responseParser(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        AppController.getInstance().addToRequestQueue(jsonObjReq, TContants.tag_json_obj);
        return pictureUrl;
    }

    /**
     * Maps every data item to images.standard_resolution.url, keeping the array order. Three items
     * give three URLs, and an empty data array gives an empty list.
     */
    public static ArrayList responseParser(JSONObject response) {
        TagsResponse gsonData = gson.fromJson(response.toString(), TagsResponse.class);
        responseUrl = new ArrayList<String>();
        for (int i = 0; i < gsonData.data.length; i++) {
            responseUrl.add(gsonData.data[i].images.standard_resolution.url);

        }
        return responseUrl;

    }

    private void getFullScreanByClick(GridView gw) {
        gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

}
