package taltavo.fastestdriver.activity;

class EmptyErrorListener implements b.a.a.r.a_2 {
    final Accepted accepted;

    EmptyErrorListener(Accepted accepted) {
        this.accepted = accepted;
    }

    /**
     * Errors are ignored: nothing is logged and no state changes.
     */
    @Override
    public void a(b.a.a.w error) {
    }

}
