/*
 * Scans EAN-13 barcodes end to end. A barcode picture is written for the camera screen
 * (CameraLive). The scan's answer opens CreateFood for a code FatSecret doesn't know and
 * NutritionFacts for one it does, and the chosen food lands in Home's dinner list. Foods the user
 * creates are stored with their barcode, so a second scan of the same code finds them.
 */
package com.example.abdelrahman.bloodtypediet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.abdelrahman.bloodtypediet.camera.CameraLive;
import com.example.abdelrahman.bloodtypediet.fragments_tools.CreateFood;
import com.example.abdelrahman.bloodtypediet.fragments_tools.SearchFood;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class BarcodeTest extends AppTestBase {
    /**
     * A code that the FatSecret server answers with no food; APPLE_JUICE is one it answers with
     * Apple Juice.
     */
    private static final String UNKNOWN = "4006381333931";
    private static final String APPLE_JUICE = "2001234000017";

    /**
     * Puts a picture of the EAN-13 barcode before the camera stand-in.
     */
    static void showCamera(String digits) throws Exception {
        // Draws the code's bars into a 380 by 160 matrix; each set cell becomes a black pixel and
        // each clear one a white pixel.
        BitMatrix bars = new EAN13Writer().encode(digits, BarcodeFormat.EAN_13, 380, 160);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++)
            for (int y = 0; y < bars.getHeight(); y++)
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
        // The picture goes to a temporary PNG, deleted when the JVM exits, and its path is left in
        // the camera.image system property.
        File file = File.createTempFile("barcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("camera.image", file.getPath());
    }

    /**
     * Dinner, then the camera icon of the food search: the camera sees the barcode once the
     * preview's surface exists, a part the system plays and the test plays here. Returns the
     * screen that the scan opens.
     */
    static <T extends Activity> T scan(Home home, String digits, Class<T> type) throws Exception {
        showCamera(digits);
        tap(home, R.id.add_dinner);
        TypeSelected dinner = next(home, TypeSelected.class);
        page(dinner, 0, SearchFood.class).findViewById(R.id.barcode).performClick();
        final CameraLive camera = next(dinner, CameraLive.class);
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        // Decoding runs off the main thread, so the test polls; peek leaves the intent in place so
        // that next can still take it below.
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent opened = shadowOf(camera).peekNextStartedActivity();
        // The meal travels with the scan, so the logged food goes to dinner.
        assertEquals("Dinner", opened.getStringExtra("time"));
        return next(camera, type);
    }

    @Test
    public void anUnknownBarcodeBecomesAnOwnFoodThatTheNextScanFinds() throws Exception {
        Home home = signUp();
        CreateFood create = scan(home, UNKNOWN, CreateFood.class);
        // Once the form is filled, the check item asks for confirmation, and its positive button
        // saves the food under the scanned barcode.
        PagesTest.fill(create.findViewById(R.id.container));
        shadowOf(create).clickMenuItem(R.id.check);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Granola Bar", row("SELECT name FROM food_created WHERE barcode=?", UNKNOWN)[0]);
        // Takes the NutritionFacts intent that the save started, so the later scan's started
        // activity is the one next finds.
        next(create, NutritionFacts.class);

        // The same code now opens the saved food's facts directly instead of CreateFood.
        NutritionFacts own = scan(home, UNKNOWN, NutritionFacts.class);
        assertEquals("Granola Bar", text(own, R.id.name));
        assertEquals("190", text(own, R.id.calories_food));
        shadowOf(own).clickMenuItem(R.id.check);
        Home after = next(own, Home.class);
        // Checking the facts logs the food to dinner, the meal that the scan carried.
        assertEquals("Granola Bar", ((ListView) after.findViewById(R.id.list_view_dinner)).getAdapter().getItem(0));
    }

    /**
     * FatSecret answers an error instead of a food id: the code becomes an own food.
     */
    @Test
    public void aFatSecretErrorOpensCreateFood() {
        // Drives CameraLive's two steps by hand, with no camera and no sign-up: updateData takes
        // the decoded code, then update takes FatSecret's answer for it.
        CameraLive camera = start(CameraLive.class, new Intent().putExtra("time", "Dinner"));
        camera.updateData(UNKNOWN);
        camera.update("{\"error\":{\"code\":211,\"message\":\"No food item detected\"}}");
        Intent opened = shadowOf(camera).getNextStartedActivity();
        assertEquals(CreateFood.class.getName(), opened.getComponent().getClassName());
        // The code is handed on so that the new food can be saved under it.
        assertEquals(UNKNOWN, opened.getStringExtra("barcode"));
    }

    @Test
    public void aFatSecretBarcodeOpensThatFood() throws Exception {
        NutritionFacts facts = scan(signUp(), APPLE_JUICE, NutritionFacts.class);
        // The facts load in the background, so the test waits for the name before reading the
        // calories.
        waitFor(() -> "Apple Juice".equals(text(facts, R.id.name)));
        assertEquals("114", text(facts, R.id.calories_food));
    }
}
