/*
 * Holds independent helpers with no fields and no calls between them. Some print "Hello" to
 * standard output, some return a new Date for the current moment, and some read the millisecond
 * clock repeatedly and print which way it moved. Others run an empty ten-step loop or throw a
 * checked Exception that is at once rethrown wrapped in a RuntimeException. Every suffixed variant
 * (Again, Twice, Thrice, Four, Five) repeats its base method's body exactly, so calls can come in
 * any order, from any number of instances, with the same effect.
 */
package com.bravavik.android.filler;

import java.util.Date;

public class DecoyUtils {
    public DecoyUtils() {
    }

    /**
     * Null or empty args give the same output, since the body prints a fixed line through
     * System.out.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloAgain(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloTwice(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHelloThrice(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call allocates a separate Date set to the current time, so changing one returned Date
     * leaves the others unchanged.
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

    public Date currentDateThrice() {
        return new Date();
    }

    /**
     * Up to three clock reads happen: the start, one for the less-than test, then a fresh one for
     * the equality test. Example: start is 1000 and the second read of 1000 fails the less-than
     * test. A third read of 1001 then fails equality, so the forward message prints.
     */
    public void checkTimeOrder() {
        long startTime = System.currentTimeMillis();//开始时间
        if (System.currentTimeMillis() < startTime) {
            // Reached only when the wall clock is set back between the two reads, since
            // currentTimeMillis follows system time rather than a monotonic counter.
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

    public void checkTimeOrderThrice() {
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

    public void spinLoop() {
        for (int i = 0; i < 10; i++) ;
    }

    public void spinLoopAgain() {
        for (int i = 0; i < 10; i++) ;
    }

    /**
     * Never returns normally: the local Exception is caught at once and rethrown as an unchecked
     * RuntimeException. Callers need no throws clause and can reach the "Failed" exception through
     * getCause().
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
}
