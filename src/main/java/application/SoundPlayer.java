package application;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the game's sounds, dir + types[type] + ".wav", each on a thread of its own.
 */
public class SoundPlayer {

	String dir;
	String[] types;

	public SoundPlayer(String dir, String[] types) {
		this.dir = dir;
		this.types = types;
	}

	// volume is the line's master gain in dB; with wait the call returns when the sound has ended
	public Thread play(int type, boolean wait, float volume) {
		Thread t = new Thread() {
			public void run() {
				try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(dir + types[type] + ".wav"))) {
					SourceDataLine line = AudioSystem.getSourceDataLine(in.getFormat());
					line.open(in.getFormat());
					if (line.isControlSupported(FloatControl.Type.MASTER_GAIN))
						((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN)).setValue(volume);
					line.start();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; )
						line.write(buf, 0, n);
					line.drain();
					line.close();
				} catch (Exception ex) {
					// no sound line on this machine: the game goes on silent
					System.err.println("Sound: " + ex);
				}
			}
		};
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException ex) { }
		}
		return t;
	}
}
