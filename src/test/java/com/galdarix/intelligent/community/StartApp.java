package com.galdarix.intelligent.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.intelligent.community.launcher.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): runs the app in its host. Does the host's part and no more: starts the backend stand-in,
 * points the IM at localhost, launches Loading as the launcher would, lets its one-second delay pass, and prints the
 * screen it lands on with the texts a user sees there. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Activity loading = Host.launch(Loading.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity screen = Host.follow(loading);
        StringBuilder texts = new StringBuilder();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("The app landed on " + screen.getClass().getName() + ":" + texts);
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
