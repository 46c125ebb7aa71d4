/*
 * STAND-IN for libhitorixon_lib, the game itself (rules, drawing, state), which is not in this
 * repository. It implements every native of hpaa.src.NLIB2 and hpaa.src.TextTex and nothing of the
 * game: it keeps a table of named entries.
 *  - Each call the Java side makes to a set / event method is recorded under the method's name
 *    (call count, last arguments as text joined by ",").
 *  - Each getter answers from the table under its name ("name/arg" where it takes an argument),
 *    0 or "" by default, -1 for getURLOpenReq. Request getters answer once, then read as default.
 *  - forceRemoteCfgReq(i) raises getRemoteCfgReq_rc, with getRemoteCfgDesc = the text under
 *    "remoteCfgKey/i", when there is such a text.
 * hpaa.stub.GameStandIn (natives at the end of this file) fills and reads the table.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ENTRIES 1024

typedef struct {
    char key[96];
    int count;
    char *heard;
    int hasNum;
    double num;
    char *text;
} Entry;

static Entry gTable[MAX_ENTRIES];
static int gUsed = 0;
static pthread_mutex_t gLock = PTHREAD_MUTEX_INITIALIZER;

/* Callers hold gLock. */
static Entry *entry(const char *key, int create) {
    for (int i = 0; i < gUsed; i++) {
        if (strcmp(gTable[i].key, key) == 0) return &gTable[i];
    }
    if (!create || gUsed == MAX_ENTRIES) return NULL;
    Entry *e = &gTable[gUsed++];
    memset(e, 0, sizeof(*e));
    snprintf(e->key, sizeof(e->key), "%s", key);
    return e;
}

static void hear(const char *name, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    int len = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *args = malloc(len + 1);
    va_start(ap, fmt);
    vsnprintf(args, len + 1, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&gLock);
    Entry *e = entry(name, 1);
    if (e) {
        e->count++;
        free(e->heard);
        e->heard = args;
    } else {
        free(args);
    }
    pthread_mutex_unlock(&gLock);
}

static const char *withArg(char *buf, size_t size, const char *name, int arg) {
    snprintf(buf, size, "%s/%d", name, arg);
    return buf;
}

/* The number answered under key; a request (once) reads as the default again afterwards. */
static double num(const char *key, int once, double dflt) {
    double v = dflt;
    pthread_mutex_lock(&gLock);
    Entry *e = entry(key, 0);
    if (e && e->hasNum) {
        v = e->num;
        if (once) e->hasNum = 0;
    }
    pthread_mutex_unlock(&gLock);
    return v;
}

static jstring text(JNIEnv *env, const char *key) {
    pthread_mutex_lock(&gLock);
    Entry *e = entry(key, 0);
    jstring s = (*env)->NewStringUTF(env, e && e->text ? e->text : "");
    pthread_mutex_unlock(&gLock);
    return s;
}

static void setNum(const char *key, double v) {
    pthread_mutex_lock(&gLock);
    Entry *e = entry(key, 1);
    if (e) {
        e->hasNum = 1;
        e->num = v;
    }
    pthread_mutex_unlock(&gLock);
}

static void setText(const char *key, const char *t) {
    pthread_mutex_lock(&gLock);
    Entry *e = entry(key, 1);
    if (e) {
        free(e->text);
        e->text = strdup(t);
    }
    pthread_mutex_unlock(&gLock);
}

/* Java string -> C string; release with str_free. */
static const char *str(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void str_free(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define TF(b) ((b) ? "true" : "false")
#define NL(ret, name) JNIEXPORT ret JNICALL Java_hpaa_src_NLIB2_##name
#define EVENT0(name) NL(void, name)(JNIEnv *env, jobject self) { hear(#name, ""); }
#define EVENT_I(name) NL(void, name)(JNIEnv *env, jobject self, jint a) { hear(#name, "%d", a); }
#define EVENT_II(name) NL(void, name)(JNIEnv *env, jobject self, jint a, jint b) { hear(#name, "%d,%d", a, b); }
#define EVENT_III(name) \
    NL(void, name)(JNIEnv *env, jobject self, jint a, jint b, jint c) { hear(#name, "%d,%d,%d", a, b, c); }
#define EVENT_FF(name) NL(void, name)(JNIEnv *env, jobject self, jfloat x, jfloat y) { hear(#name, "%g,%g", x, y); }
#define EVENT_S(name) NL(void, name)(JNIEnv *env, jobject self, jstring s) { \
        const char *c = str(env, s); hear(#name, "%s", c ? c : "null"); str_free(env, s, c); }
#define GET_I(name, once, dflt) NL(jint, name)(JNIEnv *env, jobject self) { return (jint)num(#name, once, dflt); }
#define GET_I_ARG(mangled, name) NL(jint, mangled)(JNIEnv *env, jobject self, jint a) { \
        char k[96]; return (jint)num(withArg(k, sizeof(k), name, a), 0, 0); }
#define GET_S(mangled, name) NL(jstring, mangled)(JNIEnv *env, jobject self) { return text(env, name); }

/* lifecycle, surface and frames */
EVENT0(setSamsung)
EVENT_I(setLocalizedId)
EVENT_S(setFilesPath)
EVENT0(onCreated)
EVENT0(onCreated2)
EVENT0(onDestory)
EVENT0(onResume)
EVENT0(onPause)
EVENT0(onNdkSurfaceCreated)
EVENT_II(onNdkSurfaceChanged)
EVENT0(onNdkDrawFrame)
EVENT0(draw3D)
NL(void, setLocalJp)(JNIEnv *env, jobject self, jboolean b) { hear("setLocalJp", "%s", TF(b)); }
NL(void, setTextureFromJava)(JNIEnv *env, jobject self, jstring s, jint id) {
    const char *c = str(env, s);
    hear("setTextureFromJava", "%s,%d", c ? c : "null", id);
    str_free(env, s, c);
}
EVENT_I(setTextTexId)
EVENT_III(setProgramsx)
GET_S(stringFromJNI, "stringFromJNI")
GET_I(wasThatFinishButton, 1, 0)
GET_I(getLangSetting, 0, 0)
GET_I(getScreenShotReq, 0, 0)
GET_I(getPermissionReq, 0, 0)
EVENT0(requestPermissionDenyPop)

/* touch and back key */
EVENT_FF(actionDown)
EVENT_FF(actionMove)
EVENT_FF(actionUp)
NL(void, setGestureInfo)(JNIEnv *env, jobject self, jfloat s, jfloat x, jfloat y, jfloat z) {
    hear("setGestureInfo", "%g,%g,%g,%g", s, x, y, z);
}
GET_I(backKeyIsPushed, 0, 0)

/* ads */
GET_I(adState, 0, 0)
GET_I(getVideoReq, 1, 0)
EVENT_I(setVideoLoaded)
EVENT0(videoRewarded)
EVENT0(videoViewClosed)
EVENT0(instAdIsClosed)
GET_I(requestInterAD, 0, 0)
GET_I(getInterADReq, 1, 0)
GET_I_ARG(isShowingAD, "isShowingAD")

/* online data */
EVENT0(onReloadData)
GET_I(getRandVal, 0, 0)
GET_I_ARG(getIntBuf, "getIntBuf")
GET_I(getGoinCosted, 0, 0)
GET_I_ARG(getDatabaseData1, "getDatabaseData1")
EVENT_III(setDbData1)
GET_I(getDatabaseData2, 0, 0)
EVENT_III(setDbData2)
GET_I(getDatabaseUpdateReq, 1, 0)
GET_I(getDataBaseReqLoad, 1, 0)
NL(jchar, getDataPacket)(JNIEnv *env, jobject self, jint a) {
    char k[96];
    return (jchar)num(withArg(k, sizeof(k), "getDataPacket", a), 0, 0);
}
EVENT_III(setDataName)
EVENT_III(setDataBuff)
GET_I_ARG(getDataPacket_14b, "getDataPacket_4b")
GET_I(getDataRestoreReq, 1, 0)
EVENT_S(setMyIdStr)
GET_S(getLocalMyIdStr, "getLocalMyIdStr")
EVENT_I(setBackUpRet)
GET_I(getDataBackUpReq, 1, 0)
EVENT_II(setRankData)
GET_I_ARG(getMyRankScore, "getMyRankScore")
GET_I(getDataBaseMailReq, 1, 0)
NL(void, setDbMailData)(JNIEnv *env, jobject self, jint id, jint a, jint b, jint c, jstring s) {
    const char *m = str(env, s);
    hear("setDbMailData", "%d,%d,%d,%d,%s", id, a, b, c, m ? m : "null");
    str_free(env, s, m);
}
EVENT_I(setRankingRewExecutionReq)
GET_I(getAcountVerifyReq, 1, 0)
EVENT_I(setAcountAnswer)
GET_I(getOsaCalenderWeek, 0, 0)
GET_I(getOsaTimeMX8, 0, 0)
EVENT_II(setGameInfo)

/* assets */
static void hearObject(JNIEnv *env, const char *name, jobject o, const char *more) {
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = (jstring)(*env)->CallStaticObjectMethod(env, stringClass, valueOf, o);
    const char *c = str(env, s);
    hear(name, more ? "%s,%s" : "%s", c, more);
    str_free(env, s, c);
}
NL(void, setAssetManager)(JNIEnv *env, jobject self, jobject mgr) { hearObject(env, "setAssetManager", mgr, NULL); }
NL(void, setAssetManagerStTest)(JNIEnv *env, jobject self, jobject mgr, jstring name) {
    const char *c = str(env, name);
    hearObject(env, "setAssetManagerStTest", mgr, c ? c : "null");
    str_free(env, name, c);
}

/* shop */
GET_I(iabGetBuyRequest, 1, 0)
NL(jint, iabInformEvent)(JNIEnv *env, jobject self, jint a) {
    hear("iabInformEvent", "%d", a);
    return (jint)num("iabInformEvent", 0, 0);
}
NL(jint, iabInformEventMStone)(JNIEnv *env, jobject self, jint a, jint b) {
    hear("iabInformEventMStone", "%d,%d", a, b);
    return (jint)num("iabInformEventMStone", 0, 0);
}
NL(void, iabSetItemValue)(JNIEnv *env, jobject self, jint a, jstring s) {
    const char *c = str(env, s);
    hear("iabSetItemValue", "%d,%s", a, c ? c : "null");
    str_free(env, s, c);
}
NL(void, iabShow)(JNIEnv *env, jobject self, jboolean b) { hear("iabShow", "%s", TF(b)); }

/* analytics and remote settings */
NL(jint, getAnalysticReq_1rc)(JNIEnv *env, jobject self) { return (jint)num("getAnalysticReq_rc", 1, 0); }
NL(jint, getAnalystic_1type)(JNIEnv *env, jobject self) { return (jint)num("getAnalystic_type", 0, 0); }
NL(jint, getAnalystic_1value)(JNIEnv *env, jobject self) { return (jint)num("getAnalystic_value", 0, 0); }
GET_S(getAnalysticDesc, "getAnalysticDesc")
GET_S(getAnalysticDesc2, "getAnalysticDesc2")
GET_I(getURLOpenReq, 1, -1)
NL(void, forceRemoteCfgReq)(JNIEnv *env, jobject self, jint i) {
    char k[96];
    hear("forceRemoteCfgReq", "%d", i);
    pthread_mutex_lock(&gLock);
    Entry *e = entry(withArg(k, sizeof(k), "remoteCfgKey", i), 0);
    char *key = e && e->text ? strdup(e->text) : NULL;
    pthread_mutex_unlock(&gLock);
    if (key) {
        setText("getRemoteCfgDesc", key);
        setNum("getRemoteCfgReq_rc", 1);
        free(key);
    }
}
NL(jint, remoteCfg_1reloadreq_1rc)(JNIEnv *env, jobject self) { return (jint)num("remoteCfg_reloadreq_rc", 1, 0); }
GET_S(getRemoteCfgDesc, "getRemoteCfgDesc")
NL(jint, getRemoteCfgReq_1rc)(JNIEnv *env, jobject self) { return (jint)num("getRemoteCfgReq_rc", 1, 0); }
NL(void, setRemoteCfgResult)(JNIEnv *env, jobject self, jstring key, jstring val) {
    const char *k = str(env, key), *v = str(env, val);
    hear("setRemoteCfgResult", "%s,%s", k ? k : "null", v ? v : "null");
    str_free(env, key, k);
    str_free(env, val, v);
}
NL(void, setRemoteCfgResultNum)(JNIEnv *env, jobject self, jstring key, jint val) {
    const char *k = str(env, key);
    hear("setRemoteCfgResultNum", "%s,%d", k ? k : "null", val);
    str_free(env, key, k);
}

/* sound */
NL(jfloat, getPlaySoundVolume)(JNIEnv *env, jobject self, jint i) {
    char k[96];
    return (jfloat)num(withArg(k, sizeof(k), "getPlaySoundVolume", i), 1, 0);
}
NL(jstring, getPlaySoundName)(JNIEnv *env, jobject self, jint i) {
    char k[96];
    return text(env, withArg(k, sizeof(k), "getPlaySoundName", i));
}
GET_S(getPlayBgmName, "getPlayBgmName")
NL(jfloat, getPlayBgmVolume)(JNIEnv *env, jobject self) { return (jfloat)num("getPlayBgmVolume", 1, 0); }
GET_I(isSoundStopAll, 1, 0)

/* notifications and review */
GET_I(getNotificationReq, 1, 0)
GET_S(getNotificationDesc, "getNotificationDesc")
GET_I(getNotificationTime, 0, 0)
GET_I(getNotificationId, 0, 0)
EVENT_I(notifyEvent)
NL(jint, launchFromNotification)(JNIEnv *env, jobject self, jint id) {
    hear("launchFromNotification", "%d", id);
    return (jint)num("launchFromNotification", 0, 0);
}
GET_I(getReviewReq, 1, 0)

/* hpaa.src.TextTex */
JNIEXPORT void JNICALL Java_hpaa_src_TextTex_setUvMap(JNIEnv *env, jobject self, jstring s, jfloat u, jfloat v,
                                                      jfloat w, jfloat h) {
    const char *c = str(env, s);
    hear("setUvMap", "%s,%g,%g,%g,%g", c ? c : "null", u, v, w, h);
    str_free(env, s, c);
}

/* hpaa.stub.GameStandIn: lets a run or a test play the game's part */
JNIEXPORT void JNICALL Java_hpaa_stub_GameStandIn_answer(JNIEnv *env, jclass cls, jstring name, jdouble value) {
    const char *n = str(env, name);
    setNum(n, value);
    str_free(env, name, n);
}

JNIEXPORT void JNICALL Java_hpaa_stub_GameStandIn_answerText(JNIEnv *env, jclass cls, jstring name, jstring t) {
    const char *n = str(env, name), *c = str(env, t);
    setText(n, c ? c : "");
    str_free(env, name, n);
    str_free(env, t, c);
}

JNIEXPORT jstring JNICALL Java_hpaa_stub_GameStandIn_heard(JNIEnv *env, jclass cls, jstring name) {
    const char *n = str(env, name);
    pthread_mutex_lock(&gLock);
    Entry *e = entry(n, 0);
    jstring s = e && e->heard ? (*env)->NewStringUTF(env, e->heard) : NULL;
    pthread_mutex_unlock(&gLock);
    str_free(env, name, n);
    return s;
}

JNIEXPORT jint JNICALL Java_hpaa_stub_GameStandIn_count(JNIEnv *env, jclass cls, jstring name) {
    const char *n = str(env, name);
    pthread_mutex_lock(&gLock);
    Entry *e = entry(n, 0);
    jint c = e ? e->count : 0;
    pthread_mutex_unlock(&gLock);
    str_free(env, name, n);
    return c;
}

JNIEXPORT void JNICALL Java_hpaa_stub_GameStandIn_reset(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&gLock);
    for (int i = 0; i < gUsed; i++) {
        free(gTable[i].heard);
        free(gTable[i].text);
    }
    gUsed = 0;
    pthread_mutex_unlock(&gLock);
}
