package zc.image.compressor.HorizontalWheel;

/**
 * Told when the user starts and stops scrolling the wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
