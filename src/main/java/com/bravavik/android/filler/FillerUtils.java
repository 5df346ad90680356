/*
 * Provides independent helpers with no shared state: printing "Hello", returning a new Date,
 * comparing consecutive millisecond clock readings, looping ten times with an empty body, and
 * throwing a checked Exception wrapped in a RuntimeException. Method variants differ only in name,
 * and none calls another, so call order never matters.
 */
package com.bravavik.android.filler;

import java.util.Date;

public class FillerUtils {
    public FillerUtils() {
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloAgain(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloTwice(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Returns a freshly allocated Date on each call, holding the current time in milliseconds; the
     * caller owns it and may change it freely.
     */
    public Date currentDate() {
        return new Date();
    }

    public Date currentDateAgain() {
        return new Date();
    }

    public Date currentDateTwice() {
        return new Date();
    }

    /**
     * The equality branch reads the clock a third time, so it can see a later value than the
     * less-than test did. With start 500, reads of 500 then 500 print "Time stood still!", while
     * reads of 500 then 501 print the forward message.
     */
    public void checkTimeOrder() {
        long startTime = System.currentTimeMillis();//开始时间
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            //Not enough precision to discern the end time :(
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkTimeOrderAgain() {
        long startTime = System.currentTimeMillis();//开始时间
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            //Not enough precision to discern the end time :(
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkTimeOrderTwice() {
        long startTime = System.currentTimeMillis();//开始时间
        if (System.currentTimeMillis() < startTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startTime) {
            //Not enough precision to discern the end time :(
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Counts i from 0 to 9 with an empty statement body; it returns nothing, touches no field and
     * ends after ten iterations.
     */
    public void spinLoop() {
        for (int i = 0; i < 10; i++) ;
    }

    public void spinLoopAgain() {
        for (int i = 0; i < 10; i++) ;
    }

    public void spinLoopTwice() {
        for (int i = 0; i < 10; i++) ;
    }

    public void spinLoopThrice() {
        for (int i = 0; i < 10; i++) ;
    }

    /**
     * Always ends by throwing a RuntimeException whose cause is the Exception with message
     * "Failed", so callers are not forced to declare a checked failure.
     */
    public void throwAndWrap() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwAndWrapAgain() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwAndWrapTwice() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwAndWrapThrice() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwAndWrapFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwAndWrapFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spinLoopFour() {
        for (int i = 0; i < 10; i++) ;
    }
}
