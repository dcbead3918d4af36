package com.lorvizo.jushou;

import com.lorvizo.jushou.util.CacheStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;
import device.Phone;

/**
 * Base of the job tests: the server stand-in and the phone, driven through the start's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected Phone phone;
    protected Backend backend;

    @Before
    public void startPhone() {
        StubServer server = StubServer.start();
        phone = new Phone(server);
        backend = new Backend(server.url());
    }

    @After
    public void stopPhone() {
        phone.quit();
    }

    /** Stores the login of a user made by Backend.user, then starts the app past its splash. */
    protected void launchAs(String[] user) {
        CacheStore.put("accessToken", user[1]);
        CacheStore.put("token", user[2]);
        launch();
    }

    protected void launch() {
        phone.launch();
        phone.waitMs(2000);
    }

    protected void assertShows(String text) {
        String screen = phone.show();
        if (!screen.contains(text)) throw new AssertionError("expected \"" + text + "\" on\n" + screen);
    }

    protected void assertNotShown(String text) {
        String screen = phone.show();
        if (screen.contains(text)) throw new AssertionError("did not expect \"" + text + "\" on\n" + screen);
    }
}
