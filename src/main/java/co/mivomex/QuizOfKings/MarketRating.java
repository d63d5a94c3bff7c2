/*
 * Lua entry point that opens this game's page in the store app for rating. It builds an edit
 * intent whose data is a bazaar details URI carrying the app's package name, and limits the intent
 * to the store's package so no other app can take it.
 */
package co.mivomex.QuizOfKings;

import android.content.Intent;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "marketRating". It opens the store's rating page for this game and returns no values
 * to Lua.
 */
public class MarketRating implements NamedJavaFunction {

    CoronaActivity activity;

    @Override
    public String getName() {
        return "marketRating";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();
            Intent intent = new Intent(Intent.ACTION_EDIT);
            // The app's own package name fills the URI, so the same code points at whichever app
            // it is built into.
            intent.setData(Uri.parse("bazaar://details?id=" + activity.getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
            activity.startActivity(intent);
        }
        catch(Exception ex)
        {
            // Without the store app there is nothing to open; Lua still gets zero results.
            ex.printStackTrace();
        }
        return 0;
    }
}
