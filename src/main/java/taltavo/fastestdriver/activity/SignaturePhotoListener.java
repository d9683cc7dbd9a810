package taltavo.fastestdriver.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery from the signature preview. The picked image returns to Signature's
 * onActivityResult with request code 3.
 */
class SignaturePhotoListener implements View.OnClickListener {
    final Signature signature;

    SignaturePhotoListener(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        signature.startActivityForResult(intent, 3);
    }
}
