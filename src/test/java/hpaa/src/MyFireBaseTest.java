/*
 * Checks the remote config and analytics paths from the game's side. At start, the game is asked
 * for its keys and sent a result for each key it names. A reload hands fetched values back, split
 * into numbers and text. An analytics request logs one event whose name and parameters come from
 * the game.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.answerText;
import static hpaa.stub.GameStandIn.count;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MyFireBaseTest extends GameTestCase {
    @Test
    public void startAsksForEveryKeyOfTheGame() {
        answerText("remoteCfgKey/0", "start_only_key");
        answerText("remoteCfgKey/5", "start_other_key");
        start();
        // forceRemoteCfgReq is expected 20 times at start, while only the two keys answered here
        // lead to results.
        assertEquals(20, count("forceRemoteCfgReq"));
        assertEquals(2, count("setRemoteCfgResult"));
        assertEquals("start_other_key,", heard("setRemoteCfgResult"));
    }

    @Test
    public void reloadHandsBackTheFetchedValues() {
        // The server values "12" and "hello" come back through the numeric and the text paths of
        // getRemoteCfgValue.
        FirebaseRemoteConfig.setServerValue("reload_num", "12");
        FirebaseRemoteConfig.setServerValue("reload_text", "hello");
        answerText("remoteCfgKey/0", "reload_num");
        answerText("remoteCfgKey/1", "reload_text");
        start();
        answer("remoteCfg_reloadreq_rc", 1);
        frame();
        assertEquals("reload_num,12", heard("setRemoteCfgResultNum"));
        assertEquals("reload_text,hello", heard("setRemoteCfgResult"));
    }

    @Test
    public void analyticsRequestLogsOneEvent() {
        start();
        answer("getAnalysticReq_rc", 1);
        answerText("getAnalysticDesc", "stage_clear");
        answerText("getAnalysticDesc2", "stage3");
        answer("getAnalystic_type", 2);
        answer("getAnalystic_value", 150);
        frame();
        // The analytics calls are observed as log lines under the FirebaseAnalytics tag.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, events.size());
        String event = events.get(0).msg;
        assertTrue(event, event.startsWith("event stage_clear "));
        assertTrue(event, event.contains(" name=stage3") && event.contains(" type=2") && event.contains(" value=150"));
    }
}
