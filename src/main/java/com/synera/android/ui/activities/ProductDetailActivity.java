/*
 * Loads one product by id and fills the screen from it. onCreate finds the pager, title and
 * details list, shows the title passed in the intent at once, then calls loadRequest. loadRequest
 * sends a GET for that id, and CustomRequestAsync reports back through onResponseSuccess or
 * onResponseFailure. On success, Gson parses the body into a ProductDetail that replaces the
 * title, feeds the image pager and backs the details list. On failure only a short toast is shown,
 * and the views keep what onCreate put there.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.async.CustomRequestAsync;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.network.Headers;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.adapters.ProductDetailsAdapter;
import com.synera.android.ui.adapters.ProductImagePagerAdapter;

/**
 * Opened with productId, productTitle, listingType and Source: loads the product and shows its images, sizes,
 * addon products and stitching images.
 */
public class ProductDetailActivity extends AppCompatActivity implements CustomRequestAsync.CustomReqestListener {
    /**
     * The productId extra is appended straight after this, so the trailing slash is what separates
     * it from "designs".
     */
    private static final String PRODUCT_URL = "https://api.shop.example/api/v1/designs/";
    private ViewPager mImageViewPager;
    private TextView mTitleTextView;
    private RecyclerView mDetailsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mImageViewPager = findViewById(R.id.productImageViewPager);
        mTitleTextView = findViewById(R.id.productTitleTextView);
        mDetailsRecyclerView = findViewById(R.id.productDetailsRecyclerView);
        // The list needs its layout manager before onResponseSuccess sets the adapter, or no rows
        // would be laid out.
        mDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This passed-in title only shows while the request runs; onResponseSuccess overwrites it
        // with the server's title.
        mTitleTextView.setText(getIntent().getStringExtra("productTitle"));
        loadRequest();
    }

    @Override
    public void loadRequest() {
        // A missing productId extra gives null, which string concatenation turns into the text
        // "null" at the end of the URL.
        Request request = new Request.RequestBuilder(PRODUCT_URL + getIntent().getStringExtra("productId"),
                Request.RequestTypeEnum.GET).setHeaders(Headers.getRequestHeaders()).build();
        new CustomRequestAsync(this).executeTask(request);
    }

    @Override
    public void onResponseSuccess(Response response) {
        ProductDetail product = new Gson().fromJson(response.getBody(), ProductDetail.class);
        mTitleTextView.setText(product.getTitle());
        // With no images the pager is given no adapter at all, so it stays empty rather than
        // getting an adapter over an empty list.
        if (product.getImages() != null && !product.getImages().isEmpty()) {
            // Boolean.TRUE.equals treats a null certified flag as false instead of unboxing null.
            mImageViewPager.setAdapter(new ProductImagePagerAdapter(product.getImages(), false, this,
                    Boolean.TRUE.equals(product.getSyneraCertified())));
        }
        mDetailsRecyclerView.setAdapter(new ProductDetailsAdapter(this, product));
    }

    @Override
    public void onResponseFailure(Response response) {
        Toast.makeText(this, "Could not load the product", Toast.LENGTH_SHORT).show();
    }
}
