package com.qualcomm.vuforia.samples.SunsundeguiApp.ui.ActivityList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Button;

import com.qualcomm.vuforia.samples.SunsundeguiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts AboutScreen as the app does, with an intent carrying ACTIVITY_TO_LAUNCH, and works it
 * through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest
{
    private static final String PACKAGE = "com.qualcomm.vuforia.samples.SunsundeguiApp";

    private AboutScreen launch()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutScreen.class);
        intent.putExtra("ACTIVITY_TO_LAUNCH", "app.ImageTargets.ImageTargets");
        return Robolectric.buildActivity(AboutScreen.class, intent).setup().get();
    }

    @Test
    public void startButtonLaunchesTheNamedActivityFullScreen()
    {
        AboutScreen screen = launch();
        assertTrue((screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int[] ids = { R.id.button_start, R.id.bfotografia, R.id.btwitter, R.id.binstagram,
                R.id.bblog, R.id.bweb };
        String[] labels = { "Empezar", "Fotografía", "Twitter", "Instagram", "Blog", "Web" };
        for (int n = 0; n < ids.length; n++)
        {
            assertEquals(labels[n], ((Button) screen.findViewById(ids[n])).getText().toString());
        }

        screen.findViewById(R.id.button_start).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PACKAGE, started.getComponent().getPackageName());
        assertEquals(PACKAGE + ".app.ImageTargets.ImageTargets",
                started.getComponent().getClassName());
    }
}
