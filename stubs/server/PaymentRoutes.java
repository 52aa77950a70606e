// Stand-in for the shop's order endpoints and PayU's web service (PLAN.md section 3): creates an order from the
// stored cart ("cart") and the given addresses and pay type (422 with "errors" when it cannot), creates its Juspay
// order, and answers PayU's bank list and bank status; data under "payment" in data.json.
package server;

import static com.payu.india.Extras.PayUChecksum.sha512;
import static server.StandInServer.error;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class PaymentRoutes {

    public static void register(StandInServer server) {
        JsonObject payment = server.getData().getAsJsonObject("payment");
        server.route("POST", "/user/orders", call -> signedIn(call) ? createOrder(server.getData(), call) : unauthorized());
        server.route("GET", "/juspay/create_order", call -> {
            if (!signedIn(call))
                return unauthorized();
            JsonElement order = payment.getAsJsonObject("orders").get(String.valueOf(call.params.get("number")));
            if (order == null)
                return new StandInServer.Reply(404, error("Order not found"));
            JsonObject juspayOrder = new JsonObject();
            juspayOrder.addProperty("order_id", order.getAsJsonObject().get("number").getAsString());
            juspayOrder.addProperty("merchant_id", payment.getAsJsonObject("juspay").get("merchant_id").getAsString());
            juspayOrder.add("amount", order.getAsJsonObject().getAsJsonObject("order_details").get("total"));
            juspayOrder.addProperty("status", "NEW");
            return new StandInServer.Reply(200, juspayOrder);
        });
        server.route("POST", "/merchant/postservice.php", call -> payuWebService(payment.getAsJsonObject("payu"), call));
    }

    private static boolean signedIn(StandInServer.Call call) {
        return call.headers.containsKey("access-token") && call.headers.containsKey("uid");
    }

    private static StandInServer.Reply unauthorized() {
        return new StandInServer.Reply(401, error("You need to sign in or sign up before continuing."));
    }

    private static synchronized StandInServer.Reply createOrder(JsonObject data, StandInServer.Call call) {
        JsonObject payment = data.getAsJsonObject("payment"), cart = data.getAsJsonObject("cart");
        JsonObject request = JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("order");
        JsonObject addresses = payment.getAsJsonObject("addresses");
        JsonElement billing = addresses.get(request.get("billing_address").getAsString());
        JsonElement shipping = addresses.get(request.get("shipping_address").getAsString());
        String payType = request.has("pay_type") ? request.get("pay_type").getAsString() : "";
        if (billing == null || shipping == null)
            return new StandInServer.Reply(422, error("Please select a valid address"));
        if (cart.getAsJsonArray("line_items").size() == 0)
            return new StandInServer.Reply(422, error("Your cart is empty"));
        if (!payment.getAsJsonArray("pay_types").contains(new JsonPrimitive(payType)))
            return new StandInServer.Reply(422, error("Pay type " + payType + " is not available"));
        JsonArray items = new JsonArray();
        for (JsonElement element : cart.getAsJsonArray("line_items")) {
            JsonObject lineItem = element.getAsJsonObject(), item = new JsonObject();
            item.add("design_id", lineItem.get("id"));
            item.add("title", lineItem.get("title"));
            item.add("category_name", lineItem.get("category"));
            item.addProperty("price", lineItem.get("price").getAsDouble());
            item.addProperty("sold_at_price", lineItem.get("price").getAsDouble());
            item.add("quantity", lineItem.get("quantity"));
            items.add(item);
        }
        double total = cart.get("total").getAsDouble();
        int id = payment.get("next_order").getAsInt();
        payment.addProperty("next_order", id + 1);
        JsonObject details = new JsonObject();
        details.addProperty("total", total);
        details.addProperty("ltv_total", total);
        details.addProperty("shipping", 0.0);
        details.addProperty("coupon_used", !cart.get("coupon_code").isJsonNull());
        details.add("coupon_code", cart.get("coupon_code"));
        details.addProperty("user_email", call.headers.get("uid"));
        details.addProperty("pay_type", payType);
        details.add("billing_address", billing);
        details.add("shipping_address", shipping);
        details.add("item_details", items);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("number", "R" + id);
        order.add("order_details", details);
        order.add("payu_mobile_create_params", payuParams(payment.getAsJsonObject("payu"), "R" + id, (int) total,
                call.headers.get("uid"), billing.getAsJsonObject(), shipping.getAsJsonObject()));
        payment.getAsJsonObject("orders").add("R" + id, order);
        return new StandInServer.Reply(200, order);
    }

    private static JsonObject payuParams(JsonObject payu, String txnid, int amount, String email, JsonObject billing, JsonObject shipping) {
        String key = payu.get("key").getAsString(), salt = payu.get("salt").getAsString();
        String productinfo = "Order " + txnid, firstname = billing.get("name").getAsString().split(" ")[0];
        JsonObject params = new JsonObject();
        params.addProperty("txnid", txnid);
        params.addProperty("productinfo", productinfo);
        params.addProperty("firstname", firstname);
        params.addProperty("email", email);
        for (String[] prefixAndAddress : new String[][]{{"", "billing"}, {"shipping_", "shipping"}}) {
            JsonObject address = prefixAndAddress[1].equals("billing") ? billing : shipping;
            params.add(prefixAndAddress[0] + "address1", address.get("street"));
            params.addProperty(prefixAndAddress[0] + "address2", "");
            for (String field : new String[]{"city", "state", "country", "phone"})
                params.add(prefixAndAddress[0] + field, address.get(field));
            params.add(prefixAndAddress[0] + "zipcode", address.get("pincode"));
        }
        params.addProperty("hash", sha512(String.join("|", key, txnid, String.valueOf(amount), productinfo, firstname, email)
                + "|||||||||||" + salt));
        for (String command : new String[]{"payment_related_details_for_mobile_sdk", "vas_for_mobile_sdk",
                "delete_user_card", "get_user_cards", "save_user_card"})
            params.addProperty(command, sha512(key + "|" + command + "|" + key + ":" + email + "|" + salt));
        return params;
    }

    private static StandInServer.Reply payuWebService(JsonObject payu, StandInServer.Call call) {
        JsonObject answer = new JsonObject();
        String command = call.params.get("command");
        // Only the presence of key, hash and command is checked here, so any hash value passes
        // this stub, whereas PayU's web service also refuses a hash that does not match sha512 of
        // key|command|var1|salt.
        if (call.params.get("key") == null || call.params.get("hash") == null || command == null) {
            answer.addProperty("status", 0);
            answer.addProperty("msg", "Mandatory param key, command or hash is missing");
            return new StandInServer.Reply(200, answer);
        }
        boolean banks = command.equals("payment_related_details_for_mobile_sdk");
        // Only the bank list and bank status commands are answered. PayU's web service also serves
        // the saved-card commands get_user_cards, save_user_card and delete_user_card, whose
        // hashes payuParams builds, but this stub answers them with status 0 and "Invalid
        // command".
        if (!banks && !command.equals("vas_for_mobile_sdk")) {
            answer.addProperty("status", 0);
            answer.addProperty("msg", "Invalid command " + command);
            return new StandInServer.Reply(200, answer);
        }
        JsonObject byCode = new JsonObject();
        for (JsonElement element : payu.getAsJsonArray("banks")) {
            JsonObject bank = element.getAsJsonObject(), entry = new JsonObject();
            entry.add("title", bank.get("title"));
            entry.add(banks ? "pgId" : "up_status", bank.get(banks ? "pg_id" : "up_status"));
            byCode.add(bank.get("code").getAsString(), entry);
        }
        answer.addProperty("status", 1);
        answer.add(banks ? "netbanking" : "netBankingStatus", byCode);
        return new StandInServer.Reply(200, answer);
    }
}
