/*
 * Records payment option 1 on both the signature activity and AppState when its button becomes
 * checked. Unchecking changes nothing, so the last checked option stays recorded.
 */
package taltavo.fastestdriver.activity;

import android.widget.CompoundButton;

import taltavo.fastestdriver.common.AppState;

class SignaturePaymentOneListener implements CompoundButton.OnCheckedChangeListener {
    final Signature signature;

    SignaturePaymentOneListener(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            signature.selectedOption = 1;
            AppState.selectedOption = 1;
        }
    }
}
