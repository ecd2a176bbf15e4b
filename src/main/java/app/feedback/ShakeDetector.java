/*
 * Turns sensor readings into shake callbacks for a single ShakeListener; with no listener set,
 * every event is ignored. Each event is scaled to g units to spot strong jolts, which are
 * debounced and counted in shakeCount. Separately, the x and y values are compared with the
 * previous reading to decide whether the motion was horizontal or vertical. Only a horizontal
 * movement calls onShake, passing the current shakeCount, and that call depends on the x and y
 * change alone, not on the g-force test.
 */
package app.feedback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Detects the shaking of the device
 */
public class ShakeDetector implements SensorEventListener {
    public boolean hasLastReading = false;
    public float lastX;
    public float lastY;

    public long lastShakeTime;
    public ShakeListener listener;
    public int shakeCount;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (this.listener != null) {
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];

            final float gX = x / SensorManager.GRAVITY_EARTH;
            final float gY = y / SensorManager.GRAVITY_EARTH;
            final float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            final float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // 2.7 g is roughly 26.5 m/s² of total acceleration.
            if (gForce > 2.7f) {
                final long now = System.currentTimeMillis();
                // ignore shakes too close to each other (500ms)
                if (lastShakeTime + 500 > now) {
                    return;
                }

                // reset the shake count after 3 seconds of no shakes
                if ((lastShakeTime + 3000) < now) {
                    shakeCount = 0;
                }

                lastShakeTime = now;
                shakeCount++;

                Log.d("MONEY_TAG", "Device has shaken.");

            }

            // The first reading only stores the baseline values
            if (!hasLastReading) {
                this.lastX = x;
                this.lastY = y;
                hasLastReading = true;
            } else {
                float deltaX = Math.abs(this.lastX - x);
                float deltaY = Math.abs(this.lastY - y);

                final int MIN_SHAKE_ACCELERATION = 8;
                // Raw changes under 8 count as no movement: x going from 2 to 12 gives deltaX 10,
                // which is kept, while y going from 1 to 5 gives 4, which becomes 0, so the motion
                // is horizontal.
                if (deltaX < MIN_SHAKE_ACCELERATION) {
                    deltaX = 0;
                }
                if (deltaY < MIN_SHAKE_ACCELERATION) {
                    deltaY = 0;
                }

                this.lastX = x;
                this.lastY = y;

                // Equal deltas, including both being zeroed, report nothing.
                if (deltaX > deltaY) {
                    Log.d("MONEY_TAG", "Device has shaken Horizontally.");
                    this.listener.onShake(shakeCount);
                } else if (deltaY > deltaX) {
                    Log.d("MONEY_TAG", "Device has shaken Vertically.");
                }
            }
        }
    }

    public interface ShakeListener {
        void onShake(int count);
    }
}
