/*
 * Plays background music from an app asset through one MediaPlayer kept in the static music field,
 * while sound effects come from SoundPlayer. playMusic first calls reset to release any current
 * track, then prepares the new player and seeks to startMs. It then posts a main-thread Runnable
 * that starts playback after delayMs and, during the fade, raises the volume every 100 ms. Each
 * run checks that music still holds its own player, so a later playMusic or reset ends the old
 * schedule.
 */
package valneRen.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 音效（SoundPlayer 的声道）与背景音乐：音乐一次只放一首，reset 停掉
 */
public class EffectPlayer extends SoundPlayer {

	static MediaPlayer music;

	/*
	 * 背景音乐 file，times 遍（-1 一直循环），从 startMs 开始，fadeMs 毫秒内由静音升到 volume（百分比，-1 为原音量），
	 * 先等 delayMs 毫秒
	 */
	public static void playMusic(String file, int times, int startMs, int fadeMs, int volume, int delayMs){
		reset();
		// Volume is a percentage, so 80 gives 0.8. Any negative value means full volume, 1.0.
		final float v = volume < 0 ? 1f : volume / 100f;
		try{
			AssetFileDescriptor fd = BaseExt.activity.getAssets().openFd(file);
			final MediaPlayer p = new MediaPlayer();
			p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			p.setLooping(times < 0);
			p.prepare();
			p.seekTo(startMs);
			// With a fade, playback starts silent and the Runnable raises the level. Without a
			// fade, the target volume is set at once.
			p.setVolume(fadeMs > 0 ? 0f : v, fadeMs > 0 ? 0f : v);
			music = p;
			final long start = BaseUtil.getCurTime() + delayMs;
			final android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
			h.postDelayed(new Runnable(){
				int left = times;
				boolean started;
				public void run(){
					// A newer playMusic or reset has replaced or released this player, so the
					// Runnable stops without touching it or posting itself again.
					if(music != p)
						return;
					if(!started){
						started = true;
						p.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
							public void onCompletion(MediaPlayer mp){
								// Only finite repeats reach this listener, because a looping
								// player (times < 0) does not complete. For times 3, left goes 2,
								// 1, then 0, so the track plays three times. A times of 0 or 1
								// plays it once.
								if(--left > 0)
									mp.start();
							}
						});
						p.start();
					}
					long t = BaseUtil.getCurTime() - start;
					if(fadeMs > 0 && t < fadeMs){
						// The fade is linear from the start time, which is now plus delayMs. With
						// volume 80 and fadeMs 1000, 500 ms in gives 0.8 × 500 / 1000 = 0.4.
						p.setVolume(v * t / fadeMs, v * t / fadeMs);
						h.postDelayed(this, 100);
					}else{
						p.setVolume(v, v);
					}
				}
			}, Math.max(0, delayMs));
		}catch(IOException e){
			BaseUtil.println("music " + file + ": " + e);
		}
	}

	/* 停掉背景音乐 */
	public static void reset(){
		if(music != null){
			music.release();
			music = null;
		}
	}
}
