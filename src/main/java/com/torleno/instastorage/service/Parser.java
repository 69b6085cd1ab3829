package com.torleno.instastorage.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Loads a page with Jsoup and returns the content attribute of its tenth META element. A page that
 * can't be loaded or has no tenth META element gives an IOException.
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
            sharedPicUrl = doc.select("META").get(9).attr("content");

        } catch (IOException e) {
            // A failure reaches the caller, so no earlier call's value is taken for this page's.
            e.printStackTrace();
            throw e;
        } catch (IndexOutOfBoundsException e) {
            // A page with fewer than ten META tags holds no picture link.
            throw new IOException("No picture link on " + picUrl, e);
        }

        return sharedPicUrl;
    }

}
