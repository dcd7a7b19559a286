/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause, while the preview surface arrives through the SurfaceHolder callbacks. Whichever of the
 * two is ready last attaches the surface to the camera. Each preview frame goes to onPreviewFrame,
 * and the first frame that decodes sets the result and finishes the activity.
 */
package com.health.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.evronia.health.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.health.zxing.camera.CloudLed;

/**
 * 扫描二维码
 * 相机预览的每一帧交给zxing识别，识别到二维码后以RESULT_OK返回，文本放在"RESULT"中。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private final QRCodeReader mReader = new QRCodeReader();
	/**
	 * Toggled by the flash button and always turned off in onPause.
	 */
	private final CloudLed mCloudLed = new CloudLed();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_act);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		final Button flashBtn = (Button) findViewById(R.id.btn_flash);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCloudLed.getIsOn()) {
					mCloudLed.turnOff();
					flashBtn.setText("开灯");
				} else {
					mCloudLed.turnOn();
					flashBtn.setText("关灯");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failed open is only logged; mCamera then stays null, so onPause skips the release.
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			if (mHolder != null) {
				mCamera.setPreviewDisplay(mHolder);
			}
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCloudLed.turnOff();
		if (mCamera != null) {
			// Clears the callback before stopping and releasing, so no frame reaches a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the frame's first width×height bytes as luminance, over the whole frame and
		// without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("RESULT", result.getText()));
			finish();
		} catch (Exception e) {
			// 本帧没有可识别的二维码，继续下一帧
		} finally {
			// Resets after every frame, decoded or not, so no state carries into the next one.
			mReader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so a later onResume does not attach a destroyed surface.
		mHolder = null;
	}
}
