/*
 * Bridges a GLSurfaceView to the NLIB2 instance. GL callbacks, lifecycle events, touch input and
 * service results are forwarded into it, and each frame it is asked what the Java side should do.
 * onDrawFrame advances NLIB2 by one frame, then polls a series of request values. It sends them on
 * to the parent activity's Firebase, ad, purchase and review helpers and to a SoundManager.
 * setLocalJP and setLocalizeId only store values, which reach NLIB2 when onCreated runs. Shader
 * programs are built only when mIsGl3 is true, and the constructor sets it false.
 */
package hpaa.src;

import android.content.res.AssetManager;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {

    /**
     * When true, onSurfaceCreated also compiles and links the GLES 3.0 shader programs.
     */
    public boolean mIsGl3;
    float[] color = { 9.4f/256.0f, 197.0f/256.0f,  57.0f/256.0f, 1.0f };
    private NLIB2 n;
    private MainActivity mParent;

    private TextTex mTextTex;

    /**
     * Locale flag and id passed to NLIB2 in onCreated; the setters below change only these fields.
     */
    private boolean mIsLocalJapan = true;
    private int mLocalizeId = 1;
    /**
     * Last ad state forwarded to the ad helper. onDrawFrame forwards NLIB2's state only when it
     * differs from this, so a state of 1 at start is never forwarded.
     */
    private int mAdState = 1;
    private SoundManager mSoundManager;


    /**
     * GL work is left to onSurfaceCreated, which runs on the GL thread with a current context.
     */
    public  MyGLRenderer(MainActivity parent){
        mParent = parent;
        n = new NLIB2();
        mIsGl3 = false;
        mTextTex = new TextTex();
        mSoundManager = new SoundManager( parent );
    }


    /**
     * GLSurfaceView calls this on the GL thread each time a context is created, including after
     * the context is lost, so every GL object made here is rebuilt each time. NLIB2 is set up
     * before the text texture is built.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        int texId;
        mParent.mTimestamp.recordTime("onSurfaceCreated start");

        n.onNdkSurfaceCreated();

        mTextTex.createTextBuffer(unused);

        // The texture is made from the string NLIB2 returns, and its id is handed back to NLIB2.
        texId = mTextTex.standByTex(unused, n.stringFromJNI() );
        n.setTextTexId(texId);

        if( mIsGl3 ){
            setUpShader();
        }
        mParent.mTimestamp.recordTime("onSurfaceCreated end");
    }

    /**
     * Called after creation and on every size change, e.g. a rotation; the new pixel size goes
     * straight to NLIB2.
     */
    public void onSurfaceChanged(GL10 unused, int glWidth, int glHeight) {
        mParent.mTimestamp.recordTime("onSurfaceChanged start");
        Log.d("HLOG-I", "onSurfaceChanged: witdh/hight = " + glWidth +"/" + glHeight );
        n.onNdkSurfaceChanged(glWidth, glHeight);
        mParent.mTimestamp.recordTime("onSurfaceChanged end");
    }

    /**
     * The locale values go in before NLIB2's onCreated and onCreated2, so later setter calls take
     * effect only when this runs again. The loop forces remote-config slots 0 to 19 in turn, and
     * for each one NLIB2 then reports as pending it asks Firebase for the value named by its
     * description.
     */
    public void onCreated() {

        n.setLocalJp( mIsLocalJapan );
        n.setLocalizedId( mLocalizeId );
        n.onCreated();
        n.onCreated2();

        for( int i=0; i<20;i++){
            n.forceRemoteCfgReq(i);
            if( n.getRemoteCfgReq_rc() != 0 ){
                String descr = n.getRemoteCfgDesc();
                mParent.mMyFireBase.getRemoteCfgValue(descr);
            }
        }
        // Reset so the next onDrawFrame forwards any ad state other than 1.
        mAdState = 1;
    }
    public void onResume() {

        n.onResume();
        mSoundManager.resume();

    }
    public void onPause() {    n.onPause();

        if( n.getNotificationReq() != 0 ){
            int notiId = n.getNotificationId();
            int dly = n.getNotificationTime();
        }
        // Sound is paused after NLIB2 and resumed again in onResume.
        mSoundManager.pause();
    }

    public void setLocalJP( boolean flg){
        mIsLocalJapan = flg;
    }
    public void setLocalizeId(  int lid ){
        mLocalizeId = lid;
    }


    public void setFilePath( String dir ){
        Log.e("###HDEBUG setPathJV", dir);
        n.setFilesPath( dir );
    }

    //add  for ad mob
    public void videoRewarded(){ n.videoRewarded(); }
    public void videoViewClosed(){ n.videoViewClosed(); }
    public void instAdIsClosed(){ n.instAdIsClosed(); }

    /**
     * Called once per frame on the GL thread, so every helper call below runs on that thread, not
     * the UI thread. Most checks treat zero as nothing to do; the URL request uses -1 instead, and
     * the buy request and video-ready flag are passed on every frame.
     */
    public void onDrawFrame(GL10 unused) {

        mParent.mMyAd.firstRewardVideoLoadCall();
        mParent.mMyAd.update_for_reload();

        n.onNdkDrawFrame();
        // A return of 1 closes the activity, but the rest of this frame's polling still runs.
        if( n.wasThatFinishButton() == 1 ){
           mParent.finish();
        }

        int iRet;
        // Combines NLIB2's load bits with 0x20 for a pending mail request. E.g. load bits 0x03
        // plus a mail request give 0x23. Only a non-zero result is sent to Firebase.
        loadreq = getDataBaseReqLoad();
        if( n.getDataBaseMailReq() != 0   ) loadreq = loadreq | 0x20;
        if( loadreq != 0 )  {
            mParent.getFirebaseCust().databaseReq(loadreq);
        }

        // The update, backup and restore values are passed through as they come, each only when
        // non-zero.
        iRet= n.getDatabaseUpdateReq();
        if( iRet != 0   ) mParent.getFirebaseCust().dataStoreReq(iRet);

        iRet= n.getDataBackUpReq();
        if( iRet != 0   ){
            mParent.getFirebaseCust().dataBackUp(iRet);
        }
        iRet= n.getDataRestoreReq();
        if( iRet != 0   ) mParent.getFirebaseCust().restoreData(iRet);

        iRet= n.getAcountVerifyReq();
        if( iRet != 0   ) mParent.getFirebaseCust().AcountVerifyReq();

        // At most one pending remote-config request is handled per frame; a reload request instead
        // forces all 20 slots as onCreated does.
        iRet = n.getRemoteCfgReq_rc();

        if (iRet != 0) {
            String descr = n.getRemoteCfgDesc();
            mParent.mMyFireBase.getRemoteCfgValue(descr);
        }

        iRet = n.remoteCfg_reloadreq_rc();
        if (iRet != 0) {
            for( int i=0; i<20;i++){
                n.forceRemoteCfgReq(i);
                if( n.getRemoteCfgReq_rc() != 0 ){
                    String descr = n.getRemoteCfgDesc();
                    mParent.mMyFireBase.getRemoteCfgValue(descr);
                }
            }
        }

        // The descriptions, type and value are read from NLIB2 only while an analytics request is
        // pending.
        iRet = n.getAnalysticReq_rc();

        if( iRet != 0   )  {
            String descr = n.getAnalysticDesc();
            String name = n.getAnalysticDesc2();
            int val1 = n.getAnalystic_type();
            int val2 = n.getAnalystic_value();
            mParent.mMyFireBase.setAnalysticInfo(descr, name, val1, val2);
        }

        // Passed on every frame, including zero. MyPurchase.buyRequest launches a purchase only
        // for an exact single-bit match with loaded product details. Otherwise it hides the
        // purchase display and the wait screen, so both are released on any frame without a buy
        // request.
        iRet = n.iabGetBuyRequest();
        mParent.mMyPurchase.buyRequest(iRet);

        if( n.adState() != mAdState ){
            mAdState = n.adState();
            mParent.mMyAd.setAdState(mAdState);
        }
        iRet = n.getVideoReq();
        if( iRet != 0   )  {
            mParent.mMyAd.videoStart();
        }

        iRet = n.getInterADReq();
        if(iRet != 0 ){
            mParent.mMyAd.showInst();
        }

        // Pushed every frame as 1 or 0 so NLIB2 follows the ad helper's current readiness.
        if( mParent.mMyAd.isAdVideoReady() ) {
            n.setVideoLoaded(1);
        }else{
            n.setVideoLoaded(0);
        }

        if( n.getReviewReq() != 0  ) {
            mParent.openReviewReq();
        }

        // -1 means no request, so 0 is a valid index for openAppURL.
        iRet = n.getURLOpenReq();
        if( iRet != -1 ) {
            mParent.openAppURL(iRet);
        }

        //**********************************************************************
        // sound effect
        float vol;
        // Three sound effect slots are checked each frame; a slot with volume above 0 plays its
        // sound, and its name is read only then.
        for( int i=0; i<3; i++ ) {
            vol = n.getPlaySoundVolume(i);

            if( vol > 0 ){
                mSoundManager.playSound(
                        n.getPlaySoundName(i), vol, 0 );
            }
        }

        // Background music follows the same rule through the same playSound call.
        vol = n.getPlayBgmVolume();
        if( vol > 0 ){
            mSoundManager.playSound( n.getPlayBgmName(), vol, 0 );
        }

        // 1 stops all sound, 2 pauses and 3 resumes; any other value leaves sound as it is.
        int flg = n.isSoundStopAll();
        if(flg == 1 ){
            mSoundManager.stopAllSound();
        }else if( flg == 2 ){
            mSoundManager.pause();
        }else if( flg == 3 ){
            mSoundManager.resume();
        }

    }

    public void onDestory(){ n.onDestory(); }
    public void popReqForPermmisionDeny(){ n.requestPermissionDenyPop(); }
    public void iabShow( boolean show ){ n.iabShow( show ); }
    public void iabInformEvent( int event ){ n.iabInformEvent( event ); }
    public void iabInformEventMStone( int item, int val ){ n.iabInformEventMStone( item, val ); }
    public void launchFromNotification( int notiId ){ n.launchFromNotification( notiId ); }
    public void setAssetManager( AssetManager mgr ){ n.setAssetManager( mgr ); }
    public void iabSetItemValue( int index, String price ){ n.iabSetItemValue( index, price ); }
    public void actionDown( float x, float y ){ n.actionDown( x, y ); }
    public void actionMove( float x, float y ){ n.actionMove( x, y ); }
    public void actionUp( float x, float y ){ n.actionUp( x, y ); }
    public void setGestureInfo( float val1, float val2, float val3, float val4 ){ n.setGestureInfo( val1, val2, val3, val4 ); }
    /**
     * Any non-zero value from NLIB2 counts as pushed.
     */
    public boolean pushedBackKey(){ return n.backKeyIsPushed() != 0; }

    /**
     * Static, so shared by every renderer instance; onDrawFrame overwrites it each frame with the
     * combined database load request.
     */
    private static int loadreq;

    /**
     * Builds three programs from MyShader: textured 2D, 3D, and untextured background. They are
     * handed to NLIB2 in the order normal, background, 3D, not the order they are built in. Needs
     * a current GLES 3.0 context, and in this class it is called only from onSurfaceCreated.
     */
    public void setUpShader(){
        // for normal drawing setting
        int vertexShader;
        int fragmentShader;
        int mProgram;
        vertexShader = MyGLRenderer.loadShader(GLES30.GL_VERTEX_SHADER, MyShader.vertexShaderCode);
        fragmentShader = MyGLRenderer.loadShader(GLES30.GL_FRAGMENT_SHADER, MyShader.fragmentShaderCode);
        mProgram = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram, vertexShader);
        GLES30.glAttachShader(mProgram, fragmentShader);

        GLES30.glLinkProgram(mProgram);

        // for 3D drawing setting
        int vertexShader3d;
        int fragmentShader3d;
        int mProgram3d;
        vertexShader3d = MyGLRenderer.loadShader(GLES30.GL_VERTEX_SHADER, MyShader.vertexShaderCode_3D);
        fragmentShader3d = MyGLRenderer.loadShader(GLES30.GL_FRAGMENT_SHADER, MyShader.fragmentShaderCode_3D);
        mProgram3d = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram3d, vertexShader3d);
        GLES30.glAttachShader(mProgram3d, fragmentShader3d);

        GLES30.glLinkProgram(mProgram3d);

        // for background drawing setting
        int vertexShader2;
        int fragmentShader2;
        int mProgram2;
        vertexShader2 = MyGLRenderer.loadShader(GLES30.GL_VERTEX_SHADER, MyShader.vertexShaderCode_withoutUV);
        fragmentShader2 = MyGLRenderer.loadShader(GLES30.GL_FRAGMENT_SHADER, MyShader.fragmentShaderCode_withoutUV);
        mProgram2 = GLES30.glCreateProgram();
        GLES30.glAttachShader(mProgram2, vertexShader2);
        GLES30.glAttachShader(mProgram2, fragmentShader2);

        GLES30.glLinkProgram(mProgram2);

        n.setProgramsx(mProgram, mProgram2, mProgram3d );

    }

    /**
     * Creates and compiles one shader and logs the result, with the info log on failure. The
     * handle is returned either way, so a failed compile shows only in the log.
     */
    public static int loadShader(int type, String shaderCode){
        // create a vertex shader type (GLES30.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES30.GL_FRAGMENT_SHADER)
        int shader = GLES30.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES30.glShaderSource(shader, shaderCode);
        GLES30.glCompileShader(shader);

        // glGetShaderiv writes its result into an array at the given offset, hence the one-element
        // array.
        int[]  compileRt = new int[1];
        GLES30.glGetShaderiv( shader, GLES30.GL_COMPILE_STATUS, compileRt , 0 );

        if( compileRt[0] == 0 ){
            Log.d("HLOG-I","Compile NG" );
            String log =  GLES30.glGetShaderInfoLog(shader);
            Log.e("HLOG-I",log );
        }else{
            Log.d("HLOG-I","Compile OK" );
        }
        return shader;
    }


    public void setRemoteCfgResult( String id, String val ){  n.setRemoteCfgResult( id, val );}
    public void setRemoteCfgResultNum( String id, int val ){  n.setRemoteCfgResultNum( id, val );}
    public void setDbData1(int id, int slot, int val) { n.setDbData1(id, slot, val); }
    public void setDbData2(int id,int slot, int val) { n.setDbData2(id, slot, val ); }
    public void setRankData( int slot, int val ){  n.setRankData(slot, val);   }
    public void setRankingRewExecutionReq( int id ){  n.setRankingRewExecutionReq (id );}
    public int getOsaCalenderWeek() {return n.getOsaCalenderWeek(); }
    public int getDataBaseReqLoad() {return n.getDataBaseReqLoad(); }
    public void setDbMailData( int index,int dataId, int itemId, int value, String msg){ n.setDbMailData(index, dataId, itemId, value, msg ); }
    public int  getRandVal(){ return n.getRandVal(); }
    public void setGameInfo( int id, int val ){ n.setGameInfo( id, val); }
    public void setDataBuff( int id, int offset, int val){ n.setDataBuff( id, offset, val); }
    public void setDataName( int id, int offset, int NameVal){ n.setDataName( id, offset, NameVal ); }
    public int getMyRankScore(int slot){ return n.getMyRankScore(slot); }
    public int getDatabaseData1(int user) { return n.getDatabaseData1( user);  }
    public int getDatabaseData2(){ return n.getDatabaseData2(); }

    public int getIntBuf(int offset){   return n.getIntBuf(offset); }
    public int getGoinCosted(){ return n.getGoinCosted();    }
    public void setBackUpRet( int id ){n.setBackUpRet(id) ; }


    public void onReloadData(){n.onReloadData(); }

    public String getLocalMyIdStr(){ return n.getLocalMyIdStr(); }
    public void setAcountAnswer( int answer ){ n.setAcountAnswer( answer ); }
    public void setMyIdStr( String id ){ n.setMyIdStr( id ); }
    /**
     * The value comes back as a Java char, an unsigned 16-bit type.
     */
    public char getDataPacket( int offset ){ return n.getDataPacket( offset ); }
    public int getDataPacket_4b( int offset ){ return n.getDataPacket_4b( offset ); }
    public void notifyEvent( int eventId ){ n.notifyEvent( eventId ); }
    public int getOsaTimeMX8(){ return n.getOsaTimeMX8(); }

}
