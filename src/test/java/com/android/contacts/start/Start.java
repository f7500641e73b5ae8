package com.android.contacts.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (build/start.sh): starts the program, prints what the screen shows and writes a
 * PNG of the window. Its words come in the system property start.args, one a line; the word --grant
 * first allows every permission the manifest asks for, as a user who has said yes to them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String words = System.getProperty("start.args", "").trim();
        String[] args = words.isEmpty() ? new String[0] : words.split("\n");
        if (args.length > 0 && "--grant".equals(args[0])) {
            args = java.util.Arrays.copyOfRange(args, 1, args.length);
            ProgramStart.grantRequestedPermissions();
        }
        Activity activity = ProgramStart.start(ProgramStart.intentFrom(args)).get();
        System.out.println("== " + activity.getClass().getName());
        for (String line : ProgramStart.visibleTexts(activity)) {
            System.out.println(line);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        ProgramStart.writePng(activity, png);
        System.out.println("== window drawn into " + png.getAbsolutePath());
    }
}
