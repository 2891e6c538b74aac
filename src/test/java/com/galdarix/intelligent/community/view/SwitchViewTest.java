package com.galdarix.intelligent.community.view;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.activity.login.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings' sound switch shows whether it is on, its track drawn from its own picture for each state
 * (SwitchView decodes them as bitmaps). Drawn for real: no backend, as another graphics mode's sandbox can't share
 * its ports.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchViewTest {

    /** The colour of the track at the end the knob has left. */
    private static int track(SwitchView view, boolean on) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int y = shown.getHeight() / 2;
        int x = shown.getWidth() - 1;
        while (!on && Color.alpha(shown.getPixel(x, y)) == 0) {
            x--;
        }
        return shown.getPixel(on ? 1 : x - 1, y);
    }

    @Test
    public void theSoundSwitchLooksDifferentOffAndOn() {
        SettingActivity settings = Host.launch(SettingActivity.class, new Intent());
        SwitchView sound = settings.findViewById(R.id.switchsound_Setting);
        sound.setChecked(false);
        int off = track(sound, false);
        sound.performClick();
        assertNotEquals(off, track(sound, true));
    }
}
