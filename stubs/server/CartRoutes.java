// Stand-in for the shop API's cart endpoints: the cart, its coupons, and assigning a coupon checked against the cart.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

public class CartRoutes {

    public static void register(StandInServer server) {
        JsonObject data = server.getData();
        server.route("GET", "/user/cart", call -> new StandInServer.Reply(200, wrap("cart", data.get("cart"))));
        server.route("GET", "/cart_coupons", call -> new StandInServer.Reply(200, wrap("data", data.get("cart_coupons"))));
        server.route("PUT", "/user/cart/assign_coupon", call -> assignCoupon(data, call.params.get("code")));
    }

    private static StandInServer.Reply assignCoupon(JsonObject data, String code) {
        JsonObject cart = data.getAsJsonObject("cart"), coupon = null;
        for (JsonElement element : data.getAsJsonArray("cart_coupons")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(String.valueOf(code).trim()))
                coupon = element.getAsJsonObject();
        }
        if (coupon == null) return couponError("not found");
        BigDecimal itemTotal = BigDecimal.ZERO;
        boolean applicable = !coupon.has("category");
        for (JsonElement element : cart.getAsJsonArray("line_items")) {
            JsonObject item = element.getAsJsonObject();
            itemTotal = itemTotal.add(item.get("price").getAsBigDecimal().multiply(item.get("quantity").getAsBigDecimal()));
            applicable |= coupon.has("category") && coupon.get("category").equals(item.get("category"));
        }
        if (itemTotal.compareTo(coupon.get("minimum_amount").getAsBigDecimal()) < 0)
            return couponError("minimum amount not satisfied.");
        if (!applicable) return couponError("not applicable");
        BigDecimal discount = coupon.has("discount_percent")
                ? itemTotal.multiply(coupon.get("discount_percent").getAsBigDecimal()).divide(BigDecimal.valueOf(100))
                : coupon.get("discount_amount").getAsBigDecimal();
        cart.addProperty("coupon_code", coupon.get("code").getAsString());
        cart.addProperty("discount", discount.stripTrailingZeros().toPlainString());
        cart.addProperty("total", itemTotal.subtract(discount).stripTrailingZeros().toPlainString());
        return new StandInServer.Reply(200, wrap("cart", cart));
    }

    private static StandInServer.Reply couponError(String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return new StandInServer.Reply(422, wrap("errors", wrap("coupon", messages)));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }
}
