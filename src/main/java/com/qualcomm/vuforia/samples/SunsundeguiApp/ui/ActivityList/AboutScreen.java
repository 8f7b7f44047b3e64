/*
 * Full-screen launch screen that can start an AR activity named by the incoming intent, open web
 * and social pages, and take a photo to email. The photo button picks a timestamped file name,
 * stores it in the static nombre and starts the camera for a result. onActivityResult then writes
 * the returned thumbnail to external storage under that name and, only if the write succeeded,
 * sends it through enviarEmail. doWatermark and getCameraPhotoOrientation are helpers over the
 * same nombre and storage paths: one re-encodes a camera image into a new file, the other turns
 * EXIF orientation into degrees.
 */
package com.qualcomm.vuforia.samples.SunsundeguiApp.ui.ActivityList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.qualcomm.vuforia.samples.SunsundeguiApp.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutScreen extends Activity implements OnClickListener
{
    private static final String LOGTAG = "AboutScreen";
    /**
     * Request code given to startActivityForResult and matched in onActivityResult; both must see
     * the same value or the result is ignored.
     */
    int TAKE_PHOTO_CODE = 1;
    public static int count = 0;
    /**
     * Static so the name chosen before the camera starts is still available when the result
     * arrives; it is null until the photo button is first pressed.
     */
    public static String nombre;
    /**
     * Non-null only after the thumbnail was written successfully, and then used as the email
     * attachment.
     */
    File pic = null;
    Bitmap thumbnail;
    Button bfotografia;
    Button btwitter;
    Button binstagram;
    Button bblog;
    Button bweb;

    String estado;
    /**
     * Holds the last value computed by getCameraPhotoOrientation.
     */
    int rotate;
    Bitmap mwatermark;
    // UI
    private Button mStartButton;
    private String mClassToLaunch;
    private String mClassToLaunchPackage;

    Display display;
    float altoPantalla;
    float anchoPantalla;
    String filename;
    Bitmap watermark;
    File newfile;
    Uri outputFileUri;

    Uri URI = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set the layout
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.about_screen);

        Bundle extras = getIntent().getExtras();

        mClassToLaunchPackage = getPackageName();
        // Requires the launching intent to carry an ACTIVITY_TO_LAUNCH extra; it is resolved
        // inside this app's package, so an extra "X" gives "<package>.X".
        mClassToLaunch = mClassToLaunchPackage + "." + extras.getString(
                "ACTIVITY_TO_LAUNCH");

        // set up the Start button
        mStartButton = findViewById(R.id.button_start);
        // Only the Start button goes through this activity's own onClick; the other buttons get
        // anonymous listeners below.
        mStartButton.setOnClickListener(this);

        bfotografia = findViewById(R.id.bfotografia);
        btwitter = findViewById(R.id.btwitter);
        binstagram = findViewById(R.id.binstagram);
        bblog = findViewById(R.id.bblog);
        bweb = findViewById(R.id.bweb);

        bblog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A view intent with a web URI lets the system choose which app opens the page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("http://www.ejemplo.example/category/e-sector-blog/"));
                startActivity(intent);
            }
        });

        bweb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("http://www.ejemplo.example/"));
                startActivity(intent);

            }
        });

        btwitter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("https://twitter.com/Ejemplo"));
                startActivity(intent);
            }
        });

        binstagram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Uri uri = Uri.parse("http://instagram.com/_u/marketing_ejemplo");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to the Instagram app makes startActivity throw
                // ActivityNotFoundException when that app is missing, which the catch turns into a
                // browser fallback.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                }  catch (ActivityNotFoundException anfe) {
                    // Instagram app not installed: open the profile in the browser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/marketing_ejemplo")));                }

            }
        });

        bfotografia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Second-level timestamp, so two photos taken in the same second get the same
                // name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

                String currentDateandTime = sdf.format(new Date());
                // Set before the camera starts because onActivityResult and doWatermark both build
                // their paths from it.
                AboutScreen.nombre = "Ejemplo" + currentDateandTime + ".jpeg";
                Log.w("nombre", "" + AboutScreen.nombre);

                // No output URI is supplied, so the camera returns only a small thumbnail in the
                // result's "data" extra.
                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

                // These orientation checks only log; they do not change how the photo is taken.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.w("vertical", "vertical");
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.w("horizontal", "horizontal");
                }

            }
        });

    }



    private void startARActivity()
    {
        Intent i = new Intent();

        // The target class must be declared in the manifest, otherwise startActivity throws
        // ActivityNotFoundException.
        i.setClassName(mClassToLaunchPackage, mClassToLaunch);

        startActivity(i);
    }




    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_start:
                Log.w("mClassToLaunch", "MIRAR" + mClassToLaunch);
                startARActivity();
                break;

        }
    }


    private void doWatermark () {


        // estado is derived from the current orientation and is only logged in this method.
        int display_mode = getResources().getConfiguration().orientation;

        if(display_mode == Configuration.ORIENTATION_PORTRAIT) {
            estado = "horizontal";
        }
        else {
            estado = "vertical";
        }

        Log.w("estado", estado);
        File root = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/");

        Log.w("mirar", Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DCIM/Camera/");


        try {
            // A failure to create the directory is swallowed; later file writes then fail inside
            // the second try.
            if(!root.exists()) {
                root.mkdir();
            }
        } catch (Exception e) {
            //DO nothing
        }



        String source = root.getAbsolutePath()+"/DCIM/Camera/"+nombre;
        Log.i("Watermark", source);


        // Millisecond name, so the copy is written as a new file beside the source rather than
        // over it.
        filename = System.currentTimeMillis() + ".jpg";

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;

            Log.w("source", source);
            Bitmap source_image = BitmapFactory.decodeFile("/storage/emulated/0/DCIM/Camera/"+nombre);

            // Draws the decoded image at the origin of an ARGB_8888 bitmap of the same size,
            // giving a mutable copy to write out.
            Bitmap result = Bitmap.createBitmap(source_image.getWidth(), source_image.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source_image, 0f, 0f, null);

            File file = new File(root+"/DCIM/Camera/", filename);
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream (file);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            while(!result.compress(Bitmap.CompressFormat.JPEG, 100, bos)){};
            bos.flush();
            bos.close();

            Log.i("Watermark", "image saved to file: " + file.getAbsolutePath());




        } catch (Exception e) {
            // Any failure, such as a missing source file making decodeFile return null and
            // getWidth throw, is only printed and no file is reported.
            e.printStackTrace();
        }



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.w("rrquescode",String.valueOf(requestCode));

    // Only the camera request is handled; other request codes are just logged.
    if (requestCode == TAKE_PHOTO_CODE) {
        switch (resultCode)
        {
            case RESULT_OK:

                // The thumbnail comes from the "data" extra because no output file was requested
                // from the camera.
                thumbnail = (Bitmap) data.getExtras().get("data");
                pic = null;
                try {
                    File root = Environment.getExternalStorageDirectory();
                    // If storage is not writable or the write fails, pic stays null and no email
                    // is sent.
                    if (root.canWrite()){
                        // Written at the root of external storage under the name chosen at click
                        // time, not in DCIM/Camera.
                        pic = new File(root, nombre);
                        FileOutputStream out = new FileOutputStream(pic);
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e("BROKEN", "Could not write file " + e.getMessage());
                    pic = null;
                }

                // Stored in a field, but the email attaches pic rather than this URI.
                URI = data.getData();
                if (pic != null) {
                    enviarEmail();
                }
                break;
            // A cancelled capture only logs; nombre keeps the name chosen for the abandoned photo.
            case RESULT_CANCELED:
                Log.w("cancel", "cancel");
                break;
        }
    }


    }


    public void enviarEmail()
    {
        String[] emailAddresses = { "marketing@ejemplo.example" };
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddresses);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Imagen aplicacion Ejemplo");
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Le adjuntamos la imagen que se ha hecho en la feria. Gracias por utilizar nuestra app.");
        // Attaches pic as a file URI; enviarEmail relies on the caller having checked that pic is
        // non-null.
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(pic));

        // Opens whichever installed app handles ACTION_SEND, with recipient, subject, body and
        // attachment prefilled.
        startActivity(emailIntent);
    }


        /**
         * Reads the EXIF orientation tag of the file at imagePath and maps it to degrees;
         * ROTATE_90 gives 90, and NORMAL, any other value or a missing tag gives 0. An IOException
         * is printed and also leaves 0. The result is stored in rotate as well as returned.
         */
        public int getCameraPhotoOrientation(Context context, Uri imageUri,
                                             String imagePath) {
            rotate = 0;
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            try {
                ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Prints only the tag name and the NORMAL constant, not the value read from the
                // file.
                System.out
                        .println("ExifInterface.TAG_ORIENTATION: " + ExifInterface.TAG_ORIENTATION
                                + "\nExifInterface.ORIENTATION_NORMAL: " + ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.w("rotate", "rotate"+rotate);
            return rotate;
        }

}
