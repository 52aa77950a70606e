/*
 * Shows a bottom-anchored dialog for picking one variant, in one of two modes chosen by which JSON
 * string the arguments carry. With "addonProduct", it shows the add-on's image, title and prices
 * and lists its variants in a horizontal list. That list's adapter calls back into
 * addonDesignToLineItem, after which the select button passes the chosen variant on. With
 * "designSizes", it hides the product panel, builds one tappable button per in-stock size and
 * highlights one at a time, and select passes the chosen variant id. Results leave only through
 * the addonProdctVariantToLineItem callback set in the constructor, and dismissal in add-on mode
 * also reports the row's position and product id.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.models.productDetail.AddonProduct;
import com.synera.android.models.productDetail.OptionTypeValue;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.Variant;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.AddonProductVariantAdapter;
import com.synera.android.ui.adapters.ProductDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the variant adapter's callback so a tapped variant comes back here; onCreateView must
 * run before that callback, since it finds the price views and the select button the callback
 * writes to.
 */
public class AddonProductVariantDialogFragment extends DialogFragment implements AddonProductVariantAdapter.AddonProductVariant {
    public static final String TAG = LoginDialogFragment.class.getSimpleName();
    View view;
    /**
     * Row position read from the "viewIndex" argument in add-on mode and echoed back in
     * addToLineItem and uncheckCheckBoxAddonDesign; setupSizeVariant also uses this field as its
     * loop counter.
     */
    int viewIndex = 0;
    private AddonProduct mAddonProduct;
    private TextView mAddonDialogDesignPrice, mAddonDialogDiscountPrice, mAddonDialogPercentOff;
    private Button mAddonDialogSelect;
    /**
     * Currency prefix, replaced in add-on mode by the "strSymbol" argument, which is null when
     * absent, so every formatting step checks for null before concatenating.
     */
    private String strSymbol = "";
    private LinearLayout mAddonProductVariantSizeLL;
    private addonProdctVariantToLineItem addonProdctVariantToLineItem;
    private  TextView sizeText;
    /**
     * The size button and its label that are currently highlighted, kept so the next tap can
     * restore their unselected colors.
     */
    private   View lastClickView = null;
    /**
     * Id of the last tapped size; the select button reads it only once isVariantSelected is true.
     */
    private  int variantID;
    boolean isVariantSelected = false;


    /**
     * The system recreates fragments through the no-argument constructor, which leaves the
     * callback unset; such a dialog then only closes on select or dismissal.
     */
    public AddonProductVariantDialogFragment(ProductDetailsAdapter onItemClick) {
        this.addonProdctVariantToLineItem = onItemClick;
    }


    /**
     * Shows a picked variant's prices in place of the product-level ones and hides the percent-off
     * label. It relies on the three price views found in onCreateView. Example: symbol "$",
     * discount "400", design "500" gives "$400" and a struck-through "$ 500".
     */
    private void setPrice(String discountPrice, String designPrice) {

        mAddonDialogPercentOff.setVisibility(View.GONE);

        if (strSymbol != null) {
            mAddonDialogDesignPrice.setText(strSymbol.concat(discountPrice));
        } else {
            mAddonDialogDesignPrice.setText(discountPrice);
        }
        String designPriceStr;
        if (strSymbol != null) {
            designPriceStr = strSymbol.concat(" ".concat(designPrice));
        } else {
            designPriceStr = String.valueOf(designPrice);
        }
        Spannable spannableString = new SpannableString(designPriceStr);
        spannableString.setSpan(new StrikethroughSpan(), 0, designPriceStr.length(), 0);
        mAddonDialogDiscountPrice.setText(spannableString);

    }

    /**
     * Parses the "designSizes" argument as a ProductDetail and fills the size row with one
     * inflated button per variant whose quantity is above zero, so sold-out variants get no
     * button. If arguments are missing, variants stays null and neither buttons nor the select
     * listener are set.
     */
    private void setupSizeVariant() {
        TextView productSizeText = view.findViewById(R.id.sizeTextView);
        productSizeText.setVisibility(View.GONE);
        ArrayList<Variant> variants = null;
        if(getArguments() != null) {
            String designSizesJson = getArguments().getString("designSizes");
            ProductDetail productDetail = new Gson().fromJson(designSizesJson, ProductDetail.class);
            Logger.d("KurtiSize", "" + productDetail.getHexSymbol());
            variants = (ArrayList<Variant>) productDetail.getVariants();
        }

        // Clearing the row first keeps a repeat call from stacking a second set of buttons.
        mAddonProductVariantSizeLL.removeAllViews();
        if (variants != null) {


            for (viewIndex = 0; viewIndex < variants.size(); viewIndex++) {
                View addonProductButtonView =
                        LayoutInflater.from(this.getContext()).inflate(R.layout.addon_products_button_layout, mAddonProductVariantSizeLL, false);

                TextView variantButton = addonProductButtonView.findViewById(R.id.variantButton);
                LinearLayout mainLL = addonProductButtonView.findViewById(R.id.horizentol_main_layout);

                final Variant variant = variants.get(viewIndex);
                List<OptionTypeValue> optionTypeValues = variant.getOptionTypeValues();
                if(variant.getQuantity() > 0) {

                    // Each pass overwrites the label, so a variant with option values "S" then
                    // "Red" shows "Red"; with no option values the button keeps its layout text
                    // and gets no click listener.
                    for (int i = 0; i < optionTypeValues.size(); i++) {
                        variantButton.setText(optionTypeValues.get(i).getName());
                        Logger.d("optionTypeValues", "" + variant.getOptionTypeValues().get(i).getName());
                        // Single selection: the earlier pick's background and label colors are
                        // reset before the tapped one is highlighted, and the lambda's view is the
                        // tapped layout, so its own label is the one found.
                        mainLL.setOnClickListener(view -> {
                            variantID = variant.getId();
                            isVariantSelected = true;
                            TextView tappedSizeText = view.findViewById(R.id.variantButton);

                            if (lastClickView != null && sizeText != null) {
                                lastClickView.setBackgroundResource(R.drawable.square_light_white_layout);
                                sizeText.setTextColor(getContext().getResources().getColor(R.color.sizecolor));
                                sizeText.setBackgroundColor(getContext().getResources().getColor(R.color.sizecolor2));
                            }
                            lastClickView = view;
                            sizeText = tappedSizeText;
                            view.setBackgroundResource(R.drawable.square_layout);
                            sizeText.setTextColor(getContext().getResources().getColor(R.color.white));
                            sizeText.setBackgroundColor(getContext().getResources().getColor(R.color.textcolor2));

                        });

                    }
                    mAddonProductVariantSizeLL.addView(addonProductButtonView);
                }

            }
            // Size mode's select completes only after a size was tapped; otherwise it shows a
            // toast and leaves the dialog open.
            mAddonDialogSelect.setOnClickListener(view -> {

                if (isVariantSelected) {
                    if (addonProdctVariantToLineItem != null)
                        addonProdctVariantToLineItem.changeSizeVariantViewColor(variantID);
                    dismiss();
                } else {
                    Toast.makeText(this.getContext(), "Select Size to Proceed...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Called by the variant list's adapter when a variant is picked. The prices switch to that
     * variant and the select button is rebound, so until then select has no listener in add-on
     * mode and does nothing.
     */
    @Override
    public void addonDesignToLineItem(String addonProductVariantId, String addonProductVariantTitle, String discountPrice, String designPrice) {
        setPrice(discountPrice, designPrice);
        mAddonDialogSelect.setOnClickListener(view -> {
            if (addonProdctVariantToLineItem != null)
                addonProdctVariantToLineItem.addToLineItem(addonProductVariantId, addonProductVariantTitle, viewIndex, discountPrice, designPrice);
            dismiss();
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Bottom gravity with the slide animation makes the dialog rise from the screen's lower
        // edge; the no-title feature is requested here because Android requires it before any
        // content is set, which the fragment does later.
        final Dialog dialog = new Dialog(getActivity(), R.style.LoginDialogFragment2);

        //To remove TitleBar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.SlideUpDownDialog;

        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Any exception during setup is caught below and reported, and whatever view was built
            // before it is still returned.
            view = inflater.inflate(R.layout.addon_product_variant_popup_dialog, container, false);
            getDialog().setCanceledOnTouchOutside(true);

            ImageView addonProductImageView = view.findViewById(R.id.addonDialogImageView);
            RelativeLayout addonProductLayout = view.findViewById(R.id.addonProductDialogRL);
            mAddonProductVariantSizeLL = view.findViewById(R.id.addonProductVariantSizeLL);
            mAddonDialogSelect = view.findViewById(R.id.addonDialogSelect);
            String url = null;

            if (getArguments() != null && getArguments().getString("addonProduct") != null) {
                mAddonProduct = new Gson().fromJson(getArguments().getString("addonProduct"), AddonProduct.class);

                if (mAddonProduct != null) {
                    url = mAddonProduct.getMasterImage();
                }

                // With no master image, url becomes a plain string that Glide cannot load, so the
                // error placeholder is shown instead.
                url = url != null ?Utils.addHttpSchemeIfMissing(mAddonProduct.getMasterImage()):  "R.drawable.placeholder_image_small";

                strSymbol = getArguments().getString("strSymbol");
                viewIndex = getArguments().getInt("viewIndex");
                Glide.with(getContext())
                        .load(url)
                        .error(R.drawable.placeholder_image_small)
                        .into(addonProductImageView);

                TextView addonProductNameTV = view.findViewById(R.id.addonDialogDesingTitle);
                addonProductNameTV.setText(mAddonProduct.getTitle());
                mAddonDialogSelect = view.findViewById(R.id.addonDialogSelect);
                // Found whether or not the product has the fields, since setPrice writes to both.
                mAddonDialogDesignPrice = view.findViewById(R.id.addonDialogDesignPrice);
                mAddonDialogDiscountPrice = view.findViewById(R.id.addonDialogDiscountPrice);
                // Mirrors setPrice: the discount price, unstruck, goes into
                // mAddonDialogDesignPrice and the full price, struck through, into
                // mAddonDialogDiscountPrice; a null field leaves its view as the layout sets it.
                if (mAddonProduct.getDiscountPrice() != null) {

                    if(strSymbol != null) {
                        mAddonDialogDesignPrice.setText(strSymbol.concat(mAddonProduct.getDiscountPrice().toString()));
                    }else {
                        mAddonDialogDesignPrice.setText(mAddonProduct.getDiscountPrice().toString());
                    }
                    mAddonDialogDesignPrice.setVisibility(View.VISIBLE);
                }
                if (mAddonProduct.getPrice() != null) {
                    String priceStr;
                    mAddonDialogDiscountPrice.setVisibility(View.VISIBLE);

                    if (strSymbol != null) {
                        priceStr = strSymbol.concat(" ".concat(mAddonProduct.getPrice().toString()));
                    } else {
                        priceStr = (String.valueOf(mAddonProduct.getPrice()));
                    }

                    Spannable struckPrice = new SpannableString(priceStr);
                    struckPrice.setSpan(new StrikethroughSpan(), 0, priceStr.length(), 0);

                    mAddonDialogDiscountPrice.setText(struckPrice);
                }
                if (mAddonProduct.getDiscountPercent() != null) {
                    mAddonDialogPercentOff = view.findViewById(R.id.addonDialogPercentOff);
                    // A discount percent of 20 gives "(20% OFF)".
                    mAddonDialogPercentOff.setText("".concat("(" + mAddonProduct.getDiscountPercent().toString()).concat("% OFF)"));
                    mAddonDialogPercentOff.setVisibility(View.VISIBLE);
                } else {
                    mAddonDialogPercentOff = view.findViewById(R.id.addonDialogPercentOff);
                    mAddonDialogPercentOff.setVisibility(View.GONE);
                }
                // The adapter gets this fragment as its callback, which leads back to
                // addonDesignToLineItem when a variant is tapped.
                RecyclerView variantRecyclerView = view.findViewById(R.id.adoonProductVariantRecyclerView);
                variantRecyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                variantRecyclerView.setLayoutManager(linearLayoutManager);
                variantRecyclerView.setAdapter(new AddonProductVariantAdapter(mAddonProduct, getActivity(), getContext(), this));
                addonProductLayout.setVisibility(View.VISIBLE);
            } else if(getArguments() != null && getArguments().getString("designSizes") != null) {
                addonProductLayout.setVisibility(View.GONE);
                setupSizeVariant();
            }
        }catch (Exception e){
            CrashReportManager.logException(TAG + " AddonProDialogFragment" + e.toString() );
        }
        return view;

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including the one after select, and reports the row's position
        // and the product's id; size mode has no "addonProduct" argument and skips it.
        if(getArguments() != null && getArguments().getString("addonProduct") != null && addonProdctVariantToLineItem != null) {

            addonProdctVariantToLineItem.uncheckCheckBoxAddonDesign(viewIndex, mAddonProduct.getId().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        Dialog dialog = getDialog();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;


        if (dialog != null) {
            // Replaced at once by one of the two sizes below; on a 1080 by 2400 screen that is
            // 1070 by 1200 for add-ons and 1070 by 800 for sizes.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(getArguments() != null && getArguments().getString("addonProduct") != null) {
                dialog.getWindow().setLayout(width - 10, height / 2);
            }else {
                dialog.getWindow().setLayout(width - 10, height / 3);
            }
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public AddonProductVariantDialogFragment() {}

    /**
     * Receives the dialog's results; the constructor stores a ProductDetailsAdapter here, so that
     * adapter implements this interface.
     */
    public interface addonProdctVariantToLineItem {

        /**
         * position is viewIndex from the arguments, and both prices are the strings handed over by
         * the variant adapter.
         */
        void addToLineItem(String addonProductVariantId, String addonProductVariantTitle, int position, String discountPrice, String designPrice);

        /**
         * Sent from onDismiss in add-on mode with the row position and the add-on product's id.
         */
        void uncheckCheckBoxAddonDesign(int position, String id);

        /**
         * Sent from size mode's select with the tapped variant's id.
         */
        void changeSizeVariantViewColor(int variantId);
    }
}
