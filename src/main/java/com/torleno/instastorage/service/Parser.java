package com.torleno.instastorage.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Loads a page with Jsoup and returns the content attribute of its tenth META element.
 */
public class Parser {
    String sharedPicUrl;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String getPicFromUrl(String picUrl) throws IOException {


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Document doc;

        try {

            doc = Jsoup.connect(picUrl).get();
            // Only IOException is caught. A page with fewer than ten META tags throws
            // IndexOutOfBoundsException.
            sharedPicUrl = doc.select("META").get(9).attr("content");

        } catch (IOException e) {
            // After a failure, the value from the previous call on this instance is returned, or
            // null.
            e.printStackTrace();
        }

        return sharedPicUrl;
    }

}
