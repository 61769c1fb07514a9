package com.telbevan.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example: runs a calls file (one call a line, as JavaScript would make them) through
 * ReactHost on Robolectric. Usage: Example <calls file>.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // The test reads the calls file's path from this property, because JUnitCore runs
        // Example.class without passing it arguments.
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ReactHost host = new ReactHost(System.out);
        // A line that throws is printed and skipped, so one bad call does not stop the lines after
        // it.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            try {
                host.run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }
}
