/*
 * Displays a share link as a QR code under the folder name. The fragment keeps the folder name and
 * link across recreation through the saved-state bundle. Its dialog waits for the first global
 * layout pass so that the image view has a width before encoding. showQr starts a ZXing
 * QRCodeEncoder sized to that width, and the result comes back as a message to the handler, which
 * sets the bitmap on success or drops the encoder on failure.
 */
package com.brinodex.sync.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Log;
import com.google.zxing.client.android.encode.QRCodeEncoder;

public class ShowQrDialogFragment extends DialogFragment {
    private static final String KEY_FOLDER_NAME = "folder_name";
    private static final String KEY_LINK = "link";

    /**
     * Needed because a recreated fragment is built with the no-argument constructor and would
     * otherwise lose the folder name and link.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(KEY_FOLDER_NAME, folderName);
        bundle.putString(KEY_LINK, link);
    }

    private String folderName;
    private String link;

    public ShowQrDialogFragment() { }

    public ShowQrDialogFragment(Context context, String folderName, String link) {
        this.folderName = folderName;
        this.link = link;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState!=null) {
            this.folderName = savedInstanceState.getString(KEY_FOLDER_NAME);
            this.link = savedInstanceState.getString(KEY_LINK);
        }
        ShowQrDialog showqrDialog = new ShowQrDialog(getActivity());
        return showqrDialog;
    }

    public class ShowQrDialog extends Dialog {
        public static final String TAG = "BTSync - ShareDialogActivity";
        private ImageButton buttonBack;
        private ImageView imageQr;
        private TextView txFolderName;
        private QRCodeEncoder qrCodeEncoder;
        private boolean firstLayout = true;
        private LinearLayout layout;

        public ShowQrDialog(Context context) {
            super(context);
        }

        /**
         * Global layout fires on every layout pass, and this listener is never removed, so
         * showQr's firstLayout flag limits the encoding to the first pass.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "onGlobalLayout");
                showQr();
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.showqr_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            imageQr = (ImageView) findViewById(R.id.qrcode);
            // Registered before the dialog is shown, so the first layout pass, when imageQr gets
            // its size, triggers the encoding.
            imageQr.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            buttonBack = (ImageButton) findViewById(R.id.back);
            buttonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            txFolderName = (TextView) findViewById(R.id.folder_name);
            txFolderName.setText(folderName);
             layout = (LinearLayout)findViewById(R.id.content);
            setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    layout.postInvalidate();
                }
            });


        }
        /**
         * Created with the no-argument Handler constructor while the dialog is being built, so
         * messages are handled on the thread that ran onCreateDialog, where views may be touched.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Log.d(TAG, "handleMessage");
                switch (message.what) {
                    case R.id.encode_succeeded:
                        Log.d(TAG, "encode_succeeded");
                        // message.obj carries the encoded bitmap.
                        Bitmap image = (Bitmap) message.obj;
                        ImageView img_qr = (ImageView) findViewById(R.id.qrcode);
                        img_qr.setImageBitmap(image);
                        break;

                    case R.id.encode_failed:
                        Log.d(TAG, "encode_failed");
                        // On failure the encoder is dropped, and the image view keeps whatever it
                        // showed before.
                        qrCodeEncoder = null;
                        break;
                }

            }
        };
        private void showQr() {
            // Only the first call encodes; firstLayout is cleared even if encoding throws, so
            // later layouts do not retry.
            if (firstLayout) {
                Log.d(TAG, "showQr");
                int width = imageQr.getWidth();
                // A QR code is square, so the image width alone sets its side length in pixels.
                int smallerDimension = width;
                try {
                    qrCodeEncoder = new QRCodeEncoder(link);
                    qrCodeEncoder.requestBarcode(handler, smallerDimension);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Couldn't encode this");
                }

                firstLayout = false;
            }
        }
    }

}
