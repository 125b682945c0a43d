/*
 * Starts the app's activities under Robolectric and checks what each screen shows and how it
 * reacts. The screens are the flow ad in its container, ads mixed into a news list, the
 * interstitial dialog with its toasts, the reward screen feeding the game engine, and the launcher
 * intent. AdServer.start() runs before every test. Waiting and view lookup come from StartScreen:
 * settle polls until a condition holds, and find matches views by id name, tag or text. Calls into
 * the engine are checked through log lines under Cocos2dxJavascriptJavaBridge.TAG.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.cocos.fkdgscfm.R;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import start.StartScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Before
    public void startAdServer() throws Exception {
        AdServer.start();
    }

    @Test
    public void flowActivityShowsAnAdThatCloseRemoves() throws Exception {
        FlowActivity activity = Robolectric.buildActivity(FlowActivity.class).setup().get();
        ViewGroup container = activity.findViewById(com.fn.sdk.R.id.container);
        // settle returns quietly after about 3.5 s even if the condition never becomes true, so a
        // slow load shows up as a failure in the assertion that follows.
        StartScreen.settle(() -> container.getChildCount() > 0);
        assertNotNull(StartScreen.find(container, AD_TITLE));
        StartScreen.find(container, "btnClose").performClick();
        // Close must remove the ad view from the container itself, leaving no children.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void flowListActivityPutsAdsAt147AndCloseRemovesTheirRows() throws Exception {
        FlowListActivity activity = Robolectric.buildActivity(FlowListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // 13 items, with ads at 1, 4 and 7, means 10 news rows. Waiting until no adapter updates
        // are pending makes the positions final before they are read.
        StartScreen.settle(() -> list.getAdapter().getItemCount() == 13 && !list.hasPendingAdapterUpdates());
        assertNotNull(StartScreen.find(list, "news0"));
        // Ad rows are the items whose view type is 1 (see adPositions).
        assertEquals(List.of(1, 4, 7), adPositions(list));
        closeAdAt(list, 1);
        // Removing the ad row at 1 shifts every later row up by one, so the ads at 4 and 7 become
        // 3 and 6.
        assertEquals(List.of(3, 6), adPositions(list));
        // the rows after the first close moved up; the ad now at 3 must close its own row
        closeAdAt(list, 3);
        // Closing the ad at 3 shifts the one at 6 up to 5. This proves the second close removed
        // its own row and not a stale position.
        assertEquals(List.of(5), adPositions(list));
    }

    @Test
    public void interstitialButtonShowsTheAdAndToastsItsEvents() {
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        activity.findViewById(R.id.interstitial_btn).performClick();
        // Runs the posted load and show so that the dialog and its exposure toast exist.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("onExposure"));
        StartScreen.find(dialog.getWindow().getDecorView(), "close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast("onClose"));
    }

    @Test
    public void rewardActivityRewardsTheGameAfterAFullViewAndFinishes() {
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // The activity stores itself in the static app field when it starts.
        assertSame(activity, RewardActivity.app);
        // The full play time passes before the close, so the view counts as completed and the
        // reward is sent to the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WindRewardedVideoAd.PLAY_MILLIS));
        StartScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward reaches the engine as the script call reward_callback(true).
        assertTrue(engineReceived("reward_callback(true);"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherIsTheGameActivityAndRunJsCodeReachesTheEngine() {
        // The launch intent is resolved from the package's manifest; the assertion below checks
        // that it names AppActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos.fkdgscfm");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        AppActivity.runJsCode("cc.log('hi');");
        assertTrue(engineReceived("cc.log('hi');"));
    }

    private static final String AD_TITLE = "Cloud banner";

    private static boolean engineReceived(String code) {
        // Matching on the end of each message lets any prefix the bridge logs before the script
        // still match.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream().anyMatch(l -> l.msg.endsWith(code));
    }

    private static List<Integer> adPositions(RecyclerView list) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 1 marks the ad rows; every other type counts as a news row.
            if (list.getAdapter().getItemViewType(i) == 1) positions.add(i);
        }
        return positions;
    }

    private static void closeAdAt(RecyclerView list, int position) throws Exception {
        // Only rows that are attached as children are searched. An ad at a position that is not
        // laid out is never clicked, but settle still runs.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) == position) {
                StartScreen.find(row, "btnClose").performClick();
                break;
            }
        }
        // Waits until the removal has been applied, so later position checks see the updated list.
        StartScreen.settle(() -> !list.hasPendingAdapterUpdates());
    }
}
