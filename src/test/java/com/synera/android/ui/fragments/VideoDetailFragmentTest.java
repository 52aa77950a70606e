package com.synera.android.ui.fragments;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.ui.activities.InfluencerWallActivity;
import com.synera.android.ui.activities.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {

    /**
     * Key into the server data's youtube.videos map; the first test requires its description to be
     * longer than 200 characters.
     */
    private static final String YOUTUBE_ID = "Xy12Ab34Cd5";
    /**
     * JUnit makes a new instance of this class for each test, so each test gets its own Server
     * object.
     */
    @Rule
    public final Server server = new Server();

    private VideoDetailFragment open(String id, String videoId, String... extras) {
        Intent intent = new Intent(Synera.getAppContext(), VideoDetailActivity.class).putExtra("id", id)
                .putExtra("video_id", videoId).putExtra("tag", "summer").putExtra("name", "Summer Looks")
                .putExtra("url", "https://www.youtube.com/watch?v=" + videoId).putExtra("type", "synera_tv")
                .putExtra("Source", "DYNAMIC_HOMEPAGE");
        // The extras go in after the defaults, so a repeated key replaces a default: passing
        // "name", "" leaves the name empty. extras must come in key/value pairs, because an odd
        // count reads past the end at extras[i + 1] and throws.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start and resume, so the fragment's view
        // exists before the test touches it.
        FragmentActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Yields null if the activity placed no fragment in the content container, and the cast
        // fails if a different fragment sits there.
        return (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static long tagged(String state) {
        // Matches on the text, e.g. a failed load logs a video_details event containing
        // event_state=Failure and raises tagged("Failure") by one.
        return Logs.of("FirebaseAnalytics", "logEvent: video_details {").stream()
                .filter(m -> m.contains("event_state=" + state)).count();
    }

    private static RecyclerView list(VideoDetailFragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Clicks the first ClickableSpan, which is the Read More / Read Less link. It throws
     * ClassCastException if the text is not Spanned, and ArrayIndexOutOfBoundsException if there
     * is no span.
     */
    private static void tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    private String description(String youTubeId) {
        // The full text the fragment is expected to show, or to cut at 200 characters.
        return server.getData().getAsJsonObject("youtube").getAsJsonObject("videos").getAsJsonObject(youTubeId)
                .get("description").getAsString();
    }

    @Test
    public void knownVideoShowsDetailsDescriptionAndPlayer() throws Exception {
        VideoDetailFragment fragment = open("101", YOUTUBE_ID);
        // Waits for both the Success event and the description text, because they can arrive at
        // different times.
        waitFor(() -> tagged("Success") == 1 && fragment.textDescription.length() > 0);
        assertEquals(2, list(fragment).getAdapter().getItemCount());
        waitFor(() -> texts(list(fragment)).contains("Linen Kurta Set") && texts(list(fragment)).contains("Rs. 899"));
        String description = description(YOUTUBE_ID);
        assertTrue(description.length() > 200);
        // Truncation rule: a 250-character description shows characters 0 to 199 plus "... Read
        // More". One tap shows the full text plus " Read Less", and a second tap restores the
        // short form.
        assertEquals(description.substring(0, 200) + "... Read More", fragment.textDescription.getText().toString());
        tapLink(fragment.textDescription);
        assertEquals(description + " Read Less", fragment.textDescription.getText().toString());
        tapLink(fragment.textDescription);
        assertEquals(description.substring(0, 200) + "... Read More", fragment.textDescription.getText().toString());
        assertEquals("Summer Looks", fragment.title.getText().toString());
        // With no first_name or last_name extras, the uploader label falls back to the name extra.
        assertEquals("Uploaded By : Summer Looks", fragment.influencer_name.getText().toString());
        // The player is only cued at position 0.0, not played.
        waitFor(() -> Logs.of("YouTubePlayer").contains("cueVideo: " + YOUTUBE_ID + " at 0.0"));
        assertTrue(Logs.of("FirebaseAnalytics").contains("logEvent: Video_viewed {Video_id=101, Video_name=Summer Looks}"));
    }

    @Test
    public void unknownVideoOrFailingServerTagsFailure() throws Exception {
        VideoDetailFragment unknown = open("999", "Unknown0000");
        // An id the server does not know yields one Failure event, no Success event and an empty
        // list.
        waitFor(() -> tagged("Failure") == 1);
        assertEquals(0, list(unknown).getAdapter().getItemCount());
        assertEquals(0, tagged("Success"));

        // Revoking both tokens makes the video request and the description request fail. The
        // expected Failure count is 2 because the unknown video's failure is still counted.
        server.getData().getAsJsonObject("video_live").addProperty("token", "revoked");
        server.getData().getAsJsonObject("youtube").addProperty("key", "revoked");
        VideoDetailFragment failing = open("101", YOUTUBE_ID);
        // The error text is searched in the whole window, because the description view itself
        // stays empty.
        waitFor(() -> tagged("Failure") == 2
                && texts(failing.getActivity().getWindow().getDecorView()).contains("Problem loading description"));
        assertEquals(0, list(failing).getAdapter().getItemCount());
        assertEquals(0, failing.textDescription.length());

        // An HTTP 200 reply with an empty body must also count as a failure, which makes a third
        // one.
        server.route("POST", "/render_video/", call -> new StandInServer.Reply(200, ""));
        VideoDetailFragment empty = open("101", YOUTUBE_ID);
        waitFor(() -> tagged("Failure") == 3);
        assertEquals(0, list(empty).getAdapter().getItemCount());
    }

    @Test
    public void shareOpenUploaderAndRetry() throws Exception {
        // accountable_id is what lets the uploader name open the influencer wall.
        VideoDetailFragment fragment = open("101", YOUTUBE_ID, "accountable_id", "inf7");
        waitFor(() -> tagged("Success") == 1 && fragment.influencer_name.getVisibility() == View.VISIBLE);
        ShadowActivity activity = shadowOf(fragment.getActivity());

        fragment.img_share.performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is the EXTRA_INTENT inside the
        // started intent.
        Intent share = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share text is the name extra, a newline, then the url extra.
        assertEquals("Summer Looks\nhttps://www.youtube.com/watch?v=" + YOUTUBE_ID, share.getStringExtra(Intent.EXTRA_TEXT));

        fragment.influencer_name.performClick();
        Intent wall = activity.getNextStartedActivity();
        assertEquals(InfluencerWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("inf7", wall.getStringExtra("accountable_id"));
        assertEquals("Summer Looks", wall.getStringExtra("influencer_name"));

        // Acts as if the retry button's ripple had finished, which must reload the data and log a
        // second Success.
        fragment.onComplete(fragment.getView().findViewById(R.id.retry_button_ripple_container));
        waitFor(() -> tagged("Success") == 2);
    }

    @Test
    public void uploaderNameAndShortDescriptionRules() throws Exception {
        // first_name and last_name take priority for the uploader label. This video's description
        // is expected to be short enough to appear whole, without a link.
        VideoDetailFragment named = open("102", "Pq98Rs76Tu5", "first_name", "Asha", "last_name", "Rao");
        waitFor(() -> named.textDescription.length() > 0);
        assertEquals(description("Pq98Rs76Tu5"), named.textDescription.getText().toString());
        assertEquals("Summer Looks", named.title.getText().toString());
        assertEquals("Uploaded By : Asha Rao", named.influencer_name.getText().toString());

        // With an empty name the label falls back to accountable_id, and that id is also passed on
        // as influencer_name.
        VideoDetailFragment unnamed = open("102", "Pq98Rs76Tu5", "name", "", "accountable_id", "inf7");
        waitFor(() -> unnamed.textDescription.length() > 0);
        assertEquals("Uploaded By : inf7", unnamed.influencer_name.getText().toString());
        unnamed.influencer_name.performClick();
        assertEquals("inf7", shadowOf(unnamed.getActivity()).getNextStartedActivity().getStringExtra("influencer_name"));
    }
}
