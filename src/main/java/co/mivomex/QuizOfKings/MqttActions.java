/*
 * The Lua function mqttActions takes one JSON string and routes it by its "action" field to the
 * QokMqtt instance: connect, subscribe, unsubscribe, publish or disconnect. Any other action value
 * is handled as a connect. Parse errors and missing fields are only printed, and the function
 * never returns values to Lua.
 */
package co.mivomex.QuizOfKings;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.json.JSONObject;

public class MqttActions implements NamedJavaFunction {

    CoronaActivity activity;

    @Override
    public String getName() {
        return "mqttActions";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();
            // checkString throws for an argument that is not a string; that exception and any JSON
            // parse error land in the catch below.
            String stringArgument = luaState.checkString(1);
            JSONObject json = new JSONObject(stringArgument);
            QokMqtt mqtt = QokMqtt.getInstance();
            // getString throws when the key is missing, so a JSON object without "action" does
            // nothing.
            String action = json.getString("action");
            Log.v(TAG, " action is : "+ action);
            if (action.equals("connect"))
            {
                // All seven fields are required, because getString and getBoolean throw when one
                // is missing and the connect is then skipped. userId is passed fourth, between the
                // topic and the username.
                String brokerUri = json.getString("broker"), topicName = json.getString("topic"), clientId = json.getString("clientId");
                String dyno = json.getString("userId"), password = json.getString("password"), username = json.getString("username");
                boolean isSecure = json.getBoolean("ssl");
                Log.v(TAG, " connect to : "+ brokerUri);
                mqtt.connectToTopic(brokerUri, clientId, topicName, dyno, username, password, isSecure);
            }
            else if (action.equals("subscribe"))
            {
                // subscribe and unsubscribe read only "topic".
                String topic = json.getString("topic");
                mqtt.subscribeChannel(topic);
                Log.v(TAG, " subscribe to : "+ topic);
            }
            else if (action.equals("unsubscribe"))
            {
                String topic = json.getString("topic");
                mqtt.unsubscribeChannel(topic);
                Log.v(TAG, " unsubscribe from : "+ topic);
            }
            else if (action.equals("publish"))
            {
                // For example, {"action":"publish","topic":"t","message":"hi"} calls
                // publishToTopic("t", "hi").
                String topic = json.getString("topic");
                String message = json.getString("message");
                mqtt.publishToTopic(topic, message);
                Log.v(TAG, " publishe message is : "+ message);
            }
            else if (action.equals("disconnect"))
            {
                // disconnect reads no other fields.
                mqtt.disconnectMqtt();
                Log.v(TAG, " disconnecting ");
            }
            else
            {
                // Any unrecognised action, for example "join", falls back to a connect with the
                // same required fields as the connect branch, and logs under a different message.
                String brokerUri = json.getString("broker"), topicName = json.getString("topic"), clientId = json.getString("clientId");
                String dyno = json.getString("userId"), password = json.getString("password"), username = json.getString("username");
                boolean isSecure = json.getBoolean("ssl");
                mqtt.connectToTopic(brokerUri, clientId, topicName, dyno, username, password, isSecure);
                Log.v(TAG, " default connect to : "+ brokerUri + " topic is : "+ topicName);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }
    /**
     * Converts table[key] to a String by type and pops it, leaving the stack as it was.
     */
    private String getLuaTableEntryValueFrom(LuaState L, int tableArgIndex, String key) {
        String returnValue = null;
        L.getField(tableArgIndex, key);
        LuaType luaType = L.type(-1);
        switch (luaType) {
            case  STRING:    returnValue = L.toString(- 1);       break;
            case  BOOLEAN:   returnValue = Boolean.toString(L.toBoolean(- 1));     break;
            case  NUMBER:    returnValue = Double.toString(L.toNumber(- 1));    break;
            default:         returnValue = luaType.displayText();          break;
        }
        if (returnValue == null) {
            returnValue = LuaType.NIL.displayText();
        }
        L.pop(1);
        return returnValue;
    }
    private static final String TAG = "MqttActions";
}
