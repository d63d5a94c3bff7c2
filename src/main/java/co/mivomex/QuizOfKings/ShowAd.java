/*
 * Lua-callable showAd opens DirectAdMiddleActivity for a result and reports the outcome to Lua
 * through ShowAdCallback.call with one integer status. A result handler is registered with the
 * Corona activity first. The request code it returns is used to start the ad activity, so only
 * that result is acted on. The three response extras are mapped to a status: the award amount on
 * success, or -1, 0, -2 or -3 for the failure cases.
 */
package co.mivomex.QuizOfKings;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import ir.tapsell.tapselldevelopersdk.DirectAdMiddleActivity;

public class ShowAd implements NamedJavaFunction {

    CoronaActivity activity;
    /**
     * Holds the request code from the latest registerActivityResultHandler call; the handler reads
     * this field when a result arrives.
     */
    int out = 0;


    @Override
    public String getName() {
        return "showAd";
    }

    @Override
    public int invoke(LuaState luaState) {

        try {
            //! get activity
            activity = CoronaEnvironment.getCoronaActivity();

            System.out.println("!!! Try to show video ad !!!");

            // Registering first yields the request code passed to startActivityForResult at the
            // end, so the ad activity's result is routed back to this handler.
            out = activity.registerActivityResultHandler(new CoronaActivity.OnActivityResultHandler() {
                @Override
                public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {

                    System.out.println("!!! Request code is : " + requestCode + " and resultCode is : " + resultCode
                            + " and data is : " + data + "!!!");

                    // Results carrying any other request code are ignored and trigger no callback.
                    if (requestCode == out) {
                        // All three response extras must be present. Otherwise, including when
                        // data is null, Lua gets -2.
                        if (data != null && data.hasExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE") &&
                                data.hasExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE") &&
                                data.hasExtra("TAPSELL_DIRECT_AWARD_RESPONSE")) {
                            boolean connected = data.getBooleanExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", false);
                            boolean availability = data.getBooleanExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", false);
                            int award = data.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1);
                            System.out.println("!!! connected : " +connected + " and available is : " + availability + " and award is : " + award +"!!!");
                            // The checks run in order and the first failing one decides the
                            // status: not connected gives -1, not available gives 0, and award 0
                            // gives -3. Anything else passes the award value itself; for example,
                            // connected and available with award 0 yields -3.
                            if (!connected) {
                                // Couldn't connect to server
                                System.out.println("!!! Couldn't connect to server !!!");
                                ShowAdCallback.call(-1);
                            } else if (!availability) {
                                // No such Ad was avaialbe
                                System.out.println("!!! No such Ad was avaialbe !!!");
                                ShowAdCallback.call(0);
                            } else if (award == 0) {
                                // user dont watch vide to end , don't get any award
                                System.out.println("!!! user dont watch vide to end , don't get any award !!!");
                                ShowAdCallback.call(-3);
                            } else {
                                System.out.println("!!! user got {award} tomans. pay him !!! ");
                                ShowAdCallback.call(award);
                            }
                        } else {
                            //User didn’t open ad
                            System.out.println("!!! User didn’t open ad !!!");
                            ShowAdCallback.call(-2);
                        }
                    }

                }
            });

            // The type and minimumAward extras are passed to the ad activity as fixed values.
            Intent myIntent = new Intent(activity, DirectAdMiddleActivity.class);
            myIntent.putExtra("type", 3);
            myIntent.putExtra("minimumAward", 15);
            activity.startActivityForResult(myIntent, out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Pushes table[key], turns it into text and pops it again. Numbers become Double text such as
     * "7.0", and non-scalar types give their LuaType display text.
     */
    private String getLuaTableEntryValueFrom(LuaState luaState, int luaTableStackIndex, String keyVariableName) {

        luaState.getField(luaTableStackIndex, keyVariableName);

        LuaType valueType = luaState.type(-1);
        String stringValue;
        switch (valueType) {
            case STRING:
                stringValue = luaState.toString(-1);
                break;
            case BOOLEAN:
                stringValue = Boolean.toString(luaState.toBoolean(-1));
                break;
            case NUMBER:
                stringValue = Double.toString(luaState.toNumber(-1));
                break;
            default:
                stringValue = valueType.displayText();
                break;
        }

        if (stringValue == null) stringValue = LuaType.NIL.displayText();
        //! remove the fetched value from the stack
        luaState.pop(1);

        return stringValue;
    }
}
