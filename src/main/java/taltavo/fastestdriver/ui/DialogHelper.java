/*
 * Static helpers that build and show one-off Dialogs from layout resources: a message with a
 * dismiss button, the same with an image and text color, a tappable image, and a literal text
 * message. Each dialog gets its own listener instance from this package that dismisses it.
 */
package taltavo.fastestdriver.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import taltavo.fastestdriver.R;

public class DialogHelper {
  public static void showMessage(Context context, int messageId) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_view);

    TextView txt = (TextView) dialog.findViewById(R.id.txt);
    Button ok = (Button) dialog.findViewById(R.id.btn);

    txt.setText(messageId);
    ok.setText(R.string.gotit);
    ok.setOnClickListener(new DismissDialogListener(dialog));
    // An outside touch does not close it; the button or back key does.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

  }

  public static void showSettingDialog(Context context, int messageId, int imageId, int colorId) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_view_setting);

    TextView txt = (TextView) dialog.findViewById(R.id.txt);
    Button ok = (Button) dialog.findViewById(R.id.btn);

    ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView12);
    imageView.setImageResource(imageId);

    // colorId is a color resource id resolved through the context's resources, not a color value.
    txt.setTextColor(context.getResources().getColor(colorId));
    txt.setText(messageId);
    ok.setText(R.string.gotit);
    ok.setOnClickListener(new DismissSettingListener(dialog));
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

  }
  public static void showImageDialog(Context context, Bitmap bmp) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_view_image);
    ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView12);
    imageView.setImageBitmap(bmp);
    imageView.setOnClickListener(new DismissImageListener(dialog));
    // Unlike the other dialogs, this one closes on an outside touch as well as on a tap on the
    // image.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();

  }
  public static void showTextDialog(Context context, String message) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_view);

    TextView txt = (TextView) dialog.findViewById(R.id.txt);
    Button ok = (Button) dialog.findViewById(R.id.btn);
    txt.setText(message);
    ok.setText(R.string.gotit);
    ok.setOnClickListener(new DismissTextListener(dialog));
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();


  }
}
