package taltavo.fastestdriver;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app in its host: the replacement backend on this machine, then the launcher
 * activity, granting the permissions it asks for, and prints the screen it reaches and what it
 * shows. Run it with the README's start command; the test suite leaves it out.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() {
        Activity screen = launchPastSplash();
        grantAsked(screen);
        idle();
        System.out.println("Backend: " + server.baseUrl());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("It shows: " + texts(screen.getWindow().getDecorView()));
    }
}
