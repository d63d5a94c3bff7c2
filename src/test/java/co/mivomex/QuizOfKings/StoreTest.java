/*
 * Runs store actions from Lua on a launched game and reads the outcome from Lua globals that the
 * callbacks set. The static paid flag of StoreBillingService decides whether the billing flow
 * pays. unpaid resets that flag after every test, so a paid test cannot affect the next one.
 */
package co.mivomex.QuizOfKings;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;

import billing.StoreBillingService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Store jobs from Lua through NativeFunctions, against the billing service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @After
    public void unpaid() {
        StoreBillingService.setPaid(false);
    }

    /**
     * Resets receipt and err, installs the callback, then starts the purchase. idle lets the
     * purchase open its screen, and returnResults hands that screen's result back; only then can
     * the callback run. Returns err, the message text, and tests read receipt separately.
     */
    private static Object purchase(CoronaActivity activity, String id) throws Exception {
        Game.lua("receipt, err = nil, nil NativeFunctions.purchaseCallback(function(r, e) receipt, err = r, e end)"
                + " NativeFunctions.purchasePackageWithId({id = '" + id + "'})");
        Game.idle();
        Game.returnResults(activity);
        return Game.waitFor("err");
    }

    @Test
    public void productListReachesTheLuaCallback() throws Exception {
        Game.launch();
        Game.lua("NativeFunctions.getProductListCallback(function(d) got = d end) NativeFunctions.getProductListWithPrice()");
        // The product list arrives as JSON text, with one object per product.
        JSONArray products = new JSONArray((String) Game.waitFor("got"));
        assertEquals("coins_small", products.getJSONObject(0).getString("productId"));
        assertNotEquals("", products.getJSONObject(0).getString("price"));
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        CoronaActivity activity = Game.launch();
        assertEquals("شما از خرید منصرف شدید.", purchase(activity, "coins_small"));
        assertEquals("", Game.global("receipt"));
    }

    @Test
    public void paidPurchaseIsRefusedByTheSignatureCheckAndNothingIsConsumed() throws Exception {
        CoronaActivity activity = Game.launch();
        StoreBillingService.setPaid(true);
        // The app ships a placeholder public key, against which no store signature verifies.
        assertEquals("مشکل در انجام فرایند خرید، لطفا مجدد تلاش کنید", purchase(activity, "coins_medium"));
        assertEquals("", Game.global("receipt"));

        Game.lua("NativeFunctions.consumePurchaseCallback(function(ok) consumed = ok end) NativeFunctions.consumePurchase()");
        // No purchase was accepted, so consumePurchase reports false.
        assertEquals(false, Game.waitFor("consumed"));
    }

    @Test
    public void unknownProductGetsTheUnavailableText() throws Exception {
        CoronaActivity activity = Game.launch();
        assertEquals("در حال حاضر این بسته در دسترس نمی باشد.", purchase(activity, "no_such_pack"));
    }

    @Test
    public void marketRatingOpensTheStoreRatingPage() {
        CoronaActivity activity = Game.launch();
        Game.lua("NativeFunctions.marketRating()");
        // marketRating starts an activity for the store's rating page: the edit action, a details
        // URI carrying this app's package name, and one target store package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("bazaar://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.farsitel.bazaar", intent.getPackage());
    }
}
