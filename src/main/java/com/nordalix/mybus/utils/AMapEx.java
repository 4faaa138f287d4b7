/*
 * Turns an AMap marker to follow the device heading. The constructor gets the orientation sensor
 * and registers one listener. setCurrentMarker chooses which marker the listener turns, and
 * setRotateWithSensor starts or stops the updates. On each sensor event, if the shared
 * MapSearchActivity location reports a speed above JianTouFangXiangSpeed, the marker follows that
 * location's bearing. Otherwise the sensor azimuth plus BaseActivity's screen rotation angle is
 * used, limited by a time gap and a 3-degree change threshold. getScreenRotationOnPhone converts
 * the display rotation into degrees.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

public class AMapEx
{
    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private Marker mMarker;
    /**
     * Last applied heading in degrees, kept between -180 and 180; each new reading is compared
     * against it.
     */
    private float mAngle;
    /**
     * Time in milliseconds of the last sensor-driven rotation. Only the sensor branch updates it,
     * so the speed branch is never throttled.
     */
    private long lastTime = 0L;
    private final int TIME_SENSOR = 100;

    public static float JianTouFangXiangSpeed = 2.5F;//当超过这个数值时，不再使用传感器，改用原Bearing，单位：m/s

    public AMapEx(Context contextParam)
    {
        try
        {
            this.mContext = contextParam;
            this.mSensorManager = (SensorManager)this.mContext.getSystemService(Context.SENSOR_SERVICE);
            //TYPE_ORIENTATION传感器已经被弃用，以下几种方法都可以代替
            //TYPE_GAME_ROTATION_VECTOR
            //TYPE_ROTATION_VECTOR
            //getOrientation()
            //使用TYPE_MAGNETIC_FIELD，TYPE_ACCELEROMETER
            this.mOrientationSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            setRotateWithSensor(true);
        }
        catch(Exception e)
        {
            // If getting the sensor service fails, mOrientationSensor stays null and
            // setRotateWithSensor returns false without registering.
            e.printStackTrace();
        }
    }

    public void setCurrentMarker(Marker currentMarkerParam)
    {
        this.mMarker = currentMarkerParam;
    }

    /**
     * Tracks whether the listener is registered, so repeated calls neither register it twice nor
     * unregister it when it is absent.
     */
    public boolean bHasRegister = false;
    public boolean setRotateWithSensor(boolean bRotate)
    {
        // Returns false when no orientation sensor was found. True means the request was accepted,
        // even if the registration state did not change.
        if(this.mOrientationSensor == null)
            return false;

        if (bRotate)
        {
            if (!bHasRegister) {
                bHasRegister = true;
                this.mSensorManager.registerListener(this.mSensorEventListener, this.mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        else
        {
            if (bHasRegister) {
                bHasRegister = false;
                this.mSensorManager.unregisterListener(this.mSensorEventListener);
            }
        }
        return true;
    }
    private SensorEventListener mSensorEventListener = new SensorEventListener()
    {
        public void onAccuracyChanged(Sensor sensorParam, int paramInt)
        {
        }

        public void onSensorChanged(SensorEvent event)
        {
            if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
                return;
            }
            // Above the speed threshold the movement bearing replaces the compass heading and the
            // speed is logged. lastTime is left unchanged here.
            if (MapSearchActivity.myLocation != null && MapSearchActivity.myLocation.getSpeed() > JianTouFangXiangSpeed) {
                if (mMarker != null) {
                    mMarker.setRotateAngle(360 - MapSearchActivity.myLocation.getBearing());
                }

                Log.d("onSensorChanged", MapSearchActivity.myLocation.getSpeed() + "");
                return;
            }

            //TYPE_ORIENTATION传感器已经被弃用，以下几种方法都可以代替
            //TYPE_GAME_ROTATION_VECTOR
            //TYPE_ROTATION_VECTOR
            //getOrientation()
            //使用TYPE_MAGNETIC_FIELD，TYPE_ACCELEROMETER

            if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                return;
            }

            // Java's % keeps the sign, so the sum lies between -360 and 360 before folding. For
            // example, azimuth 300 with rotation 0 gives 300, which folds to -60, while azimuth 30
            // with rotation -90 gives -60 unchanged.
            float angle = (event.values[0] + BaseActivity.screenRotationAngle) % 360.0f;

            if (angle > 180.0f) {
                angle -= 360.0f;
            } else if (angle < -180.0f) {
                angle += 360.0f;
            }

            // Changes under 3 degrees are dropped, so small wobbles do not turn the marker. A NaN
            // angle fails this test and is stored as 0.
            if (Math.abs(mAngle - angle) < 3.0f) {
                return;
            }

            mAngle = Float.isNaN(angle) ? 0 : angle;
            if(mMarker != null) {
                // The marker angle is the heading subtracted from 360; for example, a heading of
                // -60 becomes 420.
                mMarker.setRotateAngle(360 - mAngle);
            }

            lastTime = System.currentTimeMillis();
        }

    };

    //获取屏幕角度
    public static int getScreenRotationOnPhone(Context context) {
        int result = 0;

        final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final int rotation = windowManager.getDefaultDisplay().getRotation();

        // Maps the display rotation to degrees, with 270 reported as -90, so results lie between
        // -90 and 180. Unknown values give 0.
        switch (rotation) {
            case Surface.ROTATION_0: {
                result = 0;
                break;
            }
            case Surface.ROTATION_90: {
                result = 90;
                break;
            }
            case Surface.ROTATION_180: {
                result = 180;
                break;
            }
            case Surface.ROTATION_270: {
                result = -90;
                break;
            }
            default: {
                result = 0;
                break;
            }
        }

        return result;
    }
}
