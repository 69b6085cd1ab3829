package com.torleno.instastorage.service;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import mediaapi.MediaApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void aPageWithoutItsPictureLinkFailsInsteadOfGivingAnEarlierOne() throws Exception {
        String site = MediaApiServer.ensureStarted().replace("/v1", "");
        Parser parser = new Parser();
        assertTrue(parser.getPicFromUrl(site + "/p/Ca7/").endsWith("/pictures/teal.png"));
        assertThrows(IOException.class, () -> parser.getPicFromUrl(site + "/p/none/"));

        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] page = "<html><head><meta charset=\"utf-8\"><title>Not a post</title></head></html>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        other.start();
        try {
            assertThrows(IOException.class, () -> parser.getPicFromUrl("http://127.0.0.1:" + other.getAddress().getPort() + "/"));
        } finally {
            other.stop(0);
        }
    }
}
