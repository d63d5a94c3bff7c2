-- Game script for the developer SDK's direct ad; the suggestions server stand-in (stubs/devsdk) must be up and
-- devsdk.base.url must point at it. It sets the developer key, asks whether an ad is available and, if one is,
-- shows it and prints the award (-1 no server, 0 no ad, -2 backed out, -3 no award).
NativeFunctions.initAd{key = "example-developer-key"}
NativeFunctions.checkAvailablityCallback(function(status)
  print("checkAdAvailablity: " .. status)
  if status == 1 then
    NativeFunctions.showAdCallback(function(award) print("showAd: " .. award) end)
    NativeFunctions.showAd()
  end
end)
NativeFunctions.checkAdAvailablity()
