/*
 * Declares the Java side of a JNI bridge to a native library loaded when the class is initialized.
 * All behaviour lives in native code; these declarations only fix names, parameter types and
 * return types. Each declaration must match a function exported by the library for this package
 * and class, and renaming a method, the class or the package breaks the binding, so calling it
 * throws UnsatisfiedLinkError. Most methods pass ints, floats or strings across, with AssetManager
 * as the only platform object passed in.
 */
package hpaa.src;

import android.content.res.AssetManager;

public class NLIB2 {
    // Used to load the 'hitorixon_lib' library on application startup.
    static {
        // The static initializer runs before any native method can be called; if the library
        // cannot be loaded it throws UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("hitorixon_lib");
    }

    /**
     * Every method below is an instance method, so calls need an NLIB2 object even though the
     * class has no fields.
     */
    public native void setSamsung();

    public native void setLocalizedId(int val);

    public native void setFilesPath(String path);

    public native void onCreated();
    public native void onCreated2();
    public native void onDestory();
    public native void onResume();
    public native void onPause();

    public native void onNdkSurfaceCreated();
    public native void onNdkSurfaceChanged(int width, int height);
    public native void onNdkDrawFrame();
    public native void draw3D();
    public native void setLocalJp(boolean b);
    public native void setTextureFromJava(String name, int texId);

    public native void actionDown(float x, float y);
    public native void actionMove(float x, float y);
    public native void actionUp(float x, float y);
    public native int backKeyIsPushed();

    /**
     * The argument order matches how MyTouch calls setGestureInfo on the renderer: scale step, pan
     * dx, pan dy, rotation angle in radians.
     */
    public native void setGestureInfo(float scale,float x,float y,float z);

    public native int getPermissionReq();
    public native void requestPermissionDenyPop();


    public native int adState();
    public native void onReloadData();

    public native int getVideoReq();
    public native void setVideoLoaded(int val);
    public native void videoRewarded();
    public native void videoViewClosed();
    public native int getRandVal();
    public native void setTextTexId(int id);
    public native int getIntBuf( int id );
    public native void setProgramsx(int a,int b,int c);
    public native int getGoinCosted();
    public native int getDatabaseData1(int val);
    public native void setDbData1(int a, int b, int val);
    public native int getDatabaseData2();
    public native void setDbData2(int a, int b, int val);
    public native int getDatabaseUpdateReq();
    public native int getDataBaseReqLoad();
    /**
     * Returns a Java char, a 16-bit unsigned value, while getDataPacket_4b returns a 32-bit int.
     */
    public native char getDataPacket(int num);
    public native void setDataName( int a,  int b, int val );
    public native void setDataBuff( int a,  int b, int val );
    public native int getDataPacket_4b( int num );
    public native int getDataRestoreReq();
    public native void setMyIdStr( String str );
    public native String getLocalMyIdStr();
    public native void setBackUpRet( int val );
    public native int getDataBackUpReq();
    public native void setRankData( int a,  int b);
    public native int getMyRankScore( int val );
    public native int getDataBaseMailReq();
    public native void setDbMailData( int id, int a,  int b, int c, String str );
    public native int isShowingAD( int val);
    /**
     * The AssetManager reaches native code as a JNI object reference.
     */
    public native void setAssetManager( AssetManager assetManager );
    public native void setAssetManagerStTest( AssetManager assetManager, String assetname );
    public native int iabGetBuyRequest();
    public native void instAdIsClosed();
    public native int iabInformEvent( int val);
    public native int iabInformEventMStone( int val, int mstone );
    public native void setRankingRewExecutionReq( int val );
    public native void iabSetItemValue( int val, String str );
    public native void iabShow( boolean active );

    public native int getAnalysticReq_rc();
    public native int getAnalystic_type();
    public native int getAnalystic_value();
    public native String getAnalysticDesc();
    public native String getAnalysticDesc2();

    public native int getScreenShotReq();

    public native int getURLOpenReq();
    public native void forceRemoteCfgReq( int val );
    public native int remoteCfg_reloadreq_rc();
    public native String getRemoteCfgDesc();
    public native int getRemoteCfgReq_rc();
    /**
     * Unlike the rest, these two are package-private, so only code in hpaa.src can call them.
     */
    native void setRemoteCfgResult( String key, String desc );
    native void setRemoteCfgResultNum( String strValue, int intValue );

    public native int getAcountVerifyReq();
    public native void setAcountAnswer( int val );

    /**
     * Both sound getters take the same int argument and return a volume and a name.
     */
    public native float getPlaySoundVolume( int val );
    public native String getPlaySoundName( int val );
    public native String getPlayBgmName();
    public native float getPlayBgmVolume();
    public native int isSoundStopAll();

    public native int requestInterAD();
    public native int getInterADReq();

    public native int getNotificationReq();
    public native String getNotificationDesc();
    public native int getNotificationTime();
    public native int getNotificationId();
    public native void notifyEvent( int id);
    public native int launchFromNotification( int id);

    public native int getReviewReq();

    public native int getOsaCalenderWeek();
    public native int getOsaTimeMX8();


    public native void setGameInfo( int val, int val2);

    public native int getLangSetting();

    // The characters that the text texture is laid out from.
    public native String stringFromJNI();

    public native int wasThatFinishButton();

}
