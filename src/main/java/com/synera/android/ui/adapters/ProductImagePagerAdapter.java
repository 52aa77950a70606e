/*
 * Supplies product image pages to an infinite view pager, choosing each image's size from the
 * screen density and showing a certified badge when flagged. In loop mode the pager sees 1000
 * pages, and each position wraps onto the real images by modulo. The adapter is its own ripple
 * listener: a tap opens the product detail screen when a product id was given, or else a zoom
 * screen at the tapped image with the whole image list.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ZoomInAndZoomOutActivity;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends InfinitePagerAdapter implements RippleView.OnRippleCompleteListener {
    private static final String TAG = "ProductImagePagerAdapter";
    /**
     * Must not be empty in loop mode, because getImageIndex takes the position modulo its size.
     */
    ArrayList<Image> mImages;
    boolean isInfiniteLoop;
    Context mContext;
    private String mProductId = null;
    /**
     * Unboxed in getView, so it must not be null.
     */
    private Boolean mSyneraCertified;
    /**
     * Overwritten on each getView call and only read within that call.
     */
    private String url;

    public ProductImagePagerAdapter(ArrayList<Image> images, boolean isInfiniteLoop,
                                    Context context, Boolean syneraCertified) {
        this.mImages = images;
        this.isInfiniteLoop = isInfiniteLoop;
        this.mContext = context;
        mSyneraCertified = syneraCertified;
    }

    /**
     * Passing a product id changes what a tap does: product detail opens instead of the zoom
     * screen.
     */
    public ProductImagePagerAdapter(ArrayList<Image> images, boolean isInfiniteLoop,
                                    Context context, String productId, Boolean syneraCertified) {
        this(images, isInfiniteLoop, context, syneraCertified);
        mProductId = productId;
    }

    private int getImageIndex(int position) {
        // With 3 images in loop mode, position 7 gives 7 % 3 = 1, the second image; without
        // looping the position is used as it is.
        return isInfiniteLoop ? position % mImages.size() : position;
    }

    @Override
    public int getItemCount() {
        // Loop mode reports 1000 virtual pages, and getImageIndex wraps them onto the real images.
        return isInfiniteLoop ? 1000 : mImages.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder is kept in the view's tag on first inflate and read back when a recycled view
        // is passed in.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.fragment_product_image, viewGroup, false);
            holder = new ViewHolder();
            holder.mProductDetailImageRippleView
                    = view.findViewById(R.id.rippleView);
            holder.mProductDetailImageView
                    = view.findViewById(R.id.productImageView);
            holder.mSyneraCertifiedImageView
                    = view.findViewById(R.id.syneraCertifiedImageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final int imageIndex = getImageIndex(position);
        // Stores the real image index for openZoomInZoomOutView to read back; the image view's
        // tag, set below, holds the raw page position instead.
        holder.mProductDetailImageRippleView.setTag(imageIndex);
        holder.mProductDetailImageRippleView.setOnRippleCompleteListener(this);
        int density=new DensityUtils().getDensity();
        Log.wtf("ScreenSize",String.valueOf(density));

        // Low and medium density load the large size, high through xxxhigh load the original, and
        // any other density value falls back to large.
        if (density == DisplayMetrics.DENSITY_LOW
                || density == DisplayMetrics.DENSITY_MEDIUM) {
            url = mImages.get(imageIndex).getSizes().getLarge();
            Log.wtf("Imagesize-M",url);
        } else if(density == DisplayMetrics.DENSITY_HIGH
                  || density ==DisplayMetrics.DENSITY_XHIGH
                || density ==DisplayMetrics.DENSITY_XXHIGH
                || density == DisplayMetrics.DENSITY_XXXHIGH){
            url= mImages.get(imageIndex).getSizes().getOriginal();
            Log.wtf("Imagesize-H",url);
        }
        else {
            url = mImages.get(imageIndex).getSizes().getLarge();
            Log.wtf("Imagesize-C",url);
        }
        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(url));
        holder.mProductDetailImageView.setCallingClass(TAG);
        holder.mProductDetailImageView.setImageURI(uri);
        holder.mProductDetailImageView.setConstantHeight(true);
        if (mSyneraCertified) {
            holder.mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
            holder.mSyneraCertifiedImageView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.synera_certified));
        } else {
            holder.mSyneraCertifiedImageView.setVisibility(View.GONE);
        }
        holder.mProductDetailImageView.setTag(position);
        return view;
    }

    private static class ViewHolder {
        RippleView mProductDetailImageRippleView;
        WrapContentDraweeView mProductDetailImageView;
        ImageView mSyneraCertifiedImageView;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A null or blank product id opens the zoom view; otherwise product detail opens with the
        // fixed listing type "Feed Products List".
        if (StringUtils.isBlank(mProductId)) {
            openZoomInZoomOutView(rippleView);
        } else {
            openProductDetail(mProductId);
        }
    }

    private void openProductDetail(String productId) {
        Intent intentProductDetail = new Intent(mContext,
                ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("listingType", "Feed Products List");
        intentProductDetail.putExtras(bundle);
        mContext.startActivity(intentProductDetail);
    }
    private void openZoomInZoomOutView(RippleView rippleView) {
        // The cast relies on getView having set this tag; it holds the wrapped index, so the zoom
        // screen opens on the tapped image even in loop mode.
        int position = (int) rippleView.getTag();
        Intent intent = new Intent(mContext, ZoomInAndZoomOutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("getimg", mImages);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
