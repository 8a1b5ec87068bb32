/*
 * Cycles an ImageView's background through drawable resources without end, using either a delay
 * per frame or one shared delay with an optional longer pause on the last frame. Each constructor
 * shows frame 0 at once, then starts a chain in which each posted runnable shows one frame and
 * posts the next, wrapping from lastIndex back to 0. Nothing in this class removes the posted
 * runnables. The chain starts at index 1, so frames needs at least two entries.
 */
package unnamed;

import android.widget.ImageView;

public class FrameAnimator {
	private ImageView imageView;
	private int[] frames;
	private int[] frameDurations;
	private int frameDuration;
	private long lastFrameDuration;
	private int lastIndex;

	/**
	 * 每帧独立设定时间的帧动画效果
	 * @param frames 图片帧（序列）
	 * @param durations 对应帧的时间
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int[] durations) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDurations = durations;
		lastIndex = frames.length - 1;
		this.imageView.setBackgroundResource(this.frames[0]);
		// The wait before frame i appears is durations[i], so durations must be as long as frames:
		// with {100, 200, 300}, frame 1 shows after 200 ms, frame 2 after 300 more, and frame 0
		// after 100 more.
		playFrameWithDurations(1);
	}

	/**
	 * 所有帧统一设定时间的帧动画效果（默认无限循环）
	 * @param frames 图片帧（序列）
	 * @param duration 每阵持续动画
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int duration) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDuration = duration;
		lastIndex = frames.length - 1;
		this.imageView.setBackgroundResource(this.frames[0]);
		playFrameWithDuration(1);
	}

	/**
	 * 每帧统一设定时间的帧动画效果，但最后一帧根据额外参数指定时间来
	 * @param frames 图片帧（序列）
	 * @param frameDuration 除了最后一帧之外每帧持续时间
	 * @param lastFrameDuration 最后一阵持续时间，如这参数小于=0，则也跟随frameDuration
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int frameDuration, long lastFrameDuration) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDuration = frameDuration;
		lastIndex = frames.length - 1;
		this.lastFrameDuration = lastFrameDuration;
		this.imageView.setBackgroundResource(this.frames[0]);
		playFrameWithDuration(1);
	}

	private void playFrameWithDurations(final int index) {
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.setBackgroundResource(frames[index]);
				if (index == lastIndex) {
					playFrameWithDurations(0);
				} else {
					playFrameWithDurations(index + 1);
				}
			}
		}, frameDurations[index]);
	}

	private void playFrameWithDuration(final int index) {
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageView.setBackgroundResource(frames[index]);
				if (index == lastIndex) {
					playFrameWithDuration(0);
				} else {
					playFrameWithDuration(index + 1);
				}
			}
		}, index == 0 && lastFrameDuration > 0 ? lastFrameDuration : frameDuration);
	}
}
