/*
 * Checks the online features end to end against Firestore, Storage and Auth: top lists, own rank,
 * weekly points, mail, game info, rivals, writes of the player's documents, backup and restore of
 * the save file, and the account check. Each test seeds documents with put or rival, starts the
 * game, primes its answers and runs a frame. The player's own documents are keyed by the anonymous
 * sign-in id from uid. Two tests run one frame without idling the main looper before a second
 * request, so both requests are pending together.
 */
package hpaa.src;

import static hpaa.stub.GameStandIn.answer;
import static hpaa.stub.GameStandIn.answerText;
import static hpaa.stub.GameStandIn.count;
import static hpaa.stub.GameStandIn.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class OnlineTest extends GameTestCase {
    private static final String OK = "65537";
    private static final String ERROR = "1";

    /**
     * Signs in anonymously first, so that a current user, and its id, exist.
     */
    private static String uid() {
        FirebaseAuth.getInstance().signInAnonymously();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Arguments alternate key and value; an odd count throws at pairs[i + 1], and a non-String key
     * throws a ClassCastException.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put((String) pairs[i], pairs[i + 1]);
        return data;
    }

    private static void put(String collection, String id, Object... pairs) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(fields(pairs));
    }

    /**
     * getResult throws if the task is not complete, so this relies on get finishing before it
     * returns.
     */
    private static Map<String, Object> read(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult().getData();
    }

    private void load(int bits) {
        answer("getDataBaseReqLoad", bits);
        frame();
    }

    @Test
    public void topListComesInDescendingOrderWithoutDocumentsLackingTheScore() {
        // Document c has no tval and is left out; b, with 90, comes first, so the last entry is
        // index 1, name 11, score 50.
        put("userdata", "a", "name", 11, "tval", 50);
        put("userdata", "b", "name", 12, "tval", 90);
        put("userdata", "c", "name", 13);
        start();
        load(0x1);
        assertEquals(2, count("setDbData2"));
        assertEquals("1,11,50", heard("setDbData2"));
        assertEquals(uid(), heard("setMyIdStr"));
    }

    @Test
    public void ownRankAndThisWeeksPointsReachTheGame() {
        // With week 7 asked for, only a, from week 7, of the two user documents is sent, as index
        // 0 with name 21 and 30 points; b is from week 6.
        put("w1_rank", uid(), "rank", 4, "entnum", 120);
        put("userdata", "a", "name", 21, "point_s1", 30, "w1_cw", 7);
        put("userdata", "b", "name", 22, "point_s1", 80, "w1_cw", 6);
        start();
        answer("getOsaCalenderWeek", 7);
        load(0x2 | 0x10);
        assertEquals(2, count("setRankData"));
        assertEquals("2,120", heard("setRankData"));
        assertEquals("1", heard("setRankingRewExecutionReq"));
        assertEquals(1, count("setDbData1"));
        assertEquals("0,21,30", heard("setDbData1"));
    }

    @Test
    public void twoLoadRequestsBeforeSignInCompletesAreBothServed() {
        put("userdata", "a", "name", 11, "tval", 50);
        put("w2_rank", uid(), "rank", 4, "entnum", 120);
        start();
        answer("getDataBaseReqLoad", 0x1);
        // No idling follows this frame, so the first request is still pending when the second
        // arrives; the top list and the rank still both arrive.
        mActivity.mGlRenderer.onDrawFrame(mGl);
        load(0x4);
        assertEquals(1, count("setDbData2"));
        assertEquals(2, count("setRankData"));
    }

    @Test
    public void mailForAllOrForThePlayerAndGameInfoReachTheGame() {
        // Mail m2 targets 99, not the player's 42, so only m1 (target -1) and m3 arrive; m3 comes
        // last as "1,3,4,30,you".
        put("mail", "m1", "target", -1, "rewardid", 1, "counter", 5, "rewardnum", 10, "text", "all");
        put("mail", "m2", "target", 99, "rewardid", 2, "counter", 6, "rewardnum", 20, "text", "other");
        put("mail", "m3", "target", 42, "rewardid", 3, "counter", 4, "rewardnum", 30, "text", "you");
        put("serverdata", "gameinfo", "g1cw", 1, "g2cw", 2, "g3cw", 3);
        start();
        answer("getRandVal", 42);
        answer("getDataBaseMailReq", 1);
        frame();
        assertEquals(2, count("setDbMailData"));
        assertEquals("1,3,4,30,you", heard("setDbMailData"));
        assertEquals(3, count("setGameInfo"));
        assertEquals("2,3", heard("setGameInfo"));
    }

    private static void rival(String id, int name, int score, int week) {
        Map<String, Object> data = fields("name", name, "val4b2", score, "w1_cw", week, "val4b0", name * 100);
        for (int i = 0; i < 15; i++) data.put(String.format("val_%02d", i), name * 1000 + i);
        FirebaseFirestore.getInstance().collection("btdata").document(id).set(data);
    }

    @Test
    public void rivalsAboveAndBelowThePlayerReachTheGame() {
        rival("r1", 1, 60, 7);
        rival("r2", 2, 70, 7);
        rival("r3", 3, 40, 7);
        rival("r4", 4, 65, 6);
        rival("self", 42, 55, 7);
        start();
        answer("getRandVal", 42);
        answer("getOsaCalenderWeek", 7);
        answer("getMyRankScore/2", 50);
        load(0x100);
        // Of the five documents, three reach the game, giving 3 names and 3 * 15 = 45 buffer
        // values; r4 is from week 6. Rival 3 gives val4b0 300 and val_14 = 3 * 1000 + 14 = 3014.
        assertEquals(3, count("setDataName"));
        assertEquals("2,3,300", heard("setDataName"));
        assertEquals(45, count("setDataBuff"));
        assertEquals("2,14,3014", heard("setDataBuff"));
    }

    @Test
    public void storeRequestsWriteThePlayersDocuments() {
        start();
        answer("getRandVal", 42);
        answer("getDatabaseData2", 900);
        answer("getDatabaseData1/0", 30);
        answer("getDatabaseUpdateReq", 1);
        frame();
        Map<String, Object> user = read("userdata", uid());
        assertEquals(42, user.get("name"));
        assertEquals(900, user.get("tval"));
        assertEquals(30, user.get("point_s1"));
        assertEquals(uid(), user.get("author_uid"));

        // Packets 1, 2, 3 and 4 are packed one per byte, the first in the highest, giving
        // 0x01020304.
        for (int i = 0; i < 4; i++) answer("getDataPacket/" + i, i + 1);
        answer("getMyRankScore/2", 55);
        answer("getDatabaseUpdateReq", 2);
        frame();
        Map<String, Object> battle = read("btdata", uid());
        assertEquals(42, battle.get("name"));
        assertEquals(0x01020304, battle.get("val_00"));
        assertEquals(55, battle.get("val4b2"));
    }

    @Test
    public void backupThenRestoreWithItsCodeBringsTheFileBack() throws Exception {
        start();
        File save = new File(mActivity.getFilesDir(), "hpfa.xml");
        Files.write(save.toPath(), "<saved/>".getBytes(StandardCharsets.UTF_8));
        answer("getDataBackUpReq", 1234567893);
        frame();
        assertEquals(OK, heard("setBackUpRet"));

        // A restore with a code one off fails and leaves the new file. With the right code the
        // saved file comes back, the reload is signalled once, and lock entries are written for
        // both the previous and the current account.
        Files.write(save.toPath(), "<new/>".getBytes(StandardCharsets.UTF_8));
        answerText("getLocalMyIdStr", "old-account");
        answer("getDataRestoreReq", 1234567894);
        frame();
        assertEquals(ERROR, heard("setBackUpRet"));
        assertEquals("<new/>", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));

        answer("getDataRestoreReq", 1234567893);
        frame();
        assertEquals(OK, heard("setBackUpRet"));
        assertEquals("<saved/>", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, count("onReloadData"));
        assertEquals(2, read("lockdata", "old-account").get("value"));
        assertEquals(3, read("lockdata", uid()).get("value"));
        assertFalse(FirebaseStorage.getInstance().getReference().child("userdatas/12345/data.xml").getMetadata().isSuccessful());
    }

    @Test
    public void twoBackupsBeforeSignInCompletesAreBothKept() throws Exception {
        start();
        Files.write(new File(mActivity.getFilesDir(), "hpfa.xml").toPath(), "<saved/>".getBytes(StandardCharsets.UTF_8));
        answer("getDataBackUpReq", 1234567893);
        mActivity.mGlRenderer.onDrawFrame(mGl);
        answer("getDataBackUpReq", 1334567893);
        frame();
        // The two codes' files are stored under 12345 and 13345, matching each code's first five
        // digits.
        for (String owner : new String[] { "12345", "13345" }) {
            assertTrue(FirebaseStorage.getInstance().getReference().child("userdatas/" + owner + "/data.xml").getMetadata().isSuccessful());
        }
    }

    @Test
    public void restoreWithoutBackupFails() {
        start();
        answer("getDataRestoreReq", 1234567893);
        frame();
        assertEquals(ERROR, heard("setBackUpRet"));
        assertNull(heard("onReloadData"));
    }

    @Test
    public void accountCheckTellsALockedAccountFromOneWithoutData() {
        start();
        // Without data the check answers 1; once the player's lockdata holds 2, it answers 2.
        answer("getAcountVerifyReq", 1);
        frame();
        assertEquals("1", heard("setAcountAnswer"));
        put("lockdata", uid(), "value", 2);
        answer("getAcountVerifyReq", 1);
        frame();
        assertEquals("2", heard("setAcountAnswer"));
    }
}
