/*
 * When its button becomes checked, stores payment option 3 in both signature.selectedOption and
 * AppState.selectedOption. An uncheck event leaves both values unchanged.
 */
package taltavo.fastestdriver.activity;

import android.widget.CompoundButton;

import taltavo.fastestdriver.common.AppState;

class SignaturePaymentThreeListener implements CompoundButton.OnCheckedChangeListener {

    final Signature signature;

    SignaturePaymentThreeListener(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            signature.selectedOption = 3;
            AppState.selectedOption = 3;
        }
    }
}
