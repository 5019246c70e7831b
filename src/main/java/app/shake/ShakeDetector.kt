/*
 * Watches the accelerometer and calls a callback when the acceleration changes sharply between
 * samples. init must run first to get the sensor and build the listener; startListening and
 * stopListening then register and unregister it. If the sensor manager or the accelerometer is
 * missing, init returns early and the listener stays null.
 */
package app.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector {
    private var lastUpdateTime:/*上一次更新加速度传感器时间*/ Long = 0
    private var lastX /*上一次x轴*/ = 0f
    private var lastY:/*上一次y轴*/ Float = 0f
    private var lastZ /*上一次z轴*/= 0f
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var listener: SensorEventListener? = null
    private var lastShakeTime = 0L

    /*** 开始监听*/
    fun startListening() {
        sensorManager?.registerListener(listener, this.sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun init(context: Context, callback: () -> Unit) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (sensorManager == null) {
            return
        }
        sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor == null) {
            return
        }
        listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {                try {
                // 传感器信息改变时执行该方法
                val nowTime = System.currentTimeMillis()
                // After a detected shake, all further events are ignored for ten seconds.
                if (nowTime - lastShakeTime < 10_000) {
                    return
                }
                // 每隔100ms检测一次加速度,频率太高
                if (nowTime - lastUpdateTime < 100) {
                    return
                }
                lastUpdateTime = System.currentTimeMillis()
                // 获取xyz方向的加速度
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                // 计算偏移量
                val deltaX = x - lastX
                // Deltas are taken against the previous accepted sample. The stored values start
                // at zero, so the first delta is the full reading, about 9.8 in total on a resting
                // device, which is under the threshold.
                val deltaY = y - lastY
                val deltaZ = z - lastZ
                // 重新赋值
                lastX = x
                lastY = y
                lastZ = z
                // 计算偏移距离
                var offset = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble() + deltaZ * deltaZ) / 100 * 100
                // For example, deltas of 20, 15 and 0 give exactly 25 and are ignored, while 20,
                // 16 and 0 give about 25.6 and fire.
                if (offset > 25) {
                    callback()
                    lastShakeTime = System.currentTimeMillis()
                }
            } catch (error: Exception) {
                // Any exception is only printed, so the listener keeps receiving later events.
                error.printStackTrace()
            }}
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                // 传感器精度改变时执行该方法
            }
        }
    }

    /*** 停止监听*/
    fun stopListening() {
        sensorManager?.unregisterListener(listener)
    }
}
