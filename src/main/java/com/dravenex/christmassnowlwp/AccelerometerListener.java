/*
 * Callbacks for three-axis acceleration readings and a shake force value.
 */
package com.dravenex.christmassnowlwp;

public interface AccelerometerListener {  
  void onAccelerationChanged(float x, float y, float z);  
  void onShake(float force);  
}
