/*
 * Decodes camera preview frames as QR codes while the fragment is scanning. A frame is tried as
 * captured and, on the front camera, mirrored too. A QR text that parses as a link and fits one of
 * three forms ends the scan with matching result arguments. Any other frame, failure or text is
 * dropped, and scanning goes on.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;

import com.brinodex.sync.utils.SyncLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

final class QrPreviewCallback implements Camera.PreviewCallback
{
	private CameraScanFragment fragment;

	QrPreviewCallback(CameraScanFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Returns null when a ReaderException is thrown. Other exceptions reach onPreviewFrame, which drops the
	 * frame.
	 */
	private Result decodeFrame(byte[] frameData, int frameWidth, int frameHeight, boolean flipHorizontal)
	{
		// QR code detection and decoding of the preview frame, by ZXing's QRCodeReader
		PlanarYUVLuminanceSource luminanceSource = new PlanarYUVLuminanceSource(frameData, frameWidth, frameHeight, 0, 0, frameWidth, frameHeight, flipHorizontal);
		// The luminance source covers the whole frame, e.g. a 640x480 preview is read from (0,0)
		// over 640x480.
		HybridBinarizer binarizer = new HybridBinarizer(luminanceSource);
		BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
		Result scanResult;

		try
		{
			QRCodeReader hints = fragment.decoderHints;
			scanResult = hints.decode(binaryBitmap);
		}
		catch (ReaderException e)
		{
			return null;
		}
		finally
		{
			// Runs on success and failure alike, so the shared reader is reset before the next
			// frame.
			fragment.decoderHints.reset();
		}

		return scanResult;
	}

	@Override
	public final void onPreviewFrame(byte[] frame, Camera camera)
	{
		if (fragment.scanning)
		{
			Camera.Parameters parameters;
			try
			{
				// Reading parameters can throw once the camera is released, and such a frame is
				// skipped.
				parameters = camera.getParameters();
			}
			catch (RuntimeException e)
			{
				return;
			}
			Camera.Size size = parameters.getPreviewSize();
			Result scanResult = null;

			try
			{
				scanResult = decodeFrame(frame, size.width, size.height, false);
			}
			catch (Exception e)
			{
				return;
			}
			if (scanResult == null)
			{
				// Only the front camera gets a second, mirrored attempt; on the back camera a
				// failed frame just ends here.
				if (!CameraScanFragment.getOrientationTracker(fragment).isFrontCamera())
					return;

				try
				{
					scanResult = decodeFrame(frame, size.width, size.height, true);

					if (scanResult == null)
						return;
				}
				catch (Exception e)
				{
					return;
				}
			}
			// A result in any other format is ignored.
			if (scanResult.getBarcodeFormat() == BarcodeFormat.QR_CODE)
			{
				String link = scanResult.getText();

				SyncLink linkParser;
				try
				{
					linkParser = SyncLink.parceString(link);
				}
				catch (Throwable e)
				{
					// Text that fails to parse is treated like no code, and scanning goes on.
					return;
				}

				String tag = CameraScanFragment.TAG9;
				// A non-empty type returns link_to_master. Otherwise a valid link returns
				// secret, device and folder. Failing both, a matching prefix returns the raw link.
				if (linkParser.type != null && !linkParser.type.equals(""))
				{
					if (SyncLink.isSyncLink(link))
					{
						// Scanning is cleared before finishing, so frames that arrive before
						// teardown are ignored.
						CameraScanFragment.setScanning(fragment, false);
						fragment.finishWithArgs(Activity.RESULT_OK, new SerializedPair[]{
								new SerializedPair("link_to_master", link)
						});
					}
				}
				else if (SyncLink.isSyncLink(link))
				{
					CameraScanFragment.setScanning(fragment, false);
					fragment.secret = linkParser.secret;
					fragment.deviceName = linkParser.deviceName;
					fragment.finishWithArgs(Activity.RESULT_OK, new SerializedPair[]{
							new SerializedPair("secret", fragment.secret),
							new SerializedPair("device_name", fragment.deviceName),
							new SerializedPair("folder_name", linkParser.name)
					});
				}
				else if (link.startsWith("https://link.sync.example/"))
				{
					CameraScanFragment.setScanning(fragment, false);
					fragment.finishWithArgs(Activity.RESULT_OK, new SerializedPair[]{
							new SerializedPair("link", link)
					});
				}
			}
		}
	}
}
