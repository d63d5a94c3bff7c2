/*
 * Robolectric tests that drive the offer wall screen, FirstPage, against a DevSdkServer started
 * fresh for each test, with a developer key set before the screen is built. setUp waits until the
 * suggestions, the offers fragment and the new-messages toast have all appeared, so every test
 * starts from a loaded screen. await polls a condition while running the main looper, where the
 * app's callbacks are delivered. toastAfter, submit and nextStarted build on await to check
 * toasts, fill in the award-code dialog and find started screens. Each test then follows one flow
 * screen by screen, building every next activity from the intent the previous one started.
 */
package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import devsdk.DevSdkServer;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.fragments.OffersFragment;
import ir.tapsell.tapselldevelopersdk.fragments.ProductsFragment;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallTest {

    DevSdkServer server;
    Application app;
    FirstPage page;

    @Before
    public void setUp() throws Exception {
        // Started first, so it is already running when FirstPage is built and loads.
        server = DevSdkServer.start();
        app = RuntimeEnvironment.getApplication();
        // Set before FirstPage is built, so the screen is created with a developer key already in
        // place.
        TapsellDeveloperInfo.getInstance().setDeveloperKey("dev-key", app);
        page = Robolectric.buildActivity(FirstPage.class).setup().get();
        // All three conditions must hold before any test runs; offerWallListsOffersAndProducts
        // checks the toast again, so that toast must have shown during setup.
        await(() -> page.getSuggestions() != null && offers() != null && ShadowToast.showedToast(page.getString(R.string.new_messages)));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a value left by this test does not carry into the next one.
        System.clearProperty("devsdk.base.url");
    }

    /**
     * Checks done every 10 ms and idles the main looper between checks, so posted work and
     * callbacks run, for at most 15 seconds. It never throws on timeout, so callers assert
     * afterwards and a condition that never holds shows up as a failed assertion or a later null.
     * The last idle runs work still pending on the main looper after the condition turns true.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next started screen of that class; what else was started (the taken offer's market link) is passed over. */
    Intent nextStarted(Class<?> screen) {
        Intent intent;
        // Each getNextStartedActivity call removes the intent it returns, so skipped intents are
        // gone for later calls; the result is null once none are left.
        while ((intent = shadowOf(page).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    OffersFragment offers() {
        // Offers sit at pager position 0 and products at position 1.
        return ((OffersFragment) page.pagerAdapter.getItem(0));
    }

    void toastAfter(String text, Runnable action) throws Exception {
        // Cleared first, so a toast from an earlier step, such as the same invalid-code text,
        // cannot satisfy the check.
        ShadowToast.reset();
        action.run();
        await(() -> ShadowToast.showedToast(text));
        // Asserted here because await returns silently on timeout.
        assertTrue(text, ShadowToast.showedToast(text));
    }

    void submit(String code) {
        // The gift button opens the award-code dialog, so the latest dialog after this click is
        // that dialog.
        page.findViewById(R.id.gift).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.award_code)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void offerWallListsOffersAndProducts() {
        // The counts follow the data DevSdkServer serves: three offers, one product and a starting
        // balance of 40 coins.
        assertEquals(3, offers().getItemsAdapter().getCount());
        assertEquals(1, ((ProductsFragment) page.pagerAdapter.getItem(1)).getItemsAdapter().getCount());
        assertEquals(40, AppPreferences.getInstance(app).getTapCoinAmount());
        assertTrue(ShadowToast.showedToast(page.getString(R.string.new_messages)));
    }

    @Test
    public void awardCodeAddsCoinsOnceAndBadCodesAreRefused() throws Exception {
        // WELCOME15 adds 15 coins, so 40 at the start plus 15 gives 55. The same code is then
        // refused, an unknown code is refused, and an empty code brings the insert-code prompt
        // instead.
        toastAfter("15 " + page.getString(R.string.awarded), () -> submit("WELCOME15"));
        // The balance is awaited on its own rather than assumed from the toast.
        await(() -> AppPreferences.getInstance(app).getTapCoinAmount() == 55);
        assertEquals(55, AppPreferences.getInstance(app).getTapCoinAmount());
        toastAfter(page.getString(R.string.invalid_code), () -> submit("WELCOME15"));
        toastAfter(page.getString(R.string.invalid_code), () -> submit("NOPE"));
        toastAfter(page.getString(R.string.insert_code), () -> submit(""));
    }

    @Test
    public void videoOfferPlayedToTheEndIsDoneAndItsImageOpensTheLink() throws Exception {
        ListView list = (ListView) offers().getView();
        // The row at position 2 is the video offer in the served data, and its child view is
        // passed as the clicked row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Robolectric does not start activities by itself, so the started intent is taken and the
        // activity is built from it by hand.
        CtaDescription cta = Robolectric.buildActivity(CtaDescription.class, shadowOf(page).getNextStartedActivity()).setup().get();
        cta.findViewById(R.id.doit).performClick();
        await(cta::isFinishing);
        ShowVideoPage video = Robolectric.buildActivity(ShowVideoPage.class, shadowOf(cta).getNextStartedActivity()).setup().get();
        // Advances the main looper's clock by six seconds, so delayed work posted by the video
        // page runs before completion is triggered.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Robolectric's VideoView plays nothing, so its stored completion listener is called
        // directly, with a null player.
        shadowOf((VideoView) video.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.goto_url_layout).getVisibility());
        // The finished offer's id is stored under the doneSuggestions key.
        assertEquals("c4e5f6a7-b8c9-4d0e-9f1a-2b3c4d5e6f83", AppPreferences.getInstance(app).getDoneSuggestions().get("doneSuggestions"));
        video.findViewById(R.id.image).performClick();
        assertEquals("https://example.org/trailer", shadowOf(video).getNextStartedActivity().getDataString());
    }

    @Test
    public void takenOfferCanBeReportedFromTheMessages() throws Exception {
        // take the first offer from its description page
        ListView list = (ListView) offers().getView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent description = shadowOf(page).getNextStartedActivity();
        CtaDescription cta = Robolectric.buildActivity(CtaDescription.class, description).setup().get();
        cta.findViewById(R.id.doit).performClick();
        await(cta::isFinishing);

        // MessagesList may start some time after this click, hence the await below.
        page.findViewById(R.id.more).performClick();
        // An array holds the intent because the lambda cannot assign a local variable; nextStarted
        // skips the other started screens.
        Intent[] shown = new Intent[1];
        await(() -> (shown[0] = nextStarted(MessagesList.class)) != null);
        MessagesList messages = Robolectric.buildActivity(MessagesList.class, shown[0]).setup().get();
        // Only the offer taken above is listed.
        assertEquals(1, ((ListView) messages.findViewById(R.id.list)).getAdapter().getCount());
        messages.findViewById(R.id.report).performClick();

        ReportPage report = Robolectric.buildActivity(ReportPage.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        // The report page fills in selectedSuggestionId once it has loaded.
        await(() -> report.selectedSuggestionId != null);
        ((EditText) report.findViewById(R.id.description)).setText("no coins");
        report.findViewById(R.id.send).performClick();
        await(() -> !server.reports.isEmpty());
        // The result dialog is awaited through its title view, since the latest dialog may still
        // be an earlier one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
        // The server records each report as the suggestion id, a colon and the description; here
        // the id is the first offer's.
        assertEquals("6f1c2a4e-8d0b-4c61-9a53-2b7e5f0d9c11: no coins", server.reports.get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling the result dialog also finishes the report page.
        assertTrue(report.isFinishing());
    }
}
