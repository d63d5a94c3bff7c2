-- Example game script, run by the start command (bash .ci/start) in the Corona host stand-in.
-- It calls the native functions and prints what their callbacks receive.
local count = 0
for name in pairs(NativeFunctions) do count = count + 1 end
print("NativeFunctions holds " .. count .. " functions")

-- developer SDK: the suggestions server stand-in is started by the start command
NativeFunctions.initAd({key = "example-developer-key"})
NativeFunctions.checkAvailablityCallback(function(status)
  print("checkAdAvailablity -> " .. status)
  -- by now the AdColony request below has filled
  local available = NativeFunctions.isAdcolonyAdAvailable()
  print("isAdcolonyAdAvailable -> " .. tostring(available))
  if available then NativeFunctions.showAdColonyAd() end
end)
NativeFunctions.checkAdAvailablity()

-- store: the billing service stand-in answers unpaid
NativeFunctions.getProductListCallback(function(details) print("product list -> " .. details) end)
NativeFunctions.getProductListWithPrice()
NativeFunctions.purchaseCallback(function(receipt, err) print("purchase -> receipt '" .. receipt .. "', error '" .. err .. "'") end)
NativeFunctions.purchasePackageWithId({id = "coins_small"})

-- AdColony stand-in
Runtime:addEventListener("adFinished", function(event) print("adFinished -> status " .. event.status) end)
NativeFunctions.initAdcolony()
NativeFunctions.requestAdcolonyAd()
