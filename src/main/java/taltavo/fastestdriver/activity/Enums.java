package taltavo.fastestdriver.activity;

public class Enums {
    /** The screen that Back leads to. */
    public enum backstate { newOrder }
}
