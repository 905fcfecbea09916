/*
 * Robolectric tests of the device upload. A connectivity broadcast makes the app send the Google
 * account email and the device IMEI to the URL in senddataurl. A local RegistrationServer on that
 * URL's port receives it, and call() reads the stored records back with GET or posts a body
 * itself. A successful upload sets jsonuploadstatus, and a later connect does not add a second
 * record.
 */
package com.quavivo.qantitheftalarmpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.ConnectivityManager;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import registration.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    RegistrationServer server;
    String url;

    @Before
    public void serverAndUser() throws Exception {
        Host.savedUser();
        url = Host.app().getString(R.string.senddataurl);
        // The server listens on the port taken from the app's own URL string, so the app's
        // requests reach it without changing that string.
        server = new RegistrationServer(URI.create(url).getPort());
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends a request to the same URL and returns the body as UTF-8; the output stream is opened
     * only when there is a body, since setDoOutput turns a GET into a POST.
     */
    String call(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Broadcasts a connectivity change and runs the posted work; in these tests this is what
     * starts the upload.
     */
    static void connect() {
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(0);
    }

    @Test
    public void aConnectSendsTheDeviceOnce() throws Exception {
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("john.doe@gmail.com", "com.google"));
        Host.startMain();
        connect();
        assertTrue(Host.await(20, () -> Host.prefs().getBoolean("jsonuploadstatus", false)));
        String held = call("GET", null);
        assertTrue(held.contains("\"user_email\":\"john.doe@gmail.com\""));
        assertTrue(held.contains("\"user_imei\":\"356938035643809\""));
        // A second connect and a one-second pause must leave the stored records unchanged, so the
        // device is sent only once.
        connect();
        Thread.sleep(1000);
        assertEquals(held, call("GET", null));
        // Removing the first and last characters, the brackets of the list, gives the single
        // record; posting it again gets success 0 from the server.
        String device = held.substring(1, held.length() - 1);
        assertEquals("{\"success\":\"0\"}", call("POST", device));
    }

    /**
     * With no Google account added, the server's list stays empty and the upload flag stays false.
     */
    @Test
    public void withoutAGoogleAccountNothingIsSent() throws Exception {
        Host.startMain();
        connect();
        Thread.sleep(1000);
        assertEquals("[]", call("GET", null));
        assertFalse(Host.prefs().getBoolean("jsonuploadstatus", false));
    }
}
