/*
 * Gson model whose fields are bound by annotated keys. Quantity is the only field with a setter.
 * The nested Variant, OptionTypeValue and LineItemAddon classes hold the chosen options and
 * add-ons. Money values stay strings, while stock and quantity are primitive ints.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A cart item sent with a price-drop or stock-drop notice. */
public class PushCart {
    /**
     * Boxed, so it is null when absent, unlike the int fields, which default to 0.
     */
    @SerializedName("design_id")
    private Long designId;
    @SerializedName("title")
    private String title;
    @SerializedName("designer")
    private String designer;
    @SerializedName("image")
    private String image;
    /**
     * The three currency fields come from separate keys; none is derived from another.
     */
    @SerializedName("hex_symbol")
    private String hexSymbol;
    @SerializedName("str_currency_symbol")
    private String strCurrencySymbol;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    @SerializedName("state")
    private String state;
    /**
     * A missing stock key yields 0, which can't be told apart from a real stock of 0.
     */
    @SerializedName("stock")
    private int stock;
    @SerializedName("quantity")
    private int quantity;
    /**
     * The prices, reduced amount and total are kept as text; this class does no arithmetic on
     * them.
     */
    @SerializedName("actual_price")
    private String actualPrice;
    @SerializedName("price")
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    @SerializedName("reduced_amount")
    private String reducedAmount;
    @SerializedName("total")
    private String total;
    @SerializedName("variant")
    private Variant variant;
    @SerializedName("line_item_addons")
    private List<LineItemAddon> lineItemAddons;

    public Long getDesignId() { return designId; }
    public String getTitle() { return title; }
    public String getDesigner() { return designer; }
    public String getImage() { return image; }
    public String getHexSymbol() { return hexSymbol; }
    public String getStrCurrencySymbol() { return strCurrencySymbol; }
    public String getCurrencySymbol() { return currencySymbol; }
    public String getState() { return state; }
    public int getStock() { return stock; }
    public int getQuantity() { return quantity; }
    /**
     * Only quantity can be changed. The total stays as received, so it is not recomputed after
     * setQuantity.
     */
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public String getActualPrice() { return actualPrice; }
    public String getPrice() { return price; }
    public String getDiscountPrice() { return discountPrice; }
    public String getReducedAmount() { return reducedAmount; }
    public String getTotal() { return total; }
    public Variant getVariant() { return variant; }
    public List<LineItemAddon> getLineItemAddons() { return lineItemAddons; }

    /**
     * Wraps the option_type_values list of the chosen variant.
     */
    public static class Variant {
        @SerializedName("option_type_values")
        private List<OptionTypeValue> optionTypeValues;

        public List<OptionTypeValue> getOptionTypeValues() { return optionTypeValues; }
    }

    /**
     * Pairs each option value (pName) with its option type, for example a size type with the value
     * "M". This class is separate from OrderPlacedResponse.OptionTypeValue, which has no type.
     */
    public static class OptionTypeValue {
        @SerializedName("option_type")
        private String optionType;
        @SerializedName("p_name")
        private String pName;

        public String getOptionType() { return optionType; }
        public String getPName() { return pName; }
    }

    /**
     * One add-on on the line item, with its name and its price as text.
     */
    public static class LineItemAddon {
        @SerializedName("name")
        private String name;
        @SerializedName("price")
        private String price;

        public String getName() { return name; }
        public String getPrice() { return price; }
    }
}
