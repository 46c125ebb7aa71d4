/*
 * Connects the game to Firebase. Each request method other than onStart signs in anonymously
 * first, then does its work inside that sign-in's completion callback: it reads or writes
 * Firestore documents or Cloud Storage files and hands the results to the renderer reached through
 * the held MainActivity. databaseReq chooses its read queries from bit flags and copies rows into
 * renderer slots. dataStoreReq writes the player's own documents. dataBackUp, restoreData and
 * deleteBackUpFile move a local file to and from Storage, under a path derived from a numeric
 * code. DataTransLockReq, accountRecovery and AcountVerifyReq write and read lockdata documents.
 * Every result arrives asynchronously, so callers learn outcomes only through renderer setters
 * such as setBackUpRet and setAcountAnswer, never through return values.
 */
package hpaa.src;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no query results of its own: apart from gOnlineValCnt, every value the callbacks produce
 * is pushed straight into mActivity.mGlRenderer.
 */
public class FirebaseCust {
    /**
     * Log tag for most callbacks; the w2_rank document read and the btdata write log under the
     * literal "HLOG-FIREBASE" instead.
     */
    private final String TAG = "FirebaseLog";
    /**
     * Plays three roles: the lifecycle owner passed with each sign-in listener, so those listeners
     * are removed if the activity stops first; the route to mGlRenderer, which receives every
     * result; and the source of getFilesDir for the backup file. It must be non-null, because each
     * callback dereferences it without a check.
     */
    private MainActivity mActivity;
    /**
     * Obtained once in the constructor and shared by every request. getCurrentUser is read right
     * after each sign-in completes.
     */
    private FirebaseAuth mAuth;

    public static final int FIREBASE_EXT = 0;
    /**
     * Codes handed to setBackUpRet by the backup and restore paths. CRT_ERROR covers a failed
     * sign-in, upload, metadata read, key mismatch or download. CRT_OK is set only after an upload
     * or a download succeeds.
     */
    private final int CRT_ERROR = 1;
    private final int CRT_OK = 65537;

    /**
     * Answers handed to setAcountAnswer by AcountVerifyReq. ACANS_YOUR_INVALID is given only when
     * the lockdata value is 2; a missing document or any other value gives ACANS_NODATA.
     */
    private final int ACANS_NODATA = 1;
    private final int ACANS_YOUR_INVALID = 2;

    /**
     * Next free row for setDataBuff and setDataName. It is reset to 0 before the two btdata
     * neighbour queries, and both of their callbacks advance it, so rows from whichever query
     * finishes second follow those of the first. Each query is limited to 3, so one request adds
     * at most 6 rows. The callbacks are registered without an executor, so they run on the main
     * thread one after the other, never at the same time.
     */
    private int gOnlineValCnt = 0;

    /**
     * Holds the activity for later callbacks. No Firebase call happens here; sign-in is deferred
     * to each request method.
     */
    public FirebaseCust(MainActivity a)
    {
        mAuth = FirebaseAuth.getInstance();
        mActivity = a;
    }

    public void onStart()
    {
        FirebaseUser currentUser = mAuth.getCurrentUser();
    }

    /**
     * rdbreq is a bit mask, and each set bit starts its own independent queries. Bit 1 loads the
     * top tval list. Bit 2 loads w1 rank data. Bit 4 loads w2 rank data. 0x20 loads mail and game
     * info. 0x100 or 0x200 loads btdata neighbours. 0x10 only modifies the rank reads. For
     * example, rdbreq 0x12 issues the three bit-2 queries, and if the player's w1_rank document
     * exists it also asks the renderer to run the ranking reward. Results reach the renderer in
     * whatever order the tasks complete.
     */
    public void databaseReq(final int rdbreq)
    {
        // The read queries are issued only from this completion callback, and only when sign-in
        // succeeded, so each query runs as an authenticated user.
        mAuth.signInAnonymously()
        .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                // Read once here, at sign-in time. This week value filters the weekly point_s1
                // query and the btdata neighbour queries below.
                int calwk = mActivity.mGlRenderer.getOsaCalenderWeek();
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInAnonymously:success");
                    FirebaseUser mf = mAuth.getCurrentUser();

                    // Stores the uid in the renderer before any query is issued, so it is set
                    // whatever bits rdbreq carries.
                    mActivity.mGlRenderer.setMyIdStr(mf.getUid());

                    Log.e("HLOG-FIREBASE", "firestore data load request = "+Integer.toHexString(rdbreq));

                    // Bit 1: the ten userdata documents with the highest tval, fed into setDbData2
                    // rows 0 to 9.
                    if((rdbreq & 1)!=0){
                        db.collection("userdata")
                                .orderBy("tval", Query.Direction.DESCENDING).limit(10)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        // linesIndex advances for every returned document,
                                        // including skipped ones. A document missing name or tval
                                        // therefore leaves its row untouched and does not shift
                                        // the later rows up. If the third document lacks tval, row
                                        // 2 keeps its old content and the fourth document still
                                        // lands in row 3.
                                        int linesIndex = 0;
                                        if (task.isSuccessful()) {
                                            Log.d(TAG, "Load Ok: userdata" + "  ");
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                Log.d(TAG, document.getId() + "tval" + " => " + document.getData().get("tval"));

                                                if(document.getData().get("name")!=null&&document.getData().get("tval")!=null){
                                                    // Both fields are turned into text and parsed as
                                                    // int, so they must hold whole numbers that fit in
                                                    // an int.
                                                    mActivity.mGlRenderer.setDbData2(linesIndex, Integer.parseInt(document.getData().get("name").toString()), Integer.parseInt(document.getData().get("tval").toString()));
                                                }
                                                linesIndex++;
                                            }
                                        } else {
                                            Log.d(TAG, "Error getting documents: ", task.getException());
                                        }
                                    }
                                });
                    }
                    // Bit 2 starts three reads at once: the player's own w1_rank document, the
                    // w1_rank top ten by entnum, and this week's userdata top ten by point_s1.
                    if((rdbreq & 2)!=0){
                        db.collection("w1_rank")
                                .document(mf.getUid())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            // The document id is the signed-in uid, so this finds
                                            // the entry only if the ranking was stored under that
                                            // same uid.
                                            DocumentSnapshot document = task.getResult();
                                            if (document.exists()) {
                                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                                // Slot 0 receives rank and slot 2 receives entnum
                                                // for w1; the w2 branch uses slots 1 and 3. The
                                                // document must contain both fields.
                                                mActivity.mGlRenderer.setRankData(0, Integer.parseInt(document.getData().get("rank").toString()));
                                                mActivity.mGlRenderer.setRankData(2, Integer.parseInt(document.getData().get("entnum").toString()));
                                                // The reward request is raised only when 0x10 was
                                                // also passed and the player's own rank document
                                                // exists.
                                                if((rdbreq&0x10)!=0) { mActivity.mGlRenderer.setRankingRewExecutionReq(1); }
                                            } else {
                                                //ランキング情報無し
                                                Log.d(TAG, "No such document");
                                            }
                                        } else {
                                            Log.d(TAG, "get failed with ", task.getException());
                                        }
                                    }
                                });

                        // Rows are filled in descending entnum order, and linesIndex advances even
                        // past documents missing a field, as in the tval list.
                        db.collection("w1_rank")
                                .orderBy("entnum", Query.Direction.DESCENDING).limit(10)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        int linesIndex = 0;
                                        if (task.isSuccessful()) {
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                if(document.getData().get("name")!=null&&document.getData().get("entnum")!=null){
                                                    mActivity.mGlRenderer.setDbData1(linesIndex, Integer.parseInt(document.getData().get("name").toString()), Integer.parseInt(document.getData().get("entnum").toString()));
                                                }
                                                linesIndex++;
                                            }
                                        } else {
                                            Log.d(TAG, "Error getting documents: ", task.getException());
                                        }
                                    }
                                });

                        // Limited to userdata whose w1_cw equals the week read at sign-in, ordered
                        // by point_s1. In Firestore, combining an equality filter on one field
                        // with ordering on another needs a composite index; without one the task
                        // fails and only the error is logged. It writes the same setDbData1 rows
                        // as the w1_rank query above, and the two complete independently.
                        db.collection("userdata")
                                .orderBy("point_s1", Query.Direction.DESCENDING).whereEqualTo("w1_cw",calwk).limit(10)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        int linesIndex = 0;
                                        Log.d(TAG, "yonda?");
                                        if (task.isSuccessful()) {
                                            // This local shadows the outer calwk and is used here
                                            // only in the log lines.
                                            int calwk = mActivity.mGlRenderer.getOsaCalenderWeek();
                                            Log.d(TAG, "kokodenani_?"+Integer.toString(calwk));
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                Log.d(TAG, document.getId() + " SSS => " + document.getData()+"/"+Integer.toString(calwk) );

                                                // Same skip-but-count rule as the other ranking
                                                // lists: the row index still advances when name or
                                                // point_s1 is absent.
                                                if(document.getData().get("name")!=null&&document.getData().get("point_s1")!=null){
                                                    mActivity.mGlRenderer.setDbData1(linesIndex,
                                                       Integer.parseInt(document.getData().get("name").toString()), Integer.parseInt(document.getData().get("point_s1").toString()));
                                                }
                                                linesIndex++;
                                            }
                                        } else {
                                            Log.d(TAG, "Error getting documents: ", task.getException());
                                        }
                                    }
                                });
                    }
                    // Bit 4 mirrors the first two bit-2 reads for w2_rank, putting rank and entnum
                    // into slots 1 and 3. It has no weekly point query.
                    if((rdbreq & 4)!=0)
                    {
                        Log.e("HLOG-FIREBASE", "Firestore: load ranking data 2");
                        db.collection("w2_rank")
                                .document(mf.getUid())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot document = task.getResult();
                                            if (document.exists()) {
                                                Log.d("HLOG-FIREBASE", "DocumentSnapshot data: " + document.getData());
                                                mActivity.mGlRenderer.setRankData(1, Integer.parseInt(document.getData().get("rank").toString()));
                                                mActivity.mGlRenderer.setRankData(3, Integer.parseInt(document.getData().get("entnum").toString()));
                                                if((rdbreq&0x10)!=0) { mActivity.mGlRenderer.setRankingRewExecutionReq(1); }
                                            } else {
                                                //ランキング情報無し
                                                Log.d("HLOG-FIREBASE", "No such document");
                                            }
                                        } else {
                                            Log.d("HLOG-FIREBASE", "get failed with ", task.getException());
                                        }
                                    }
                                });

                        // Also writes setDbData1 rows, the same rows the w1_rank and weekly lists
                        // use, so the last callback to finish decides what those rows hold.
                        db.collection("w2_rank")
                                .orderBy("entnum", Query.Direction.DESCENDING).limit(10)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        int linesIndex = 0;
                                        if (task.isSuccessful()) {
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                if(document.getData().get("name")!=null&&document.getData().get("entnum")!=null){
                                                    mActivity.mGlRenderer.setDbData1(linesIndex, Integer.parseInt(document.getData().get("name").toString()), Integer.parseInt(document.getData().get("entnum").toString()));
                                                }
                                                linesIndex++;
                                            }
                                        } else {
                                            Log.d(TAG, "Error getting documents: ", task.getException());
                                        }
                                    }
                                });
                    }
                    // 0x20 loads up to ten mail documents with the highest counter, plus the
                    // shared serverdata/gameinfo document.
                    if((rdbreq & 0x20)!=0)
                    {
                        db.collection("mail")
                                .orderBy("counter", Query.Direction.DESCENDING).limit(10)
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(Task<QuerySnapshot> task) {
                                        // Unlike the ranking lists, linesIndex advances only for
                                        // accepted mail, so accepted items pack into consecutive
                                        // rows. A target of -1 matches every player; any other
                                        // target must equal getRandVal. With counters 9, 8, 7,
                                        // targets -1, 42, -1 and a getRandVal of 5, row 0 gets
                                        // counter 9 and row 1 gets counter 7.
                                        int linesIndex = 0;
                                        if (task.isSuccessful()) {
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                // Each mail document must carry target, rewardid,
                                                // counter, rewardnum and text. Nothing checks for
                                                // null here, unlike in the ranking loops.
                                                int targetval = Integer.parseInt(document.getData().get("target").toString());
                                                if(targetval==-1||targetval == mActivity.mGlRenderer.getRandVal())
                                                {
                                                    mActivity.mGlRenderer.setDbMailData(linesIndex,
                                                            Integer.parseInt(document.getData().get("rewardid").toString()),
                                                            Integer.parseInt(document.getData().get("counter").toString()),
                                                            Integer.parseInt(document.getData().get("rewardnum").toString()),
                                                            document.getData().get("text").toString()
                                                    );
                                                    linesIndex++;
                                                }
                                            }
                                        } else {
                                            Log.d(TAG, "Error getting documents: ", task.getException());
                                        }
                                    }
                                });

                        // A single fixed document. Its g1cw, g2cw and g3cw fields fill game info
                        // slots 0, 1 and 2, and all three must be present whenever the document
                        // exists.
                        db.collection("serverdata")
                                .document("gameinfo")
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot document = task.getResult();
                                            if (document.exists()) {
                                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                                mActivity.mGlRenderer.setGameInfo(0, Integer.parseInt(document.getData().get("g1cw").toString()));
                                                mActivity.mGlRenderer.setGameInfo(1, Integer.parseInt(document.getData().get("g2cw").toString()));
                                                mActivity.mGlRenderer.setGameInfo(2, Integer.parseInt(document.getData().get("g3cw").toString()));
                                            } else {
                                                Log.d(TAG, "No such document");
                                            }
                                        } else {
                                            Log.d(TAG, "get failed with ", task.getException());
                                        }
                                    }
                                });
                    }
                    // Loads up to three btdata entries just above and three just below the
                    // player's score for the current week. When both bits are set, the 0x200
                    // settings replace the 0x100 defaults, so only the w2 fields are queried.
                    if(((rdbreq & 0x100)!=0)||((rdbreq & 0x200)!=0))
                    {
                        // The defaults mirror what dataStoreReq(2) writes. The val4b2 key holds
                        // getMyRankScore(2) and is compared against; val4b0 is the score shown;
                        // w1_cw is the week filter.
                        String showscore = "val4b0";
                        int score = mActivity.mGlRenderer.getMyRankScore(2);
                        String scorekey = "val4b2";
                        String wk = "w1_cw";

                        // 0x200 switches all four to the second set. val4b3 holds
                        // getMyRankScore(3) in the stored documents, so like keys are compared
                        // with like scores.
                        if((rdbreq & 0x200)!=0){
                            showscore = "val4b1";
                            score = mActivity.mGlRenderer.getMyRankScore(3);
                            scorekey = "val4b3";
                            wk = "w2_cw";
                        }
                        int viewlim = 3;
                        // This final copy exists because showscore is reassigned above, and the
                        // anonymous listener can capture only a final or effectively final local.
                        final String showkey = showscore;

                        // Reset before the queries start, so the rows written by this request
                        // begin at 0.
                        gOnlineValCnt = 0;
                        // Strictly greater, ascending, limit 3: the three nearest higher scores.
                        // With an own score of 500 and others at 480, 495, 500, 505, 520, 530 and
                        // 600, this returns 505, 520 and 530.
                        Query beatfds = db.collection("btdata")
                                .whereGreaterThan(scorekey, score)
                                .orderBy(scorekey).whereEqualTo(wk,calwk).limit(viewlim);
                        // Strictly less, descending, limit 3: the nearest lower scores, 495 then
                        // 480 in the same example. An equal score of 500 matches neither query.
                        Query beatfds2 = db.collection("btdata")
                                .whereLessThan(scorekey, score)
                                .orderBy(scorekey, Query.Direction.DESCENDING).whereEqualTo(wk,calwk).limit(viewlim);
                        // Both queries are started back to back. The order their callbacks run in
                        // is not fixed, so the higher and lower entries may land in either order
                        // among the rows.
                        for(int i = 0; i<2;i++)
                        {
                            Query dbq;
                            if(i==0)
                                dbq = beatfds;
                            else
                                dbq = beatfds2;

                            dbq.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(Task<QuerySnapshot> task) {
                                            // リザルト成功
                                            if (task.isSuccessful()) {
                                                int calwk = mActivity.mGlRenderer.getOsaCalenderWeek();
                                                Log.d(TAG, "kokodenani_?" + Integer.toString(calwk));
                                                for (QueryDocumentSnapshot document : task.getResult()) {
                                                    Log.d(TAG, document.getId() + " SSS => " + document.getData() + "/" + Integer.toString(calwk));

                                                    // Documents without a name, and the player's own
                                                    // entry (whose name equals getRandVal), are skipped
                                                    // and do not take a row.
                                                    if (document.getData().get("name") != null &&
                                                            (Integer.parseInt(document.getData().get("name").toString()) != mActivity.mGlRenderer.getRandVal()
                                                                    && Integer.parseInt(document.getData().get("name").toString())!=mActivity.mGlRenderer.getRandVal())) {

                                                        // Columns 0 to 14 receive val_00 to val_14, the
                                                        // fifteen packed ints written by dataStoreReq(2).
                                                        // All fifteen must be present on every accepted
                                                        // document.
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 0, Integer.parseInt(document.getData().get("val_00").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 1, Integer.parseInt(document.getData().get("val_01").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 2, Integer.parseInt(document.getData().get("val_02").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 3, Integer.parseInt(document.getData().get("val_03").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 4, Integer.parseInt(document.getData().get("val_04").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 5, Integer.parseInt(document.getData().get("val_05").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 6, Integer.parseInt(document.getData().get("val_06").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 7, Integer.parseInt(document.getData().get("val_07").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 8, Integer.parseInt(document.getData().get("val_08").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 9, Integer.parseInt(document.getData().get("val_09").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 10, Integer.parseInt(document.getData().get("val_10").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 11, Integer.parseInt(document.getData().get("val_11").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 12, Integer.parseInt(document.getData().get("val_12").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 13, Integer.parseInt(document.getData().get("val_13").toString()));
                                                        mActivity.mGlRenderer.setDataBuff(gOnlineValCnt, 14, Integer.parseInt(document.getData().get("val_14").toString()));
                                                        // Pairs the row with the entry's name and its
                                                        // displayed score, taken from val4b0 or val4b1
                                                        // depending on the chosen bit.
                                                        mActivity.mGlRenderer.setDataName(gOnlineValCnt, Integer.parseInt(document.getData().get("name").toString()),Integer.parseInt(document.getData().get(showkey).toString()));

                                                        // The shared counter moves only for accepted
                                                        // documents, so the two callbacks fill consecutive
                                                        // rows between them.
                                                        gOnlineValCnt++;
                                                    }
                                                }
                                            } else {
                                                Log.d(TAG, "Error getting documents: ", task.getException());
                                            }
                                        }
                                    });

                        }
                    }
                } else {
                    // A failed sign-in is only logged; none of the requested renderer slots are
                    // touched.
                    Log.w(TAG, "signInAnonymously:failure", task.getException());
                }
            }
        });
    }

    /**
     * update_option 2 writes btdata and 1 writes userdata; any other value does nothing. Each
     * write uses the signed-in uid as the document id, and set replaces the whole document rather
     * than merging fields.
     */
    public void dataStoreReq(int update_option){
        if(update_option == 2){
            mAuth.signInAnonymously()
                    .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            FirebaseFirestore db = FirebaseFirestore.getInstance();
                            if (task.isSuccessful()) {
                                FirebaseUser mf =mAuth.getCurrentUser();
                                Map<String, Object> docData = new HashMap<>();
                                // The readers use name to label entries, and the btdata reader
                                // compares it with getRandVal to drop the player's own entry.
                                docData.put("name", mActivity.mGlRenderer.getRandVal());
                                docData.put("w1_cw", mActivity.mGlRenderer.getIntBuf(0));
                                docData.put("w2_cw", mActivity.mGlRenderer.getIntBuf(1));
                                docData.put("lastupd", mActivity.mGlRenderer.getIntBuf(2));
                                docData.put("bonus", mActivity.mGlRenderer.getIntBuf(3));

                                // Packs four packet bytes per value, big-endian. For i = 1,
                                // packets 4 to 7 of 0x01, 0x02, 0x03, 0x04 give 0x01020304, which
                                // is 16909060. Each getDataPacket result must lie in 0 to 255,
                                // since the parts are added, not masked. A first byte of 128 or
                                // more yields a negative int through the shift into the sign bit.
                                for(int i = 0; i<15;i++){
                                    int dval = (mActivity.mGlRenderer.getDataPacket(i*4+0)<<24)+(mActivity.mGlRenderer.getDataPacket(i*4+1)<<16)
                                            +(mActivity.mGlRenderer.getDataPacket(i*4+2)<<8)+(mActivity.mGlRenderer.getDataPacket(i*4+3)<<0);
                                    // Produces the two-digit keys val_00 to val_14 that
                                    // databaseReq reads back.
                                    if(i<=9)
                                        docData.put("val_0"+i, dval);
                                    else
                                        docData.put("val_"+i, dval);
                                }

                                // val4b0 and val4b1 are the scores shown beside neighbour entries.
                                // val4b2 and val4b3 below are the values the neighbour queries
                                // range over.
                                docData.put("val4b0", mActivity.mGlRenderer.getDataPacket_4b(0));
                                docData.put("val4b1", mActivity.mGlRenderer.getDataPacket_4b(1));

                                docData.put("val4b2", mActivity.mGlRenderer.getMyRankScore(2));
                                docData.put("val4b3", mActivity.mGlRenderer.getMyRankScore(3));

                                docData.put("upd_time",mActivity.mGlRenderer.getOsaTimeMX8());

                                // The write is fire-and-forget: success and failure are only
                                // logged, and the renderer is not told either way.
                                db.collection("btdata").document(mf.getUid())
                                        .set(docData)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.d("HLOG-FIREBASE", "DocumentSnapshot successfully written!");
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Log.w("HLOG-FIREBASE", "Error writing document", e);
                                            }
                                        });
                            }
                        }
                    });
        }
        // Writes the userdata fields the ranking reads depend on: tval for the bit 1 list, and
        // point_s1 together with w1_cw for the weekly list.
        if(update_option == 1){
            mAuth.signInAnonymously()
                    .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            FirebaseFirestore db = FirebaseFirestore.getInstance();
                            if (task.isSuccessful()) {
                                FirebaseUser mf =mAuth.getCurrentUser();
                                Map<String, Object> docData = new HashMap<>();
                                docData.put("name", mActivity.mGlRenderer.getRandVal());
                                docData.put("tval", mActivity.mGlRenderer.getDatabaseData2());
                                docData.put("point_s1", mActivity.mGlRenderer.getDatabaseData1(0));
                                docData.put("point_s2", mActivity.mGlRenderer.getDatabaseData1(1));
                                docData.put("lastupdate",1);
                                // Also stores the writer's uid, the same value used as the
                                // document id.
                                docData.put("author_uid",mf.getUid());

                                docData.put("w1_cw", mActivity.mGlRenderer.getIntBuf(0));
                                docData.put("w2_cw", mActivity.mGlRenderer.getIntBuf(1));
                                // gcoin comes from getGoinCosted; like the other fields it
                                // overwrites any earlier value, because set replaces the document.
                                docData.put("gcoin", mActivity.mGlRenderer.getGoinCosted());

                                db.collection("userdata").document(mf.getUid())
                                        .set(docData)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Log.d(TAG, "DocumentSnapshot successfully written!");
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Log.w(TAG, "Error writing document", e);
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * backupdata is a numeric code. Its leading part picks the Storage folder, and the whole code
     * yields a check value stored as the file's "time" metadata, which restoreData recomputes and
     * compares. For 123456789: uid = 1234, timesum % 10000 = 5678, (1234 + 5678) * 9 = 62208, and
     * 62208 % 10000 = 2208. A last digit of 0 makes the check value 0.
     */
    public void dataBackUp(int backupdata)
    {
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf = mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            Log.d(TAG, "startBbackUp:called");
                            int uid = backupdata / 100000;
                            int timesum = backupdata / 10;
                            int fetmp = timesum % 10000;
                            int timeval = uid + fetmp;
                            timeval = timeval * (backupdata % 10);
                            timeval = timeval % 10000;

                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            StorageReference storageRef = storage.getReference();
                            // The same local file that restoreData later overwrites when it
                            // downloads.
                            Uri file = Uri.fromFile(new File(mActivity.getFilesDir().toString()+"/hpfa.xml"));
                            // Create the file metadata
                            StorageMetadata metadata = new StorageMetadata.Builder()
                                    .setCustomMetadata("time", Integer.toString(timeval))
                                    .build();
                            // Keyed only by uid, so a later backup whose code has the same leading
                            // part replaces this file and its metadata.
                            StorageReference backupRef = storageRef.child("userdatas/"+Integer.toString(uid)+"/data.xml");
                            // The file and its metadata go up in one upload, so a stored file
                            // carries the check value from its own upload.
                            UploadTask uploadTask = backupRef.putFile(file,metadata);

                            // Register observers to listen for when the upload is done or if it fails
                            uploadTask
                                    .addOnFailureListener(new OnFailureListener() {
                                        // Any failure, whether a missing local file or a Storage
                                        // error, reports CRT_ERROR.
                                        public void onFailure(Exception e) {
                                            // Handle unsuccessful uploads
                                            Log.d(TAG, "startBbackUp:error/"+e);

                                            mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                                        }
                                    })
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        // CRT_OK is reported only after Storage confirms the
                                        // upload.
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                            Log.d(TAG, "startBbackUp:OK");
                                            mActivity.mGlRenderer.setBackUpRet(CRT_OK);
                                        }
                                    });
                        }else{
                            // A failed sign-in reports CRT_ERROR too, so the renderer receives an
                            // answer either way.
                            mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                        }
                    }
                });
    }

    /**
     * filenamenum is the folder number, the uid part of a code and not the full code; restoreData
     * passes its derived uid. The result is only logged, and setBackUpRet is not called.
     */
    public void deleteBackUpFile(int filenamenum){
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf = mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            StorageReference storageRef = storage.getReference();
                            // Create a reference to the backup file
                            StorageReference backupRef = storageRef.child("userdatas/"+Integer.toString(filenamenum)+"/data.xml");

                            // Deleting removes the file and its metadata, so a later getMetadata
                            // on this path fails.
                            backupRef.delete()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        public void onSuccess(Void aVoid)
                                        {
                                            Log.d(TAG, "ST deleate:OK"+filenamenum);
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        public void onFailure(Exception e)
                                        {
                                            Log.d(TAG, "ST delate:NG"+filenamenum+"/"+e);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Reverses dataBackUp. It derives the folder and check value from the entered code, reads the
     * stored file's metadata, and downloads only when the stored "time" equals the check value.
     * After a successful download it reloads, writes the lockdata documents and deletes the
     * backup.
     */
    public void restoreData(int data){
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf = mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            // The same arithmetic as in dataBackUp, so entering the code given
                            // there yields the same folder path.
                            int uid = data / 100000;
                            int timesum = data / 10;
                            int fetmp = timesum % 10000;
                            int timeval = uid + fetmp;
                            timeval = timeval * (data % 10);
                            timeval = timeval % 10000;

                            FirebaseStorage storage = FirebaseStorage.getInstance();
                            StorageReference storageRef = storage.getReference();
                            StorageReference backupRef = storageRef.child("userdatas/"+Integer.toString(uid)+"/data.xml");

                            // Fails, and so reports CRT_ERROR, when no file exists at the path,
                            // for example after deleteBackUpFile has removed it.
                            backupRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                                @Override
                                public void onSuccess(StorageMetadata storageMetadata) {
                                    // Recomputed inside the callback from the captured code; the
                                    // result matches the outer values.
                                    int uid = data / 100000;
                                    int timesum = data / 10;
                                    int fetmp = timesum % 10000;
                                    int timeval = uid + fetmp;
                                    timeval = timeval * (data % 10);
                                    timeval = timeval % 10000;

                                    String getTime = storageMetadata.getCustomMetadata("time");
                                    // The stored value must be integer text. With the earlier
                                    // example, code 123456789 gives 2208 and matches a file
                                    // uploaded with it. Code 123456788 reaches the same folder but
                                    // gives 6912 * 8 % 10000 = 5296, so it reports CRT_ERROR and
                                    // nothing is downloaded.
                                    if(timeval==Integer.parseInt(getTime)){
                                        FirebaseStorage storage = FirebaseStorage.getInstance();
                                        StorageReference storageRef = storage.getReference();
                                        StorageReference downloadRef = storageRef.child("userdatas/"+Integer.toString(uid)+"/data.xml");

                                        // The download overwrites the same local path that
                                        // dataBackUp uploaded from.
                                        File localFile = new File(mActivity.getFilesDir().toString()+"/hpfa.xml");

                                        downloadRef.getFile(localFile)
                                                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                    @Override
                                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                        // Local temp file has been created
                                                        // データ再読み込み完了をsetBackupRetにセットする
                                                        mActivity.mGlRenderer.setBackUpRet(CRT_OK);
                                                        // Runs after CRT_OK is set, so the reload sees the
                                                        // downloaded file. The lock, recovery and delete
                                                        // calls that follow each do their own sign-in and
                                                        // finish asynchronously, so their completion order
                                                        // is not fixed. Once the delete succeeds, the same
                                                        // code fails at getMetadata.
                                                        mActivity.mGlRenderer.onReloadData();

                                                        //引き継ぎロック要求
                                                        DataTransLockReq();
                                                        //引き継ぎ解除
                                                        accountRecovery();

                                                        deleteBackUpFile(uid);

                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            // A failed download reports CRT_ERROR. A partly
                                            // written local file is not removed here.
                                            @Override
                                            public void onFailure(Exception exception) {
                                                // error
                                                mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                                            }
                                        });
                                    }else{
                                        //エラー処理
                                        mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                // Reached when the metadata cannot be read, before any download
                                // starts.
                                @Override
                                public void onFailure(Exception exception) {
                                    //Uh-oh, an error occurred!
                                    mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                                }
                            });
                        }else{
                            // Sign-in failure reports CRT_ERROR, matching dataBackUp.
                            mActivity.mGlRenderer.setBackUpRet(CRT_ERROR);
                        }
                    }
                });
    }

    /**
     * Writes value 2, the value AcountVerifyReq treats as locked, into the lockdata document named
     * by the renderer's stored local id string. accountRecovery, by contrast, uses the current
     * uid.
     */
    public void DataTransLockReq(){
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf =mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("value", 2);
                            docData.put("author_uid", mf.getUid());
                            // set replaces the whole document. Success or failure is only logged.
                            db.collection("lockdata").document(mActivity.mGlRenderer.getLocalMyIdStr())
                                    .set(docData)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d(TAG, "DocumentSnapshot successfully written!");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.w(TAG, "Error writing document", e);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Writes value 3 to the current uid's lockdata document. Any value other than 2 reads back as
     * ACANS_NODATA, so this clears a lock on this account.
     */
    public void accountRecovery()
    {
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf =mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("value", 3);
                            docData.put("author_uid", mf.getUid());
                            // Keyed by the signed-in uid, the same id AcountVerifyReq reads.
                            db.collection("lockdata").document(mf.getUid())
                                    .set(docData)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d(TAG, "DocumentSnapshot successfully written!");
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.w(TAG, "Error writing document", e);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Reads the current uid's lockdata document and reports through setAcountAnswer. Value 2 gives
     * ACANS_YOUR_INVALID; any other value or no document gives ACANS_NODATA. A failed read or a
     * failed sign-in sends no answer at all.
     */
    public void AcountVerifyReq(){
        mAuth.signInAnonymously()
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        FirebaseUser mf =mAuth.getCurrentUser();
                        if (task.isSuccessful()) {
                            Log.e(TAG, "Account verryfiy /"+mf.getUid());
                            db.collection("lockdata")
                                    .document(mf.getUid())
                                    .get()
                                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                        @Override
                                        public void onComplete(Task<DocumentSnapshot> task) {
                                            if (task.isSuccessful()) {
                                                DocumentSnapshot document = task.getResult();
                                                // An absent document counts as no lock and gives
                                                // ACANS_NODATA.
                                                if (document.exists()) {
                                                    // The document must carry value as integer text.
                                                    int dataVal = Integer.parseInt(document.getData().get("value").toString());
                                                    Log.e(TAG, "Account verryfi OK /"+dataVal);
                                                    // Only the exact value 2 blocks the account, so the
                                                    // value 3 written by accountRecovery lets it
                                                    // connect.
                                                    if(dataVal == 2){
                                                        //this account is not able to connect
                                                        mActivity.mGlRenderer.setAcountAnswer(ACANS_YOUR_INVALID);
                                                    }else{
                                                        //Account can connect
                                                        mActivity.mGlRenderer.setAcountAnswer(ACANS_NODATA);
                                                    }
                                                } else {
                                                    //データなし
                                                    mActivity.mGlRenderer.setAcountAnswer(ACANS_NODATA);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
