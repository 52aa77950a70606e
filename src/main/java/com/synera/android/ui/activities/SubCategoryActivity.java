/*
 * Shows a sub-category fragment built from the launch extras or from a Branch link, above a row of
 * menu tag buttons. onCreate shows the fragment from the extras when there are any, then starts a
 * Branch session whose callback builds the fragment from the link's query parameters when there
 * are no extras. onResume rebuilds the tag row from the menu saved in preferences. A tap raises
 * that tag's click count, moves it up the list, saves the list back and opens the product listing.
 * mBundle is the source setTitleTextView reads the title from.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.managers.EventManager;
import com.synera.android.models.BlocksBannersTags.Tag;
import com.synera.android.models.BlocksBannersTags.Tags;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.SubCategoryFragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class SubCategoryActivity extends BaseMenuActivity {
    private final String TAG = SubCategoryActivity.class.getSimpleName();
    private TextView mTitleTextView;
    /**
     * Replaced by the launch extras or by the parameters parsed from a Branch link.
     */
    private Bundle mBundle = new Bundle();
    private HorizontalScrollView mTagsHorizontalScrollView;
    private LinearLayout mTagsLinearLayout;
    /**
     * Set in onCreate; every catch block in the class logs through it.
     */
    FirebaseCrashlytics crashlytics;

    private void initMenuTags() {
        try {
            mTagsHorizontalScrollView = findViewById(R.id.tagsHorizontalScrollView);
            mTagsLinearLayout = findViewById(R.id.tagsLinearLayout);
            mTagsLinearLayout.removeAllViews();
            // The stored menu is a JSON array, wrapped as {"tags":[...]} so Gson fills Tags. If
            // parsing fails or gives no list, the row stays empty and the exception is only
            // logged.
            String menu = "{\"tags\":" + mSharedPreferencesManager.getMenu() + "}";
            Gson gson = new Gson();
            Tags tags = gson.fromJson(menu, Tags.class);
            final List<Tag> tagList = tags.getTags();
            int tagsCount = tagList.size();
            mTagsLinearLayout.removeAllViews();
            for (int i = 0; i < tagsCount; i++) {
                View button = LayoutInflater.from(mTagsLinearLayout.getContext()).inflate(R.layout.menu_tag_layout, mTagsLinearLayout, false);
                TextView tagButton = button.findViewById(R.id.tagTextView);
                String title = tagList.get(i).getTitle();
                tagButton.setText(title);
                final Tag tag = tagList.get(i);
                // Title
                final Bundle bundle = new Bundle();
                // Each button gets its own bundle, which later becomes the product listing extras.
                bundle.putString("title", title);
                bundle.putString("key", tagList.get(i).getKey());
                bundle.putString("value", tagList.get(i).getValue());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.d(TAG, "Tag clicks " + tag.getClicks());
                        // Increment clicks for tag.
                        tag.setClicks(tag.getClicks() + 1);
                        // Read before removal; if the tapped tag is the first one, the two counts
                        // match and it goes back to the front.
                        int firstTagClicks = tagList.get(0).getClicks();
                        int clickedTagClicks = tag.getClicks();
                        tagList.remove(tag);
                        // Compare first tag clicks with new clicks.
                        if (clickedTagClicks != firstTagClicks) {
                            for (int j = 0; j < tagList.size(); j++) {
                                int clicks = tagList.get(j).getClicks();
                                // Find position for tag to be inserted.
                                if (clicks <= clickedTagClicks) {
                                    tagList.add(j, tag);
                                    break;
                                } else if (j == tagList.size() - 1) {
                                    tagList.add(tag);
                                    break;
                                }
                            }
                        } else {
                            tagList.add(0, tag);
                        }

                        // Saved as a bare array to match the wrapping in initMenuTags; the buttons
                        // on screen show the new order only after the next onResume.
                        mSharedPreferencesManager.setMenu(new Gson().toJson(tagList));
                        openProductListFromTag(bundle);
                    }
                });
                mTagsLinearLayout.addView(button);
            }
        } catch (Exception e) {
            crashlytics.log(TAG  + " Reading Menu Tags issue\n" + e.toString());
        }

    }

    private void initViews() {
        mTitleTextView = findViewById(R.id.titleTextView);
    }

    private void openProductListFromTag(Bundle bundle) {
        try {
            Intent intent = new Intent(SubCategoryActivity.this, ProductListingActivity.class);
            if (bundle != null) {
                // Adds "Source" before the bundle becomes the intent extras, and the analytics
                // event below reads the same bundle.
                bundle.putString("Source", "Listing Tags");
                intent.putExtras(bundle);
            }
            startActivity(intent);
            tagEventForMenuTagClicked(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(TAG  + " Intent issue\n" + e.toString());
        }
    }

    private void showFragment() {
        // Passes all launch extras straight to the fragment.
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, SubCategoryFragment.newInstance(bundle));
        fragmentTransaction.commit();
    }

    private void showFragmentFromObject(BranchUniversalObject branchUniversalObject) {
        String deepLinkPath = branchUniversalObject.getMetadata().get("$deeplink_path");
        try {
            Uri uri = Uri.parse(deepLinkPath);
            // The query is split while still encoded, then each name and value is decoded once.
            // Example: "a=1&b=x%20y%26z" gives a="1" and b="x y&z". A missing query, or a
            // parameter without "=", throws, and the link is only logged.
            String query = uri.getEncodedQuery();
            String[] params = query.split("&");
            Bundle bundle = new Bundle();
            for (String param : params) {
                String name = param.substring(0, param.indexOf("="));
                String value = param.substring(param.indexOf("=") + 1);
                bundle.putString(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, SubCategoryFragment.newInstance(bundle));
            fragmentTransaction.commit();
            // Stored after the commit so the title comes from the link's "title" parameter.
            mBundle = bundle;
            setTitleTextView();
        } catch (Exception e) {
            crashlytics.log(TAG  + "\nError Parsing Deep link Path\n" + deepLinkPath + "\n"  + e.toString());
        }
    }

    private void tagEventForMenuTagClicked(Bundle bundle) {
        final String eventName = "Sub Category Menu Tag Clicked";
        String title = bundle.getString("title");
        String key = bundle.getString("key");
        String value = bundle.getString("value");
        // HashMap accepts the null values produced by missing bundle keys.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        hashMap.put("title", title);
        hashMap.put("key", key);
        hashMap.put("value", value);
        EventManager.tagEvent(eventName, hashMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        crashlytics = FirebaseCrashlytics.getInstance();
        initToolbar();
        setupActionBarBackButton();
        initViews();
        // mBundle must be set before setTitleTextView reads it.
        if (getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
            setTitleTextView();
            showFragment();
        }
        Branch branch = Branch.getInstance(Synera.getAppContext());
        branch.initSession(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                // Acts only on a link without error; when extras exist it replaces the fragment
                // with another one built from the same extras.
                if (branchUniversalObject != null && error == null) {
                    Logger.d(TAG, branchUniversalObject.getMetadata().toString());
                    if (getIntent().getExtras() == null) {
                        showFragmentFromObject(branchUniversalObject);
                    } else {
                        showFragment();
                    }
                }
            }
        }, getIntent().getData(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every resume, so the order saved by taps appears on return.
        initMenuTags();
    }

    public void setTitleTextView() {
        try {
            // Clears the activity title; mTitleTextView changes only when mBundle holds a
            // non-empty "title", otherwise it keeps its previous text.
            setTitle("");
            Bundle bundle = mBundle;
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    String title = bundle.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        mTitleTextView.setText(title);
                    }
                }
            }
        } catch (Exception e) {
            crashlytics.log(TAG  + " Problem reading title\n" + e.toString());
        }
    }
}
