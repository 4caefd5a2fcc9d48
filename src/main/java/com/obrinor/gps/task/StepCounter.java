/*
 * Counts steps from the device's cumulative step counter sensor by adding the rise between
 * readings to a running total that starts at the given initial value. The first reading after
 * creation or reset only sets the baseline. While paused, readings still move the baseline without
 * adding anything, so steps taken during a pause are not counted after resuming. start and stop
 * register and unregister this listener.
 */
package com.obrinor.gps.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

@TargetApi(19)
public class StepCounter
  implements SensorEventListener
{
  private float steps = 0.0F;
  private boolean paused = false;
  private float lastReading = 0.0F;
  private boolean firstReading = true;
  private boolean supported = false;
  private SensorManager sensorManager;
  private Sensor stepSensor;

  public StepCounter(Context context, int initialSteps)
  {
    this.steps = initialSteps;
    this.sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
    // supported reflects whether any sensor of type 19 is listed; this is checked separately from
    // the default sensor that start registers.
    if (this.sensorManager.getSensorList(19).size() > 0)
    {
      this.supported = true;
    }
    this.stepSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
  }

  public void start() {
    // Nothing is registered when the device has no
    // step counter.
    register(this.stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
  }

  public void stop() {
    this.sensorManager.unregisterListener(this);
  }

  private void register(Sensor sensor, int rate) {
    if (sensor != null)
      this.sensorManager.registerListener(this, sensor, rate);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }

  @Override
  public void onSensorChanged(SensorEvent event)
  {
    if (event != null) {
      if ((event.sensor != null) && (event.values != null)) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER)
          if (this.paused)
            this.lastReading = event.values[0];
          else
            accumulate(event.values[0]);
      }
    }
  }

  public float getSteps()
  {
    return this.steps;
  }

  private void accumulate(float value) {
    if (this.firstReading) {
      this.lastReading = value;
      this.firstReading = false;
    } else {
      // For example, a baseline of 1000 followed by a reading of 1005 adds 5 and moves the
      // baseline to 1005. A reading that does not exceed the baseline adds nothing and leaves the
      // baseline in place.
      float diff = value - this.lastReading;
      if (diff > 0.0F) {
        this.steps += diff;
        this.lastReading = value;
      }
    }
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public void reset() {
    this.firstReading = true;
    this.steps = 0.0F;
    this.lastReading = 0.0F;
    this.paused = false;
  }

  public boolean isSupported() {
    return this.supported;
  }
}
