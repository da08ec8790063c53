package com.selvoro.talking;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Voice implements Runnable {

	// VOICE
	// Listens on the microphone. A sample above the threshold starts a recording that runs until
	// the voice falls quiet; the recording is then played back at a raised pitch and listening
	// goes on.
	// - start() - Listen on a new thread.
	// - stop() - Stop listening and release the microphone and the player.
	public static final int AUDIO_FREQUENCY_DEFAULT = 22050;
	/**
	 * Playing the recording faster than it was recorded raises its pitch.
	 */
	private static final int AUDIO_FREQUENCY_PLAYBACK = AUDIO_FREQUENCY_DEFAULT * 3 / 2;
	/**
	 * Half a second below the threshold ends a recording.
	 */
	private static final int QUIET_SAMPLES = AUDIO_FREQUENCY_DEFAULT / 2;
	/**
	 * At most ten seconds of 16-bit samples are recorded.
	 */
	private static final int RECORDING_BYTES = AUDIO_FREQUENCY_DEFAULT * 2 * 10;
	private final int threshold;
	private volatile boolean listening;
	private Thread thread;

	public Voice(int threshold) {
		this.threshold = threshold;
	} //constructor code lines end

	public void start() {
		listening = true;
		thread = new Thread(this);
		thread.start();
	} //start code line end

	public void stop() {
		listening = false;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {}
			thread = null;
		}
	} //stop code line end

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_DEFAULT,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_FREQUENCY_DEFAULT,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			short[] buffer = new short[bufferSize / 2];
			ByteBuffer recording = ByteBuffer.allocateDirect(RECORDING_BYTES).order(ByteOrder.nativeOrder());
			int quietSamples = 0;
			audioRecord.startRecording();
			while (listening) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				boolean loud = false;
				for (int i = 0; i < read; i++) {
					loud |= Math.abs(buffer[i]) > threshold;
				}
				// Nothing is kept until a voice starts.
				if (read <= 0 || (!loud && recording.position() == 0)) {
					continue;
				}
				quietSamples = loud ? 0 : quietSamples + read;
				for (int i = 0; i < read && recording.hasRemaining(); i++) {
					recording.putShort(buffer[i]);
				}
				if (quietSamples >= QUIET_SAMPLES || !recording.hasRemaining()) {
					// The microphone rests while the cat talks, so it doesn't hear itself.
					audioRecord.stop();
					play(recording);
					recording.clear();
					quietSamples = 0;
					audioRecord.startRecording();
				}
			}
			audioRecord.stop();
		}
		audioRecord.release();
	} //run code line end

	private void play(ByteBuffer recording) {
		recording.flip();
		int frames = recording.remaining() / 2;
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_FREQUENCY_PLAYBACK,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(AUDIO_FREQUENCY_PLAYBACK, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.play();
			audioTrack.write(recording, recording.remaining(), AudioTrack.WRITE_BLOCKING);
			// The last buffer plays out before the player is released.
			try {
				while (listening && audioTrack.getPlaybackHeadPosition() < frames) {
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {}
			audioTrack.stop();
		}
		audioTrack.release();
	} //play code line end

} //class-end
