/*
 * Records payment option 2 on the signature activity and in AppState when its button is checked.
 * Unchecking is ignored, so the previous value stays until another option is checked.
 */
package taltavo.fastestdriver.activity;

import android.widget.CompoundButton;

import taltavo.fastestdriver.common.AppState;

class SignaturePaymentTwoListener implements CompoundButton.OnCheckedChangeListener {
    final Signature signature;

    SignaturePaymentTwoListener(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            signature.selectedOption = 2;
            AppState.selectedOption = 2;
        }
    }
}
