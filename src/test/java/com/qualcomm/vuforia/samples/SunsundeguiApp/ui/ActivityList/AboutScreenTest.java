/*
 * Robolectric tests that start AboutScreen from an intent naming an activity to launch, click its
 * buttons, and check the intents it starts as recorded by the shadow activity. Each test begins
 * with launch(), so the layout is inflated before findViewById is used. Reading a recorded intent
 * removes it, so each click is read before the next check. The photo test ties together the static
 * AboutScreen.nombre, the camera result and the external storage directory, where the saved file
 * must appear.
 */
package com.qualcomm.vuforia.samples.SunsundeguiApp.ui.ActivityList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Button;

import com.qualcomm.vuforia.samples.SunsundeguiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts AboutScreen as the app does, with an intent carrying ACTIVITY_TO_LAUNCH, and works it
 * through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest
{
    /**
     * The start button's target class name is expected to be this package, a dot, then the
     * ACTIVITY_TO_LAUNCH value.
     */
    private static final String PACKAGE = "com.qualcomm.vuforia.samples.SunsundeguiApp";

    private AboutScreen launch()
    {
        // The extra key must match the one AboutScreen reads, or the start button has no class to
        // launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutScreen.class);
        intent.putExtra("ACTIVITY_TO_LAUNCH", "app.ImageTargets.ImageTargets");
        // setup() runs the activity through creation, start and resume, so its views and click
        // listeners exist when the test returns.
        return Robolectric.buildActivity(AboutScreen.class, intent).setup().get();
    }

    @Test
    public void startButtonLaunchesTheNamedActivityFullScreen()
    {
        AboutScreen screen = launch();
        // Only the FLAG_FULLSCREEN bit of the window flags is tested, so other flags may be set as
        // well.
        assertTrue((screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // ids and labels are parallel arrays: index n pairs a button with its expected text.
        int[] ids = { R.id.button_start, R.id.bfotografia, R.id.btwitter, R.id.binstagram,
                R.id.bblog, R.id.bweb };
        String[] labels = { "Empezar", "Fotografía", "Twitter", "Instagram", "Blog", "Web" };
        for (int n = 0; n < ids.length; n++)
        {
            assertEquals(labels[n], ((Button) screen.findViewById(ids[n])).getText().toString());
        }

        screen.findViewById(R.id.button_start).performClick();

        // With the extra "app.ImageTargets.ImageTargets", the expected class is PACKAGE +
        // ".app.ImageTargets.ImageTargets".
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PACKAGE, started.getComponent().getPackageName());
        assertEquals(PACKAGE + ".app.ImageTargets.ImageTargets",
                started.getComponent().getClassName());
    }

    @Test
    public void linkButtonsViewTheirPages()
    {
        AboutScreen screen = launch();
        int[] ids = { R.id.bblog, R.id.bweb, R.id.btwitter };
        String[] urls = { "http://www.ejemplo.example/category/e-sector-blog/",
                "http://www.ejemplo.example/", "https://twitter.com/Ejemplo" };
        for (int n = 0; n < ids.length; n++)
        {
            // Each click is read right away, so the intent checked in one round never leaks into
            // the next.
            screen.findViewById(ids[n]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(urls[n]), started.getData());
        }
    }

    @Test
    public void instagramOpensTheAppOrElseTheWebProfile()
    {
        AboutScreen screen = launch();
        // Started intents are now checked against the shadow package manager, so an intent with no
        // registered handler is not accepted.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // A browser activity that accepts http VIEW intents lets the web fallback resolve while no
        // Instagram package is registered.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);

        screen.findViewById(R.id.binstagram).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("http://instagram.com/marketing_ejemplo"), started.getData());
        // No package is set on the fallback, so any http handler may open the profile.
        assertNull(started.getPackage());

        // Once an activity in com.instagram.android handles http VIEW, the same click is expected
        // to yield the "_u/" URI aimed at that package.
        ComponentName instagram = new ComponentName("com.instagram.android", "Instagram");
        packages.addActivityIfNotPresent(instagram);
        packages.addIntentFilterForActivity(instagram, web);
        screen.findViewById(R.id.binstagram).performClick();
        started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://instagram.com/_u/marketing_ejemplo"), started.getData());
        assertEquals("com.instagram.android", started.getPackage());
    }

    @Test
    public void photoIsSavedAndMailedOnlyWhenTaken()
    {
        AboutScreen screen = launch();
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.bfotografia).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // startActivityForResult is recorded in both lists, so the camera intent is still in the
        // plain list after the for-result read. The assertNull that follows shows that a cancelled
        // result starts nothing more.
        assertEquals(camera.intent, shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());

        screen.findViewById(R.id.bfotografia).performClick();
        camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        // A name such as Ejemplo12345678_123456.jpeg matches: eight digits, an underscore, then
        // six digits.
        assertTrue(AboutScreen.nombre.matches("Ejemplo\\d{8}_\\d{6}\\.jpeg"));

        // The result carries a 4×3 bitmap under the "data" extra. The photo is read from there,
        // not from a file.
        Intent photo = new Intent().putExtra("data",
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, photo);

        File saved = new File(Environment.getExternalStorageDirectory(), AboutScreen.nombre);
        // Decoding the file and getting width 4 shows that the returned bitmap was written under
        // nombre in external storage.
        assertEquals(4, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "marketing@ejemplo.example" },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Imagen aplicacion Ejemplo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Le adjuntamos la imagen que se ha hecho en la feria. Gracias por utilizar "
                + "nuestra app.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment must be the file URI of that same saved file.
        assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // The test never creates the "unmounted" subdirectory that external storage now points to.
        // With it, the test expects an OK result to start no mail.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStorageDirectory().toPath().resolve("unmounted"));
        screen = launch();
        shadow = shadowOf(screen);
        screen.findViewById(R.id.bfotografia).performClick();
        // Clearing the intent recorded by this click leaves only a mail intent, if one is started,
        // for the final check.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void orientationComesFromTheExifTag() throws Exception
    {
        AboutScreen screen = launch();
        // Writes a real 4×3 JPEG so that ExifInterface has a file to tag.
        File jpeg = new File(screen.getCacheDir(), "rotated.jpeg");
        try (FileOutputStream out = new FileOutputStream(jpeg))
        {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // ORIENTATION_ROTATE_90 is stored and saved to the file, so the method is expected to
        // return 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(90, screen.getCameraPhotoOrientation(screen, Uri.fromFile(jpeg),
                jpeg.getPath()));
        // This file is never written, and a missing file is expected to yield 0 rather than an
        // exception.
        File missing = new File(screen.getCacheDir(), "missing.jpeg");
        assertEquals(0, screen.getCameraPhotoOrientation(screen, Uri.fromFile(missing),
                missing.getPath()));
    }
}
