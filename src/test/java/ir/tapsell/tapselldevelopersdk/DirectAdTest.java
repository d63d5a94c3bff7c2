package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import devsdk.DevSdkServer;
import ir.tapsell.tapselldevelopersdk.developer.CheckCtaAvailabilityStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectAdTest {

    DevSdkServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = DevSdkServer.start();
        app = RuntimeEnvironment.getApplication();
        TapsellDeveloperInfo.getInstance().setDeveloperKey("dev-key", app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    String check() throws Exception {
        final List<String> answers = new ArrayList<>();
        DeveloperCtaInterface.getInstance().checkCtaAvalability(3, 15, new CheckCtaAvailabilityStateInterface() {
            @Override
            public void onResponse(boolean received, boolean available) {
                answers.add(received + "," + available);
            }
        }, true, app);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void directAdIsTakenAndAwardedOnce() throws Exception {
        assertEquals("true,true", check());
        Intent intent = new Intent(app, DirectAdMiddleActivity.class).putExtra("type", 3).putExtra("minimumAward", 15);
        ActivityController<DirectAdMiddleActivity> c = Robolectric.buildActivity(DirectAdMiddleActivity.class, intent).setup();
        // the suggestion is taken: the market opens
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=org.example.wordgame", shadowOf(app).getNextStartedActivity().getDataString());
        c.pause().stop().restart().start().resume();
        Activity a = c.get();
        await(a::isFinishing);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(20, result.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1));
        assertEquals("true,false", check());
        server.stop();
        assertEquals("false,false", check());
    }
}
