/*
 * Process-wide MQTT wrapper built on the Paho Android client. The first getInstance(Context) fixes
 * the context. connectToTopic then builds a client, connects with auto-reconnect and a last-will
 * status message, and subscribes to one topic once connected. Each arriving message is forwarded
 * as text to MessageCallback.call. The subscribe, unsubscribe, publish and disconnect methods all
 * act on the client field set by connectToTopic, so it must be called first.
 */
package co.mivomex.QuizOfKings;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class QokMqtt {
    //singleton
    private static QokMqtt instance = null;

    private MqttAndroidClient mqttAndroidClient;
    private Context context;
    private String serverUri;
    private String clientId;
    private static final String TAG = "QokMqtt";


    /**
     * Returns the existing instance. Before getInstance(Context) has ever run, it logs at wtf
     * level and returns null.
     */
    public static QokMqtt getInstance() {
        if (instance == null) {
            Log.wtf(TAG, "Paho initialization without context");
            return instance;
        }
        return instance;
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static QokMqtt getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new QokMqtt(context);
        return instance;
    }


    private QokMqtt(Context context) {
        Log.v(TAG, "instance works for the first time");
        this.context = context;

    }

    /**
     * Each call creates a new client and replaces the field, so later subscribe, publish and
     * disconnect calls use the newest client. The subscription to newTopic happens asynchronously
     * after connect succeeds, not before this method returns.
     */
    public void connectToTopic(String broker, String clientId, final String newTopic, final String loggedUser, String username, String password, boolean isSSL) {
        serverUri = broker;
        this.clientId = clientId;
        Log.v(TAG, "broker is : " + broker + " , clientId is " + clientId + " newTopic is : " + newTopic);

        final String newTopicFinal = newTopic;

        mqttAndroidClient = new MqttAndroidClient(context, broker, clientId);

        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // On the first connection reconnect is false and onSuccess below subscribes. This
                // branch therefore covers only automatic reconnects and avoids a double
                // subscription.
                if (reconnect) {
                    subscribeChannel(newTopicFinal);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
            }


            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // The payload bytes are decoded with the platform default charset before being
                // handed on.
                String newMessage = new String(message.getPayload());
                Log.v(TAG, "messageArrived is : " + newMessage);
                MessageCallback.call(newMessage);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }

        });

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Keep-alive is in seconds. Automatic reconnect is what later fires connectComplete with
        // reconnect set to true.
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setKeepAliveInterval(30);
        mqttConnectOptions.setUserName(username);
        mqttConnectOptions.setPassword(password.toCharArray());
        // If the client drops without a clean disconnect, the broker publishes the payload 0 to
        // this player's status topic at QoS 2, not retained.
        mqttConnectOptions.setWill("/player/"+ loggedUser +"/status", "0".getBytes(), 2, false);
        if (isSSL) {
            // Uses the JVM default SSL socket factory and its default trust settings.
            mqttConnectOptions.setSocketFactory(SSLSocketFactory.getDefault());
        }

        try {
            Log.v(TAG, "connecting : ");

            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {//in Connect

                    // While disconnected, up to 100 published messages are held in memory, not
                    // persisted. The oldest are not discarded when the buffer is full.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                    subscribeChannel(newTopicFinal);

                    Log.v(TAG, "connect to : " + newTopicFinal);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.v(TAG, "Failed to connect to : " + newTopicFinal + " for this issue : " + exception.getMessage());
                    exception.printStackTrace();
                }
            });


        } catch (MqttException ex) {
            ex.printStackTrace();
        }

    }

    public void disconnectMqtt() {
        try {
            mqttAndroidClient.disconnect();
        } catch (MqttException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Success and failure are only logged, so the caller never learns whether the subscription
     * took effect.
     */
    public void subscribeChannel(String topic) {
        int qos = 2; //exactly-once delivery, for use when message duplication and message loss are not acceptable.
        final String newTopicFinal = topic;

        try {
            mqttAndroidClient.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.v(TAG, "subscribe to : " + newTopicFinal);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.v(TAG, "subscribe Failed : " + newTopicFinal);
                }
            });

        } catch (MqttException ex) {
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
        }
    }

    public void unsubscribeChannel(String topic) {
        final String newTopicFinal = topic;
        try {
            mqttAndroidClient.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.v(TAG, "unsubscribe to : " + newTopicFinal);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.v(TAG, "unsubscribe Failed : " + newTopicFinal);
                }
            });

        } catch (MqttException ex) {
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
        }
    }

    /**
     * Publishing runs in an AsyncTask so the caller's thread does not wait on the client.
     */
    public void publishToTopic(String topic, String message) {
        new PublishTask().execute(topic, message);
    }

    private class PublishTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            try {
                int qos = 2; //exactly-once delivery, for use when message duplication and message loss are not acceptable.
                String newTopicFinal = args[0];
                // The text is encoded with the default charset and sent at QoS 2, not retained.
                // When the client is disconnected, the buffer options set after connect decide
                // whether it is queued.
                mqttAndroidClient.publish(newTopicFinal, args[1].getBytes(), qos, false);

                Log.v(TAG, "published  message : " + args[1] + " to topic : " + args[0]);
                mqttAndroidClient.isConnected();
            } catch (MqttException e) {
                System.err.println("Error Publishing: " + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }
}
