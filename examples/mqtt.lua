-- Game script for the MQTT jobs; the broker must be up (.ci/mosquitto.sh start).
-- It connects with the test user and password; the connect subscribes to the broker's retained $SYS/broker/version,
-- whose arrival tells the script it is connected. Then it subscribes to a topic of its own, publishes there and
-- prints the message it gets back.
local id = string.format("example-%d", os.time())
local topic = "/game/" .. id
local function mqtt(json) NativeFunctions.mqttActions(json) end

NativeFunctions.messageCallback(function(_, version)
  print("connected to " .. version)
  NativeFunctions.messageCallback(function(_, message)
    print("received: " .. message)
    mqtt('{"action":"disconnect"}')
  end)
  mqtt('{"action":"subscribe","topic":"' .. topic .. '"}')
  mqtt('{"action":"publish","topic":"' .. topic .. '","message":"salam from ' .. id .. '"}')
end)
mqtt('{"action":"connect","broker":"tcp://127.0.0.1:18830","topic":"$SYS/broker/version","clientId":"' .. id
  .. '","userId":"' .. id .. '","username":"qok","password":"qok-secret","ssl":false}')
