/*
 * Torch toggle over the legacy Camera API: turnOn opens the camera and sets torch mode, turnOff
 * sets flash off and releases the camera, and m_isOn makes repeated calls no-ops.
 */
package com.health.zxing.camera;

import android.hardware.Camera;

/**
 * 闪光灯控制类
 * 
 */
public class CloudLed {
	Camera m_Camera;
	boolean m_isOn = false;

	public boolean getIsOn() {
		return m_isOn;
	}

	public void turnOn() {
		if (m_isOn != true) {
			m_isOn = true;
			try {
				m_Camera = Camera.open();
				Camera.Parameters mParameters = m_Camera.getParameters();
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				m_Camera.setParameters(mParameters);
			} catch (Exception ex) {
				// A failed open or parameter change resets the flag, so a later turnOn can retry.
				m_isOn = false;
			}
		}
	}

	public void turnOff() {
		if (m_isOn != false) {
			m_isOn = false;
			try {
				Camera.Parameters mParameters = m_Camera.getParameters();
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				m_Camera.setParameters(mParameters);
				m_Camera.release();
			} catch (Exception ex) {
			}
		}
	}
}
