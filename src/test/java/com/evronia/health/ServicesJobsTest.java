/*
 * Drives the Services screens under Robolectric and checks what each one shows and where each tap
 * leads. It covers the banner carousel, tiles and article selection of the tab, health articles
 * grouped by label, the internet radio list with its category picker and player, local FM
 * stations, the video page and three plain pages. The tests launch activities through helpers
 * inherited from AppTestCase, wait on asynchronous loads with waitUntil, and then inspect views,
 * intents, shadows and the shared XmPlayerManager. State carries from step to step inside a test:
 * the category chosen in the picker, the tab index kept in preferences, and the single player
 * instance. Where elapsed time matters, as for the banner's current page and the playback
 * position, the main looper is idled explicitly.
 */
package com.evronia.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.evronia.health.ui.activity.TabActivity;
import com.evronia.health.ui.activity.services.BannerDetailActivity;
import com.evronia.health.ui.activity.services.CallCenterActivity;
import com.evronia.health.ui.activity.services.CategorySelectListActivity;
import com.evronia.health.ui.activity.services.EntertainmentActivity;
import com.evronia.health.ui.activity.services.FMActivity;
import com.evronia.health.ui.activity.services.GrowUpActivity;
import com.evronia.health.ui.activity.services.HealthInfoActivity;
import com.evronia.health.ui.activity.services.HealthTabActivity;
import com.evronia.health.ui.activity.services.InternetRadioActivity;
import com.evronia.health.ui.activity.services.PlayActivity;
import com.evronia.health.ui.activity.services.VedioActivity;
import com.health.ximalaya.CategoryCacheUtil;
import com.health.ximalaya.ProvinceCacheUtil;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The Services tab: banners, articles, internet radio, local FM, the video and the static pages.
 */
public class ServicesJobsTest extends AppTestCase {

    /**
     * Covers the whole services fragment: three banners that open a detail page, three tiles, and
     * a three-row selection whose second row opens article 1.
     */
    @Test
    public void serviceTabBannersTilesAndSelection() throws Exception {
        loggedInAccount();
        TabActivity first = launch(TabActivity.class);
        first.findViewById(R.id.rbtn_service).performClick();
        // Commits the switch to the services fragment now, so that fragment exists when the
        // activity is recreated.
        first.getSupportFragmentManager().executePendingTransactions();
        // the screen goes before the banner request answers
        TabActivity tabs = recreate(first);
        // After recreation the banner is only found once the services view has been built again,
        // so the test waits for it before casting.
        waitUntil(() -> tabs.findViewById(R.id.convenientBanner) != null);
        ConvenientBanner<?> banner = tabs.findViewById(R.id.convenientBanner);
        // The first child of ConvenientBanner is taken as its ViewPager; that pager's adapter
        // gives the page count and its current item gives the page on show.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        // Five seconds of main-looper time pass so that any timed page turn can run; the next
        // assertion then expects the pager on its second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        // Waits for attached page views; child 0 is the first attached view, which in a ViewPager
        // need not be adapter item 0, and tapping it opens the banner detail.
        waitUntil(() -> pager.getChildCount() > 0);
        ((ViewGroup) pager).getChildAt(0).performClick();
        BannerDetailActivity banned = follow(tabs, BannerDetailActivity.class);
        // The detail WebView must have loaded a page under the server's healthview path.
        assertTrue(shadowOf((WebView) banned.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(SERVER + "/device/healthview/"));

        // Clicking position 0 with a null view still reaches the grid's item click listener; the
        // first tile must open HealthTabActivity with its title in the title extra.
        GridView grid = tabs.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("健康养生", follow(tabs, HealthTabActivity.class).getIntent().getStringExtra("title"));

        // The selection fills asynchronously; row 1 is the second article, and its click must load
        // the WebView URL ending in id 1.
        ListView selection = list(tabs);
        waitUntil(() -> selection.getCount() == 3);
        assertEquals("春季饮食宜清淡", rowText(selection, 1, R.id.tv_title));
        clickRow(selection, 1);
        HealthInfoActivity article = follow(tabs, HealthInfoActivity.class);
        assertEquals(SERVER + "/device/healthview/1", shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void healthArticlesByLabelWithTheLastTabRemembered() throws Exception {
        // The pager has to hold all three label pages before the tab strip and the page fragments
        // can be inspected.
        HealthTabActivity articles = launch(HealthTabActivity.class, new Intent(app(), HealthTabActivity.class).putExtra("title", "健康养生"));
        ViewPager pager = articles.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The first child of the tabs view is taken as the strip that holds one TextView per
        // label, so child 1 is the second label.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) articles.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("运动", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        // The fragment for label 1 is looked up again on each poll, because it and its view only
        // appear after the pager creates them; its list must then reach three rows.
        waitUntil(() -> labelList(articles, 1) != null && labelList(articles, 1).getRefreshableView().getCount() == 3);
        com.handmark.pulltorefresh.library.PullToRefreshListView first = labelList(articles, 1);
        assertEquals("糖尿病饮食要点", rowText(first.getRefreshableView(), 2, R.id.tv_title));
        // After the pull, the first child of the list is expected to be visible and then to turn
        // GONE once the refresh finishes.
        pull(first, true);
        View indicator = first.getChildAt(0);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        waitUntil(() -> indicator.getVisibility() == View.GONE);
        clickRow(first.getRefreshableView(), 2);
        // Row 2 of this label's list must pass healthId 4 to the article screen, so a row's
        // position and its article id are separate values.
        assertEquals(4, follow(articles, HealthInfoActivity.class).getIntent().getIntExtra("healthId", 0));

        // Tapping the third tab must store index 2 under health_viewPager; a fresh launch without
        // extras must then come back on page 2.
        tabs.getChildAt(2).performClick();
        waitUntil(() -> prefs().getInt("health_viewPager", 0) == 2);
        HealthTabActivity again = launch(HealthTabActivity.class);
        ViewPager pager2 = again.findViewById(R.id.viewPager);
        waitUntil(() -> pager2.getAdapter() != null && pager2.getCurrentItem() == 2);
    }

    /** The article list of the label's page. */
    private static com.handmark.pulltorefresh.library.PullToRefreshListView labelList(HealthTabActivity activity, int labelId) {
        // Goes through the fragments held by the manager and skips null entries and fragments
        // whose view isn't created yet; it matches on the labelId argument.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && fragment.getArguments().getInt("labelId") == labelId) {
                return fragment.getView().findViewById(R.id.pullToRefreshListView);
            }
        }
        // Null means the label's page has no view yet, which the waits in the test treat as not
        // ready.
        return null;
    }

    @Test
    public void internetRadioCategoriesTracksAndPlaying() throws Exception {
        // The category cache fills asynchronously; the radio screen depends on it, as the test
        // with an empty cache shows, so it has to be present first.
        waitUntil(() -> CategoryCacheUtil.getCategoryList() != null);
        InternetRadioActivity radio = launch(InternetRadioActivity.class, new Intent(app(), InternetRadioActivity.class).putExtra("title", "网络电台"));
        // Four rows must load; the right toolbar button shows the selected category, and row 1
        // shows the expected content text.
        waitUntil(() -> list(radio).getCount() == 4);
        assertEquals("健康养生", text(radio, R.id.toolbar_right_btn));
        assertEquals("王医生", rowText(list(radio), 1, R.id.tv_content));
        // Pulling with false must end in the toast saying the list has no more data.
        pull(radio.findViewById(R.id.pullToRefreshListView), false);
        waitForToast("网络电台列表无更多数据！");

        // The category button starts the picker for a result. The test launches that intent
        // itself, picks row 3 and confirms, then passes the picker's result code and intent back
        // explicitly with receiveResult.
        radio.findViewById(R.id.toolbar_right_btn).performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(radio).getNextStartedActivityForResult();
        CategorySelectListActivity pick = launch(CategorySelectListActivity.class, pickIntent.intent);
        waitUntil(() -> list(pick).getCount() == 4);
        // Row 3 may lie below the visible area, so the list is scrolled to it and the child index
        // is offset by the first visible position.
        list(pick).setSelection(3);
        waitUntil(() -> list(pick).getLastVisiblePosition() >= 3);
        list(pick).getChildAt(3 - list(pick).getFirstVisiblePosition()).findViewById(R.id.item_layout).performClick();
        pick.findViewById(R.id.toolbar_right_btn).performClick();
        shadowOf(radio).receiveResult(pickIntent.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The chosen category must reload the list to two rows and be saved in CategoryCacheUtil.
        waitUntil(() -> list(radio).getCount() == 2);
        assertEquals("评书", text(radio, R.id.toolbar_right_btn));
        assertEquals("评书", CategoryCacheUtil.getSelectedCategory(app()).getCategoryName());

        // Position 0 of this list holds no track, as the loop in the next test assumes, so two
        // rows mean one track; previous and next must therefore both end in boundary toasts.
        clickRow(list(radio), 1);
        PlayActivity play = follow(radio, PlayActivity.class);
        waitUntil(() -> "三国演义 第一回".equals(text(play, R.id.text_radio)));
        assertEquals("00:04", text(play, R.id.endTime));
        play.findViewById(R.id.btn_pre).performClick();
        waitForToast("已经为第一个节目！");
        play.findViewById(R.id.btn_next).performClick();
        waitForToast("已经为最后一个节目！");
    }

    @Test
    public void playingTracksPausingSeekingAndTheBlurredCover() throws Exception {
        InternetRadioActivity radio = launch(InternetRadioActivity.class);
        waitUntil(() -> list(radio).getCount() == 4);
        // Registers media info for each track URL, with the duration turned from seconds into
        // milliseconds, so the shadow media player can prepare and play these sources.
        for (int i = 1; i < 4; i++) {
            Track track = (Track) list(radio).getItemAtPosition(i);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(track.getDuration() * 1000, 0));
        }
        clickRow(list(radio), 1);
        PlayActivity play = follow(radio, PlayActivity.class);
        XmPlayerManager player = XmPlayerManager.getInstance(app());
        waitUntil(player::isPlaying);
        View layoutBg = play.findViewById(R.id.layoutBg);
        // The cover must end up as a BitmapDrawable on the background view; this is the blurred
        // cover named in the test.
        waitUntil(() -> layoutBg.getBackground() instanceof BitmapDrawable);
        // Two seconds of looper time advance the shadow player's position, and the start-time
        // label and the seek bar must follow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(play, R.id.startTime));
        SeekBar seekBar = play.findViewById(R.id.seek_bar);
        assertEquals(50, seekBar.getProgress());

        // Next must switch to the second track and keep it playing; the two taps on the play
        // button that follow pause it and resume it.
        play.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "饮食与健康".equals(text(play, R.id.text_radio)) && player.isPlaying());
        play.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        play.findViewById(R.id.btn_play).performClick();
        waitUntil(player::isPlaying);
        // setProgress alone only moves the bar, so the seek is applied by calling the fragment's
        // onStopTrackingTouch through reflection, as the end of a drag would.
        seekBar.setProgress(40);
        ReflectionHelpers.callInstanceMethod(play.getSupportFragmentManager().findFragmentByTag("RadioPlayFragment"), "onStopTrackingTouch",
                ReflectionHelpers.ClassParameter.from(SeekBar.class, seekBar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both 00:02 and 00:03 are accepted for the position after one more second.
        assertTrue(text(play, R.id.startTime).matches("00:0[23]"));

        // the player goes on to the third track by itself; pausing and playing stays on it
        String third = ((Track) list(radio).getItemAtPosition(3)).getTrackTitle();
        // Three more seconds run past the end of the second track, so on completion the player
        // moves to the third one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> third.equals(text(play, R.id.text_radio)) && player.isPlaying());
        play.findViewById(R.id.btn_play).performClick();
        play.findViewById(R.id.btn_play).performClick();
        waitUntil(player::isPlaying);
        assertEquals(third, text(play, R.id.text_radio));
        // After recreation exactly one non-null fragment must exist; the final tap on next passes
        // only if it throws nothing.
        PlayActivity turned = recreate(play);
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(java.util.Objects::nonNull).count());
        turned.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void internetRadioBeforeTheCategoriesHaveArrived() {
        // Clearing the static categoryList gives the screen no categories, so it must show the
        // failure toast, and the category button must start no activity.
        ReflectionHelpers.setStaticField(CategoryCacheUtil.class, "categoryList", null);
        InternetRadioActivity radio = launch(InternetRadioActivity.class);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("网络电台类别获取失败！"));
        radio.findViewById(R.id.toolbar_right_btn).performClick();
        assertEquals(null, shadowOf(radio).getNextStartedActivity());
    }

    @Test
    public void localFmStationsOfTheDefaultProvincePlayAndPause() throws Exception {
        // The test waits for the province cache, which gives the FM screen its default province.
        waitUntil(() -> ProvinceCacheUtil.getmProvinceList() != null);
        FMActivity fm = launch(FMActivity.class, new Intent(app(), FMActivity.class).putExtra("title", "本地FM"));
        waitUntil(() -> list(fm).getCount() == 3);
        assertEquals("广东新闻广播", rowText(list(fm), 1, R.id.tv_title));
        Radio station = (Radio) list(fm).getItemAtPosition(1);
        // A 60-second media info lets the shadow player play this station's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        clickRow(list(fm), 1);
        XmPlayerManager player = XmPlayerManager.getInstance(app());
        // Playback must be on this Radio object, as checked with equals against the player's
        // current sound.
        waitUntil(() -> player.isPlaying() && station.equals(player.getCurrSound()));
        // While its station plays, the row's play button carries the tag Boolean.TRUE; the child
        // index is offset by the first visible position.
        ImageButton button = list(fm).getChildAt(1 - list(fm).getFirstVisiblePosition()).findViewById(R.id.img_play);
        assertEquals(Boolean.TRUE, button.getTag());
        // Tapping the playing row a second time must pause it.
        clickRow(list(fm), 1);
        assertFalse(player.isPlaying());
    }

    @Test
    public void videoAndTheStaticPagesOpen() {
        // The video screen takes its title and its URL from the upper-case TITLE and PATH extras.
        Intent intent = new Intent(app(), VedioActivity.class).putExtra("TITLE", "健康讲座").putExtra("PATH", SERVER + "/video.mp4");
        VedioActivity video = launch(VedioActivity.class, intent);
        assertEquals("健康讲座", text(video, R.id.toolbar_title));
        VideoView view = video.findViewById(R.id.videoview);
        assertEquals(SERVER + "/video.mp4", shadowOf(view).getVideoURIString());
        // The shadow VideoView never prepares on its own, so the prepared listener is called by
        // hand with null; it must hide the progress bar and start playback.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(view.isPlaying());

        // The three plain pages are checked only for their toolbar titles.
        assertEquals("娱乐休闲", text(launch(EntertainmentActivity.class), R.id.toolbar_title));
        assertEquals("成长记录", text(launch(GrowUpActivity.class), R.id.toolbar_title));
        assertEquals("呼叫中心", text(launch(CallCenterActivity.class), R.id.toolbar_title));
    }
}
