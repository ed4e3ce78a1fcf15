package kankan.wheel.widget;

/**
 * Replacement for android-wheel's OnWheelChangedListener (the library is not served): told each
 * time a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
