/*
 * Runs the app once and prints what it shows. A fresh Device launches the app and prints the
 * screen, then applies each step, printing the step and the screen after it.
 */
package com.xh.home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the app on its host under Robolectric, against the API stand-in.
 * It launches the launcher activity, runs the steps given in -Dsteps (separated by ';':
 * "type <id> <text>", "click <id>", "page <pager id> <n>", "back", "wait"), and prints each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Device device = new Device();
        System.out.println("API stand-in: " + Device.SERVER.domain());
        device.launch();
        System.out.println(device.screen());
        // An unset property gives a single empty step, which matches no word and is skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            // Splitting into at most three parts keeps spaces in typed text, so "type
            // et_login_name a b" types "a b".
            String[] words = step.trim().split(" ", 3);
            if (words[0].equals("type")) {
                device.type(words[1], words[2]);
            } else if (words[0].equals("click")) {
                device.click(words[1]);
            } else if (words[0].equals("page")) {
                device.page(words[1], Integer.parseInt(words[2]));
            } else if (words[0].equals("back")) {
                device.back();
            } else if (words[0].equals("wait")) {
                device.settle();
            } else {
                // Unknown words are skipped without printing anything.
                continue;
            }
            System.out.println("> " + step.trim());
            System.out.println(device.screen());
        }
    }
}
