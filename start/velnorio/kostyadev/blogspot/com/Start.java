/*
 * Runs the phone session as a JUnit test, so Robolectric's runner supplies the Android
 * environment. main starts that test through JUnitCore, prints any failure traces, and exits 0 on
 * success or 1 otherwise. play reads commands from standard input until input ends or quit is
 * typed. It echoes each command, runs it on one Phone, then prints the screen, the buttons and the
 * new events.
 */
package velnorio.kostyadev.blogspot.com;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the game on the Robolectric phone and plays it from typed commands, one a line, telling
 * after each what the screen shows, what can be pressed and what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String USAGE = "commands: frames N | tap X Y | down X Y | move X Y | up X Y | back | leave | return"
            + " | rotate land|port | restart | dialog TEXT | result ok|cancel | quit";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Phone phone = new Phone().launch();
        report(phone);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            // A blank line splits into one empty word, so it is skipped like a # comment.
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            if (w[0].equals("quit")) break;
            System.out.println("> " + line.trim());
            try {
                if (!run(phone, w)) {
                    System.out.println(USAGE);
                    continue;
                }
            } catch (NumberFormatException e) {
                System.out.println(USAGE);
                continue;
            } catch (RuntimeException e) {
                System.out.println("could not: " + e.getMessage());
            }
            report(phone);
        }
    }

    private static boolean run(Phone phone, String[] w) {
        // The key joins the command with its word count, so "tap 10 20" becomes "tap/3". A wrong
        // count reaches default and prints the usage.
        switch (w[0] + "/" + w.length) {
            case "frames/2": phone.frames(Integer.parseInt(w[1])); return true;
            case "tap/3": phone.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); return true;
            case "down/3": return finger(phone, MotionEvent.ACTION_DOWN, w);
            case "move/3": return finger(phone, MotionEvent.ACTION_MOVE, w);
            case "up/3": return finger(phone, MotionEvent.ACTION_UP, w);
            case "back/1": phone.back(); return true;
            case "leave/1": phone.leave(); return true;
            case "return/1": phone.comeBack(); return true;
            case "rotate/2": if (!w[1].matches("land|port")) return false; phone.rotate(w[1].equals("land")); return true;
            case "restart/1": phone.restart(); return true;
            case "result/2": if (!w[1].matches("ok|cancel")) return false; phone.result(w[1].equals("ok")); return true;
            default:
                if (w[0].equals("dialog") && w.length > 1) {
                    // The words were split on runs of spaces. Rejoining them with single spaces
                    // and dropping the first 7 characters ("dialog" and a space) turns "dialog
                    // Not   now" into "Not now".
                    phone.dialog(String.join(" ", w).substring(7));
                    return true;
                }
                return false;
        }
    }

    private static boolean finger(Phone phone, int action, String[] w) {
        phone.touch(action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
        // Unlike tap, this sends one event only; a frame follows so the game reacts to it.
        phone.frames(1);
        return true;
    }

    private static void report(Phone phone) {
        System.out.println(phone.screenLine());
        System.out.println(phone.buttonsLine());
        for (String event : phone.events()) System.out.println("  " + event);
    }
}
