package com.torleno.instastorage.service;

import static com.torleno.instastorage.Screens.await;
import static com.torleno.instastorage.Screens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torleno.instastorage.AppController;
import com.torleno.instastorage.commons.TContants;

import mediaapi.MediaApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GetJsonDataTest {

    @BeforeClass
    public static void startApi() throws Exception {
        MediaApiServer.ensureStarted();
    }

    @Test
    public void tagAndPopularRequestsFillThePictureUrls() throws Exception {
        GetJsonData.pictureUrl = null;
        GetJsonData.getTagJson(RuntimeEnvironment.getApplication(), "forest");
        await(() -> GetJsonData.pictureUrl != null);
        assertEquals(Arrays.asList("orange.png", "purple.png"), names(GetJsonData.pictureUrl));

        GetJsonData.pictureUrl = null;
        new GetJsonData().getPopJson();
        await(() -> GetJsonData.pictureUrl != null);
        assertEquals(8, GetJsonData.pictureUrl.size());
        assertEquals(TContants.urlPopuler, GetJsonData.url);
    }

    @Test
    public void userRequestsTakeTheFirstMatchingUsersId() throws Exception {
        GetJsonData data = new GetJsonData();
        data.getUserId("anna");
        await(() -> data.userId != null);
        assertEquals("101", data.userId);

        GetJsonData.pictureUrl = null;
        data.getUserJson("anna");
        await(() -> GetJsonData.pictureUrl != null);
        assertEquals(Arrays.asList("yellow.png", "red.png", "green.png"), names(GetJsonData.pictureUrl));

        GetJsonData none = new GetJsonData();
        none.userId = "101"; // an earlier lookup's
        AtomicBoolean answered = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("q=nobody")) {
                answered.set(true);
            }
        });
        none.getUserId("nobody");
        await(answered::get);
        assertNull(none.userId); // no user has this name
    }
}
