-- Store jobs: product list, a purchase (the billing stand-in answers unpaid), market rating.
-- Run: bash .ci/start examples/store.lua 4
NativeFunctions.getProductListCallback(function(details)
  print("product list: " .. details)
  NativeFunctions.purchaseCallback(function(receipt, err)
    print("purchase: receipt='" .. receipt .. "' error='" .. err .. "'")
    NativeFunctions.consumePurchaseCallback(function(ok) print("consumed: " .. tostring(ok)) end)
    NativeFunctions.consumePurchase()
  end)
  NativeFunctions.purchasePackageWithId({id = "coins_small"})
end)
NativeFunctions.getProductListWithPrice()
NativeFunctions.marketRating()
