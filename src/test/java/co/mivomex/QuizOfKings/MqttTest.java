/*
 * Tests the game's MQTT bridge by calling NativeFunctions.mqttActions from Lua and reading what
 * its message callback hands back. Paho clients in the test act as the game server and as a status
 * watcher on the same local broker. launch defines two Lua helpers used by every test: listen
 * clears the global got and stores each payload in it, and mqtt turns a Lua table into the JSON
 * text that mqttActions takes. Tests block on Game.waitFor("got"), so listen must run before the
 * message it should catch can arrive.
 */
package co.mivomex.QuizOfKings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** mqttActions and messageCallback from Lua against the broker of .ci/mosquitto.sh (127.0.0.1:18830). */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private static final String BROKER = "tcp://127.0.0.1:18830";
    /**
     * A base-36 nanosecond stamp, fresh for each test instance, goes into every topic and client
     * id, so retained messages and sessions left on the broker by earlier tests never match this
     * test's.
     */
    private final String run = Long.toString(System.nanoTime(), 36);

    @Before
    public void launch() {
        Game.launch();
        // mqtt quotes each key with %q, quotes string values with %q and writes other values with
        // tostring, so mqtt{action = 'publish', ssl = false} sends
        // {"action":"publish","ssl":false}, in the key order pairs gives.
        Game.lua("function listen() got = nil; NativeFunctions.messageCallback(function(_, m) got = m end) end\n"
                + "function mqtt(t) local s = {} for k, v in pairs(t) do s[#s + 1] = string.format('%q:%s', k, type(v) == 'string' and string.format('%q', v) or tostring(v)) end NativeFunctions.mqttActions('{' .. table.concat(s, ',') .. '}') end");
    }

    @After
    public void disconnect() {
        // Runs after every test so the game's connection does not carry into the next launch; idle
        // lets the action be handled first.
        Game.lua("mqtt{action = 'disconnect'}");
        Game.idle();
    }

    private String connect(String action, String userId, String clientId, String topic) {
        // Holds every field a connect needs; aConnectLackingAFieldDoesNothingAndRaisesNoLuaError
        // removes them one at a time from this exact text.
        return "mqtt{action = '" + action + "', broker = '" + BROKER + "', topic = '" + topic + "', clientId = '" + clientId
                + "', userId = '" + userId + "', username = 'qok', password = 'qok-secret', ssl = false}";
    }

    private static MqttClient client(String clientId) throws Exception {
        MqttClient client = new MqttClient(BROKER, clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("qok");
        options.setPassword("qok-secret".toCharArray());
        client.connect(options);
        return client;
    }

    @Test
    public void connectsSubscribesPublishesAndReceivesUntilUnsubscribed() throws Exception {
        String in = "/game/" + run + "/in", chat = "/game/" + run + "/chat";
        MqttClient server = client("server-" + run);
        server.publish(in, "welcome".getBytes(), 1, true); // retained: reaches the game once it subscribed on connect
        // listen runs first, so the callback is in place before the retained message arrives on
        // subscribe.
        Game.lua("listen() " + connect("connect", "u-" + run, "game-" + run, in));
        assertEquals("welcome", Game.waitFor("got"));

        Game.lua("listen() mqtt{action = 'subscribe', topic = '" + chat + "'} mqtt{action = 'publish', topic = '" + chat + "', message = 'salam'}");
        assertEquals("salam", Game.waitFor("got"));

        // waitFor returns the first payload after listen, so a delivered 'lost', published earlier
        // on the same connection, would be returned instead of 'after' and fail the test.
        Game.lua("listen() mqtt{action = 'unsubscribe', topic = '" + chat + "'} mqtt{action = 'publish', topic = '" + chat + "', message = 'lost'}"
                + " mqtt{action = 'publish', topic = '" + in + "', message = 'after'}");
        assertEquals("after", Game.waitFor("got"));
        server.disconnect();
    }

    @Test
    public void willSaysZeroOnTheUsersStatusTopicWhenTheConnectionDrops() throws Exception {
        String in = "/game/" + run + "/in";
        MqttClient watcher = client("watcher-" + run);
        // offer never blocks the Paho callback thread; poll takes the first status payload, so
        // nothing else may reach the topic before the will.
        BlockingQueue<String> status = new ArrayBlockingQueue<>(4);
        watcher.subscribe("/player/u-" + run + "/status", 2, (topic, message) -> status.offer(new String(message.getPayload())));
        MqttClient server = client("server-" + run);
        server.publish(in, "welcome".getBytes(), 1, true);
        Game.lua("listen() " + connect("login", "u-" + run, "game-" + run, in)); // any other action connects too
        assertEquals("welcome", Game.waitFor("got"));

        client("game-" + run).disconnect(); // takes the game's session over: the broker drops the game's connection
        assertEquals("0", status.poll(10, TimeUnit.SECONDS));
        // Clears the earlier welcome so that waitFor cannot return it.
        Game.lua("listen()");
        server.publish(in, "back".getBytes(), 1, true); // the game reconnects by itself and subscribes again
        assertEquals("back", Game.waitFor("got"));
        server.disconnect();
        watcher.disconnect();
    }

    @Test
    public void aConnectLackingAFieldDoesNothingAndRaisesNoLuaError() {
        for (String field : new String[] {"broker", "topic", "clientId", "userId", "username", "password", "ssl"}) {
            // The regex drops one field with its value and separator; for example, removing "ssl =
            // false" leaves "password = 'qok-secret', }", which Lua still accepts as a table.
            Game.lua(connect("connect", "u-" + run, "game-" + run, "/game/" + run + "/in").replaceFirst(field + " = [^,}]*,? ?", ""));
            Game.idle();
            // getNextStartedService consumes what it returns, so each pass only sees a service
            // started by its own incomplete call.
            assertNull(field, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        }
    }
}
