/*
 * Clears SignIn.backPressedOnce when run, setting it back to false.
 */
package taltavo.fastestdriver.activity;

class ResetSignInFlagRunnable implements Runnable {
    final SignIn signIn;

    ResetSignInFlagRunnable(SignIn signIn) {
        this.signIn = signIn;
    }

    @Override
    public void run() {
        signIn.backPressedOnce = false;
    }
}
