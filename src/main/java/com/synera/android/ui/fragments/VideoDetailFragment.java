/*
 * Shows one video in a fragment. Once the view is created it POSTs the video id to a backend
 * endpoint whose URL and key come from remote config. GetVideoDetailAsync reports back through the
 * tab-loader callbacks, which build a VideoDetailAdapter for the list and then ask the YouTube
 * Data API for the video's metadata through YoutubeDescriptionAsync. That reply is parsed in
 * onDataLoaded and drawn by ShowVideo: title, uploader link, collapsible description, share button
 * and the cued embedded player. onCreate must run before the request, because it fills the
 * argument fields and the key and URL. initViews must bind the views before any callback touches
 * them.
 */
package com.synera.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.YoutubeConfig;
import com.synera.android.adapters.VideoDetailAdapter;
import com.synera.android.adapters.VideoListingAdapter;
import com.synera.android.async.GetVideoDetailAsync;
import com.synera.android.async.YoutubeDescriptionAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.managers.NewEventManager;
import com.synera.android.models.Video.VideoDetailModel;
import com.synera.android.models.Video.YoutubeApis;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.ui.activities.InfluencerWallActivity;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for three sources: the backend detail task, the YouTube description task,
 * and the retry ripple button.
 */
public class VideoDetailFragment extends Fragment implements GetVideoDetailAsync.VideoDetailsTabLoader, YoutubeDescriptionAsync.DataListeners, RippleView.OnRippleCompleteListener {

    private static final String TAG = "VideoDetailFragment";

    /**
     * Replaced with a new task each time loadTabDetails runs.
     */
    private GetVideoDetailAsync getVideoDetailAsync;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private VideoDetailAdapter mVideoDetailAdapter;
    /**
     * Null until a backend reply has been parsed. The same reference goes to each new adapter and
     * to the description task.
     */
    private List<VideoDetailModel> mData;
    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;
    /**
     * Collects the fade animations built by AnimationUtil for the progress, no-internet,
     * connection and list views.
     */
    private AnimationSet mAnimationSet;
    private RelativeLayout mConnectionContainerRL;
    private FirebaseAnalytics mfirebaseAnalytics;
    /**
     * These are the fragment arguments and can be null. ShowVideo and the uploader click handler
     * call getString on them without a check.
     */
    private Bundle detailsBundle;
    /**
     * All are filled from the arguments in onCreate. ShowVideo later replaces name with the
     * uploader's first and last name when either one exists.
     */
    String name, first_name, last_name, tag, url, videoId,display_name;
    private String id;
    /**
     * onDataLoaded sets this and mYoutubeApis to the same parsed object. An adapter built before
     * that reply arrives receives null.
     */
    YoutubeApis youtubeApis;
    private YoutubeApis mYoutubeApis;
    /**
     * Both start empty and are filled from remote config in onCreate; loadTabDetails joins
     * VIDEO_URL to a path.
     */
    String API_KEY = "";
    String VIDEO_URL = "";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public WrapContentDraweeView mImageViewItem;
    public LinearLayout textLayout;
    public TextView textDescription;
    public RelativeLayout youtubeOuterView;
    public ImageView btnPlay;
    public Button transparent;
    public YouTubePlayerView youtubeVideo;
    public TextView title;
    public ImageView img_share;
    public LinearLayout topView;
    public TextView influencer_name;

    /**
     * Builds a YouTube Data API v3 videos query. For videoId "abc" the query reads
     * videos?id=abc&key=…&part=snippet,contentDetails,statistics,status. When videoId is null, the
     * task still runs with the empty string.
     */
    private void LoadData() {
        String url="";
        if(videoId!=null)
            url= "https://www.googleapis.com/youtube/v3/videos?id=" + videoId + "&key=" + YoutubeConfig.getApiKey() + "&part=snippet,contentDetails,statistics,status";

        // The result comes back through onDataLoaded or onDataLoadFailed on this fragment.
        new YoutubeDescriptionAsync(mContext, detailsBundle, mData, mYoutubeApis, this).execute(url);
    }

    /**
     * Shows the whole text followed by a tappable " Read Less". Tapping it calls addReadMore, so
     * the two methods keep swapping the same TextView's content.
     */
    private void addReadLess(final String text, final TextView textView) {
        SpannableString ss = new SpannableString(text + " Read Less");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                addReadMore(text, textView);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            }
        };

        // 10 is the length of " Read Less", leading space included, so only the suffix is
        // clickable.
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // ClickableSpan gets no taps unless the TextView has a LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Text longer than 200 characters is cut to its first 200, followed by "... Read More". For
     * 250 characters that gives 213, with the span on characters 203 to 213. Tapping the span
     * calls addReadLess.
     */
    private void addReadMore(final String text, final TextView textView) {
        if (text.length() > 200) {
            SpannableString ss = new SpannableString(text.substring(0, 200) + "... Read More");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    addReadLess(text, textView);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                }
            };

            // The last 10 characters are exactly " Read More".
            ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Text of 200 characters or fewer is shown in full, with no toggle.
            textView.setText(text);
        }
    }

    /**
     * Requests the description again, but only while the fragment is attached and an adapter
     * exists.
     */
    private void couldNotLoadVideoDetailBottom() {
        if (isAdded() && mVideoDetailAdapter != null) {
            loadDescription();
        }

    }

    /**
     * If attached and an adapter is set, fades out the progress view, shows the list and hides the
     * no-internet layout. Otherwise it only queues a fade-out of the no-internet layout.
     */
    private void couldNotLoad() {
        if (isAdded() && mVideoDetailAdapter != null) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoInternetLL.setVisibility(View.GONE);
        } else {
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        }
    }


    private void initConnectionContainer(View view) {
        mConnectionContainerRL = view.findViewById(R.id.connectionContainer);
    }

    /**
     * The no-internet layout starts hidden. The retry ripple reports to onComplete.
     */
    private void initNoInternetViews(View view) {
        mNoInternetLL = view.findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButtonRV = view.findViewById(R.id.retry_button_ripple_container);
        retryButtonRV.setOnRippleCompleteListener(this);
    }

    private void initProgressViews(View view) {
        mProgressWheelLL = view.findViewById(R.id.progressWheelLL);
    }

    /**
     * A GridLayoutManager with one span lays the items out as a single column. On first creation
     * the adapter field is still null, so the list stays empty until a backend callback sets an
     * adapter.
     */
    private void initRecyclerViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mVideoDetailAdapter);
    }

    /**
     * Binds every view field used later by ShowVideo and the callbacks, so it has to run before
     * the first request.
     */
    private void initViews(View view) {
        initNoInternetViews(view);
        initProgressViews(view);
        initRecyclerViews(view);
        initConnectionContainer(view);
        youtubeVideo = view.findViewById(R.id.youtube_video);
        textLayout = view.findViewById(R.id.text);
        topView = view.findViewById(R.id.top_view);
        btnPlay = view.findViewById(R.id.btn_play);
        youtubeOuterView = view.findViewById(R.id.youtube_outer_view);
        mImageViewItem = view.findViewById(R.id.imageViewItem);
        title = view.findViewById(R.id.title);
        transparent = view.findViewById(R.id.transparent);
        textDescription = view.findViewById(R.id.textDescription);
        influencer_name = view.findViewById(R.id.influencer_name);
        img_share = view.findViewById(R.id.img_share);
    }


    /**
     * Sends the same attribute map to both event managers. video_id is the argument id and may be
     * null.
     */
    public void LoadVideoDetailsEvent_Failure() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Event State", "Failure");
        map.put("User Name", NewEventManager.getUserName());
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Email Id", NewEventManager.getEmailId());
        map.put("video_id", id);
        NewEventManager.tagNewEvent("Video Details", map);
        EventManager.tagEvent("Video Details", map);
    }

    /**
     * Same map as the failure event, apart from the "Success" state.
     */
    public void LoadVideoDetailsEvent_Success() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Event State", "Success");
        map.put("User Name", NewEventManager.getUserName());
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Email Id", NewEventManager.getEmailId());
        map.put("video_id", id);

        NewEventManager.tagNewEvent("Video Details", map);
        EventManager.tagEvent("Video Details", map);
    }


    /**
     * Runs after onDataLoaded has parsed the YouTube reply into youtubeApis.
     */
    public void ShowVideo() {
        textLayout.setVisibility(View.VISIBLE);
        mImageViewItem.setVisibility(View.VISIBLE);
        if (url != null && !url.isEmpty()) {
            mImageViewItem.setCallingClass(TAG);
            String image = "https://img.youtube.com/vi/" + new VideoListingAdapter().getYouTubeId(url) + "/sddefault.jpg";
            mImageViewItem.setImageURI(image);
            mImageViewItem.setConstantHeight(true);
        }

        // Only the first item's snippet description is shown. Each backslash followed by a newline
        // is replaced with the platform line separator before the Read More handling.
        if (youtubeApis != null && youtubeApis.getItems().size() > 0) {
            if (youtubeApis.getItems().get(0).getSnippet().getDescription() != null) {
                String description = youtubeApis.getItems().get(0).getSnippet().getDescription();
                addReadMore(description.replace("\\\n", System.getProperty("line.separator")), textDescription);
            }
        }

        // The title uses the name argument, set here before name is replaced by the uploader's
        // name below.
        if (name != null && !name.isEmpty()) {
            title.setText(name);
        }

        // The uploader is the first and last name, either of which may be missing; without both,
        // name stays as it is.
        if(first_name!=null || last_name!=null)
            name=((first_name!=null ? first_name : "")+(last_name!=null ? " "+last_name : "")).trim();

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);

        // The uploader label falls back from the built name to the accountable_id argument, and is
        // hidden when neither exists. display_name keeps whichever text was shown, for the click
        // handler.
        if (name != null && !name.isEmpty()) {
            influencer_name.setText("Uploaded By : " + name);
            influencer_name.setVisibility(View.VISIBLE);
            display_name=name;
        } else if (detailsBundle.getString("accountable_id") != null && !detailsBundle.getString("accountable_id").isEmpty()) {
            influencer_name.setText("Uploaded By : " + detailsBundle.getString("accountable_id"));
            influencer_name.setVisibility(View.VISIBLE);
            display_name=detailsBundle.getString("accountable_id");
        }else{
            influencer_name.setVisibility(View.GONE);
        }

        // Opens InfluencerWallActivity with accountable_id and display_name. Joining with "" turns
        // a null value into the text "null".
        influencer_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InfluencerWallActivity.class);
                intent.putExtra("accountable_id", "" + detailsBundle.getString("accountable_id"));
                intent.putExtra("influencer_name", "" + display_name);
                mContext.startActivity(intent);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The thumbnail shown above is hidden again, and the play button ends hidden after the
        // last visibility call below, which leaves the player view in place.
        mImageViewItem.setVisibility(View.GONE);
        if (btnPlay.getVisibility() == View.VISIBLE) {
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        btnPlay.setVisibility(View.GONE);
        // Cue the video once the player reports it is ready
        youtubeVideo.initialize(initializedYouTubePlayer -> initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        super.onReady();
                        // cueVideo loads the video at 0 seconds without starting playback, and
                        // only once the player reports it is ready.
                        initializedYouTubePlayer.cueVideo(videoId, 0);
                    }
                }),
                true);

        // Shares using the current field values. By now name holds the uploader name if ShowVideo
        // built one.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.shareVideo1(mContext, name, first_name, last_name, new VideoListingAdapter().getYouTubeId(url), id, url, tag);
            }
        });

    }

    /**
     * Starts the YouTube description request, but only while the fragment is attached to an
     * activity.
     */
    public void loadDescription() {
        if (isAdded()) {
            LoadData();
        }
    }

    @Override
    public void loadTabDetails() {
        getVideoDetailAsync = new GetVideoDetailAsync(this);
        String url = VIDEO_URL + "render_video/";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Api-Key", API_KEY);
        headers.put("Content-Type", getString(R.string.application_json));
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON key name comes from a string resource. If put throws, the error is printed
            // and the request is sent with an empty body object.
            jsonObject.put(getString(R.string.video_id), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setBodyJson(jsonObject).setHeaders(headers).build();

        getVideoDetailAsync = new GetVideoDetailAsync(VideoDetailFragment.this);
        getVideoDetailAsync.executeTask(request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Retry sends the backend request again, then adjusts the progress, list and no-internet views
     * through couldNotLoad.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container: {
                loadTabDetails();
                couldNotLoad();
                break;
            }
        }

    }

    /**
     * Reads the arguments into fields and logs a Video_viewed analytics event, but only when
     * arguments exist. The event carries whichever of id and name are non-null. The endpoint key
     * and URL are whatever remote config holds at this point.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationSet = new AnimationSet(false);
        detailsBundle = getArguments();
        // The hosting activity, used as the Context for resources, analytics, preferences and
        // starting activities.
        mContext = getActivity();
        Bundle bundle = new Bundle();
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        if (detailsBundle != null) {
            id = detailsBundle.getString("id");
            videoId = detailsBundle.getString("video_id");
            first_name=detailsBundle.getString("first_name");
            last_name=detailsBundle.getString("last_name");
            tag = detailsBundle.getString("tag");
            name = detailsBundle.getString("name");
            url = detailsBundle.getString("url");
            if (id != null) {
                bundle.putString("Video_id", id);
            }
            if (name != null) {
                bundle.putString("Video_name", name);
            }
            mfirebaseAnalytics.logEvent("Video_viewed", bundle);
        }

        mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getRemoteConfig();
        API_KEY = mFirebaseRemoteConfig.getString(EventManager.VIDEO_LIVE_TOKEN);
        VIDEO_URL = mFirebaseRemoteConfig.getString(EventManager.VIDEO_LIVE_URL);

    }


    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_video_detail, container, false);
    }

    /**
     * Shows a snackbar only while attached, since getActivity is needed for it.
     */
    @Override
    public void onDataLoadFailed(String message) {
        if (isAdded()) {
            Utils.showSnackBar("Problem loading description", getActivity(), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Any reply containing the text "errors" is ignored without a message. Otherwise it is parsed
     * into YoutubeApis and drawn by ShowVideo. A parse failure is printed and the screen stays as
     * it was.
     */
    @Override
    public void onDataLoaded(String message) {
        if (isAdded()) {
            if (message.contains("errors")) {
                return;
            }
            Gson gson = new Gson();
            try {
                youtubeApis = mYoutubeApis = gson.fromJson(message, YoutubeApis.class);
                ShowVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view's player is released with it; initViews makes a new one for the next view.
        youtubeVideo.release();
    }

    /**
     * Before the request goes out, queues a fade-out of the no-internet layout and a fade-in of
     * the progress wheel, then issues the backend request.
     */
    @Override
    public void onProductPreLoad() {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        loadTabDetails();
    }

    /**
     * Requests the description first, whatever the outcome. Only an HTTP 200 with a non-empty list
     * counts as success. An empty or null list, or any other status, still installs an adapter
     * built from whatever was parsed, requests the description a second time and logs a failure.
     */
    @Override
    public void onTabDetailsLoaded(Response response) {
        if (isAdded()) {
            loadDescription();
            Gson gson = new Gson();
            String body = response.getBody();
            // The anonymous TypeToken subclass keeps the generic List<VideoDetailModel> type, so
            // Gson can build typed list items.
            Type listType = new TypeToken<List<VideoDetailModel>>() {
            }.getType();
            try {
                if (response.getResponseCode() == 200) {
                    mData = gson.fromJson(body, listType);
                    if (mData != null && mData.size() > 0) {
                        mVideoDetailAdapter = new VideoDetailAdapter(mContext, detailsBundle, mData, mYoutubeApis, getActivity(), name, first_name, last_name, tag, url, id, videoId);
                        mRecyclerView.setAdapter(mVideoDetailAdapter);
                        LoadVideoDetailsEvent_Success();
                    } else {
                        mVideoDetailAdapter = new VideoDetailAdapter(mContext, detailsBundle, mData, mYoutubeApis, getActivity(), name, first_name, last_name, tag, url, id, videoId);
                        mRecyclerView.setAdapter(mVideoDetailAdapter);
                        couldNotLoadVideoDetailBottom();
                        LoadVideoDetailsEvent_Failure();
                    }
                } else {
                    mData = gson.fromJson(body, listType);
                    mVideoDetailAdapter = new VideoDetailAdapter(mContext, detailsBundle, mData, mYoutubeApis, getActivity(), name, first_name, last_name, tag, url, id, videoId);
                    mRecyclerView.setAdapter(mVideoDetailAdapter);
                    couldNotLoadVideoDetailBottom();
                    LoadVideoDetailsEvent_Failure();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                couldNotLoadVideoDetailBottom();
                LoadVideoDetailsEvent_Failure();
            }
        }
    }

    /**
     * Installs an adapter built from the current mData, which is null if nothing has been parsed
     * yet, and still requests the description.
     */
    @Override
    public void onTabDetailsLoadingFailed(Response response) {
        if (isAdded()) {
            mVideoDetailAdapter = new VideoDetailAdapter(mContext, detailsBundle, mData, mYoutubeApis, getActivity(), name, first_name, last_name, tag, url, id, videoId);
            loadDescription();
            mRecyclerView.setAdapter(mVideoDetailAdapter);
        }

    }

    /**
     * Hides the no-internet layout, fades out the connection container only if it is visible, and
     * fades in the list.
     */
    @Override
    public void onVideoDetailPostLoad() {
        if (isAdded()) {
            mNoInternetLL.setVisibility(View.GONE);
            mAnimationSet.reset();
            if (mConnectionContainerRL.getVisibility() == View.VISIBLE) {
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerRL));
            }

            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mRecyclerView));
        }
    }

    /**
     * Views are bound before the request starts, because the callbacks write to the recycler view
     * and the other bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadTabDetails();
    }
}
