/*
 * Plays sound files from the app's assets on numbered channels, with at most one MediaPlayer per
 * channel kept in a shared map. Starting a sound on a channel first releases the player already
 * there. Each player repeats itself from its completion listener and frees itself once its last
 * pass ends.
 */
package valneRen.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseUtil;

/*
 * 音效：按声道播放 assets 中的声音文件；同一声道上新的声音替下旧的
 */
public class SoundPlayer {

	private static final HashMap<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	/* 在声道 channel 上以音量 volume（1 为原音量）把 file 播 times 遍；file 为空时不出声 */
	public static void play(final int channel, int volume, String file, final int times){
		// The old player is released before the empty-file check, so passing an empty file just
		// silences the channel.
		MediaPlayer old = players.remove(channel);
		if(old != null)
			old.release();
		if(file.length() == 0)
			return;
		try{
			AssetFileDescriptor fd = BaseExt.activity.getAssets().openFd(file);
			final MediaPlayer p = new MediaPlayer();
			p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			p.setVolume(volume, volume);
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				int left = times;
				public void onCompletion(MediaPlayer mp){
					// left counts the remaining passes. With times 3, completions leave 2 and 1,
					// which restart playback, then 0, which releases the player. With times 1 or
					// less, the sound plays once.
					if(--left > 0){
						mp.start();
					}else if(players.get(channel) == mp){
						players.remove(channel);
						mp.release();
					}
				}
			});
			p.prepare();
			p.start();
			// The player is stored only after prepare and start succeed. If an IOException occurs,
			// the channel keeps no entry.
			players.put(channel, p);
		}catch(IOException e){
			BaseUtil.println("sound " + file + ": " + e);
		}
	}
}
