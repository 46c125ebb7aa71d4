/*
 * Loads and plays the app's audio by string key. Short effects go into one SoundPool with their
 * sample IDs in mSoundMap, and each music track gets its own MediaPlayer in mMadiaPlayer.
 * playSound looks a key up in the effect map first, then the music map, and logs an error if
 * neither has it. Starting music first stops every player, and mCurrPlayer records the one now
 * playing so pause and resume act on it.
 */
package hpaa.src;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class SoundManager {
    private SoundPool mSoundPool;
    /**
     * Stream ID of the last looping effect, which stopAllSound stops; -1 until one is played.
     */
    private int mBgmStreamId = -1;
    private int mLastPlayedBGM = -1;
    HashMap<String, Integer> mSoundMap = new HashMap<>();
    HashMap<String, MediaPlayer> mMadiaPlayer = new HashMap<>();
    private MediaPlayer mCurrPlayer = null;

    private MainActivity mMainActivity;
    public SoundManager(MainActivity ms){

            mMainActivity = ms;

            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(attrs)
                    .setMaxStreams(2)
                    .build();

            // SoundPool.load returns at once and decodes in the background, so an effect played
            // before its load finishes may not sound.
            loadSounds();

    }

    public void loadSounds(){
        // AP
        loadSound("ST_AS_TOUCH1" , R.raw.as_touch);
        loadSound("ST_AS_TOUCH2" , R.raw.as_touch2);
        loadSound("ST_AS_TOUCH_SP_L" , R.raw.as_touch_sp1);
        loadSound("ST_AS_TOUCH_SP_H" , R.raw.as_touch_sp2);
        loadSound("ST_AS_KAZEKIRI" , R.raw.as_kazekiri);
        loadSound("ST_ENV_DOSUN" , R.raw.as_dosun);
        loadSound("ST_COIN" , R.raw.as2_coin);
        loadSound("ST_HYOI" , R.raw.as2_hyoi);
        loadSound("ST_MEKURI" , R.raw.as_mekuri);
        loadSound("ST_GAKIN" , R.raw.as_gakin);

        // SYS
        loadSound("ST_SYS_TOUCH" , R.raw.as_touch);
        loadSound("ST_SYS_MEKURI" , R.raw.as_mekuri);
        loadSound("ST_SYS_ERROR" , R.raw.a3_mono_se_error);
        loadSound("ST_SYS_LVUP" , R.raw.as2_shakin_sp);
        loadSound("ST_SYS_SE1" , R.raw.se1);
        loadSound("ST_SYS_SE2" , R.raw.se2);
        loadSound("ST_SYS_HEAL" , R.raw.heal);

        // BT
        loadSound("ST_BT_ARROW" , R.raw.bt_arrow);
        loadSound("ST_BT_COL" , R.raw.as_dosun);
        loadSound("ST_BT_CUT" , R.raw.bt_cut);
        loadSound("ST_BT_CUT2" , R.raw.a3_mono_se_sword);
        loadSound("ST_BT_YARARE" , R.raw.bt_yarare);
        loadSound("ST_BT_YARARE2" , R.raw.bt_yarare2);

        // BGM
        loadBGM("ST_BGM_TOP" , R.raw.a3_mono_bgm_top);
        loadBGM("ST_BGM_BTL" , R.raw.a3_mono_bgm_btl);

        // A3
        loadSound("ST_SE_WIN" , R.raw.a3_mono_se_win);
        loadSound("ST_SE_LOSE" , R.raw.a3_mono_se_lose);
        loadSound("ST_SE_REMOVE" , R.raw.as_kazekiri);
        loadSound("ST_SE_CHANGE" , R.raw.se1);
        loadSound("ST_SE_KYUPIN" , R.raw.a3_mono_se_kyupin);

        loadSound("ST_SE_CONGRAT" , R.raw.a3_mono_se_conglat);
        loadSound("ST_SE_GAGE" , R.raw.a3_mono_se_gage);

    }

    public void loadBGM(String name, int resID ){
        // MediaPlayer.create returns an already prepared player, or null if creation fails.
        MediaPlayer mp = MediaPlayer.create(mMainActivity, resID);
        mMadiaPlayer.put(name,mp);
    }

    public void loadSound(String name, int resID ){
        int soundID = mSoundPool.load(mMainActivity, resID, 4);
        // A repeated name replaces the earlier sample ID in the map.
        mSoundMap.put(name,soundID);
        Log.d("HLOG-I","add sound" + name + "/"+resID);
    }

    public void playSound(String name,float vol, int loop){
        // Effects are boosted by 1.3 and capped at 1.0: 0.5 becomes 0.65, 0.8 becomes 1.04 and
        // then 1.0.
        float volume = vol*1.3f;
        if(volume > 1.0f)
            volume = 1.0f;
        if( mSoundMap.containsKey(name) ) {
            // Loop 0 plays once at priority 0 and normal rate. Any other value repeats (-1
            // forever, n for n extra plays) at priority 4 and half rate, and only that stream's ID
            // is kept.
            if( loop == 0 ){
                mSoundPool.play(mSoundMap.get(name), volume, volume, 0, 0, 1f);
            }else{
                mBgmStreamId = mSoundPool.play(mSoundMap.get(name), volume,  volume, 4, loop, 0.5f);
            }
            Log.d("HLOG-SOUND","start sound  >> " + name + "/vol= " +volume + " / "+loop);
        }else if(mMadiaPlayer.containsKey(name)){
            stopBGM();
            MediaPlayer mp = mMadiaPlayer.get(name);
            try {
                mp.setLooping(true);
                // Music plays at a fifth of the boosted volume: 1.0 becomes 0.2.
                mp.setVolume(volume*0.2f,volume*0.2f);
                // A stopped player must be prepared again before start; stopBGM above has
                // stopped this one, also on its first play.
                mp.prepare();
                mp.start();
                Log.d("HLOG-SOUND","start BGM  >> " + name );
                mCurrPlayer = mp;
            } catch (Exception e) {
                // After a failure mCurrPlayer stays null, since stopBGM cleared it, so resume
                // leaves this track silent.
                Log.d("HLOG-ERROR","start BGM  >> " + name );
            }
        }else{
            Log.e("HLOG-ERR","Invalid sound play(Sound data is not loaded correctly..)  >> " + name );
        }
    }

    public void stopBGM(){
        // Stops every music player, not only the current one, and clears mCurrPlayer.
        Iterator<MediaPlayer> i = mMadiaPlayer.values().iterator();
        while(i.hasNext()){
            MediaPlayer mp = i.next();
            mp.stop();
            mCurrPlayer = null;
        }
    }

    public void stopAllSound(){
        Log.d("HLOG-SOUND","stop sound");
        // Only the last looping effect stream is stopped; one-shot effects play out.
        mSoundPool.stop(mBgmStreamId);
        stopBGM();
    }

    public void pause(){
        // Only the music player is paused; the SoundPool is left as it is.
        if(mCurrPlayer != null){
            mCurrPlayer.pause();
            return;
        }
    }

    public void resume() {
        Log.d("HLOG-SOUND","resume called  >>" + mCurrPlayer);
        if(mCurrPlayer != null){
            try {
                // start resumes a paused player from where it stopped; on a stopped player
                // MediaPlayer throws IllegalStateException, which the catch logs.
                mCurrPlayer.start();
                Log.d("HLOG-SOUND", "resume BGM  >>");
            }catch(Exception e){
                Log.d("HLOG-ERROR", "resume BGM  >> " + e.toString() );
                e.printStackTrace();
            }

        }else{
            Log.d("HLOG-SOUND", "resume called  >>null");
        }

    }
}
