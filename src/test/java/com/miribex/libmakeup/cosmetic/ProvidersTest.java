/*
 * Checks the material providers on the bundled assets. Each thumbnail list lines up index for
 * index with its render list. The brow, theme, contour and hat providers give parameters and
 * images for valid indices. A material written under the app's files folder joins the eyelash
 * render list after the built-in ones. Wig thumbnails give palette places, and palettes give
 * swatches whose RGBA matches their colour. The eyelash download list lives in a storage
 * singleton, so it is cleared after each test.
 */
package com.miribex.libmakeup.cosmetic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.HatParam;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearDownloads() {
        // Without this, the download from one test would stay in the singleton and change counts
        // in the others.
        WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList().clear();
    }

    /** Each thumbnail list is "none", the render materials in order, then the list's last tile. */
    @Test
    public void thumbnailPositionsAreRenderIndices() {
        // Each pair is a thumbnail list and its render list.
        MaterialProvider[][] resourceLists = {
                {new EyelashThumbMaterials(context), new EyelashResMaterials(context)},
                {new EyelineThumbMaterials(context), new EyelineResMaterials(context)},
                {new EyeShadowThumbMaterials(context), new EyeShadowResMaterials(context)},
                {new EyelidThumbMaterials(context), new EyelidResMaterials(context)},
                {new EyeContactThumbMaterials(context), new EyeContactResMaterials(context)},
                {new EarringThumbMaterials(context), new EarringResMaterials(context)},
                {new EyeWearThumbMaterials(context), new EyeWearResMaterials(context)},
                {new WigThumbProvider(context), new WigProvider(context)},
                {new ContourThumbProvider(context), new ContourProvider(context)},
        };
        for (MaterialProvider[] pair : resourceLists) {
            // The thumbnail count is the render count plus one, the extra last tile; the class
            // name labels a failure.
            assertEquals(pair[0].getClass().getSimpleName(), pair[1].getCount() + 1, pair[0].getCount());
            // Render index 0 is "none" and has no bitmap.
            assertNull(pair[1].getBitmap(0));
            // The same index i is used in both lists, which is what makes thumbnail positions
            // render indices.
            for (int i = 1; i < pair[1].getCount(); i++) {
                assertNotNull(pair[0].getBitmap(i));
                assertNotNull(pair[1].getClass().getSimpleName() + " " + i, pair[1].getBitmap(i));
            }
        }
        // Blush and brow thumbnails match their render counts exactly, with no extra tile.
        assertEquals(new BlushProvider(context).getCount(), new BlushThumbProvider(context).getCount());
        BrowProvider brow = new BrowProvider(context);
        assertEquals(brow.getCount(), new BrowThumbProvider(context).getCount());
        ThemeProvider theme = new ThemeProvider(context);
        // The last theme thumbnail is left out, and index 0 has no parameters.
        int themes = new ThemeThumbProvider(context).getCount() - 1;
        assertNull(theme.loadParams(0));
        for (int i = 1; i < themes; i++) {
            // Each theme's eyebrow resource name must load an image.
            assertNotNull(theme.loadImage(i, theme.loadParams(i).getEyebrows().getRes_name()));
        }
        assertTrue(brow.isAvailable(brow.getCount() - 1));
        // Brow parameters are JSON text parsed into BrowParam; pos301 is one x, y pair.
        BrowParam param = JSON.parseObject(brow.getParamText(1), BrowParam.class);
        assertEquals(2, param.getPos301().length);
        ContourProvider contour = new ContourProvider(context);
        assertTrue(contour.hasContourAndHighlight(1));
        assertNotNull(contour.getHighlightBitmap(1));
        HatResMaterials hats = new HatResMaterials(context);
        // Hat index 0 has no parameters, and the index equal to the count is one past the last
        // bitmap.
        assertNull(hats.getParamJson(0));
        assertTrue(JSON.parseObject(hats.getParamJson(1), HatParam.class).getWidthScale() > 0);
        assertNotNull(hats.getBitmap(hats.getCount() - 1));
        assertNull(hats.getBitmap(hats.getCount()));
    }

    /** A downloaded material follows the built-in ones in the render list, read from its folder. */
    @Test
    public void downloadedMaterialFollowsTheBuiltInOnes() throws Exception {
        EyelashResMaterials res = new EyelashResMaterials(context);
        // builtIn is the first index after the bundled materials, and it has nothing before the
        // download.
        int builtIn = res.getCount();
        assertFalse(res.isAvailable(builtIn));
        // A 3 by 2 mask and an empty params file make up the download.
        File folder = new File(context.getFilesDir(), "materials/eyelash/lash9");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "mask.png"))) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new FileOutputStream(new File(folder, "params.txt")).close();
        WBMaterialResStorage.getSingletonInstance().fillStorage(context);
        // Filling twice still leaves a single download, so refilling does not duplicate it.
        WBMaterialResStorage.getSingletonInstance().fillStorage(context);

        List<MaterialItem> downloads = new EyelashThumbMaterials(context).getMaterialResList();
        assertEquals(1, downloads.size());
        assertTrue(downloads.get(0).isDownloaded());
        assertEquals(builtIn + 1, res.getCount());
        assertTrue(res.isAvailable(builtIn));
        // A width of 3 shows that the bitmap is read from the new folder.
        assertEquals(3, res.getBitmap(builtIn).getWidth());
    }

    /** A bundled wig thumbnail names its colour's place in the wig palette; "none" has none. */
    @Test
    public void wigThumbnailsGiveTheirPaletteColour() {
        WigThumbProvider wigs = new WigThumbProvider(context);
        // -1 stands for "none"; bundled thumbnails give places 2 and 7.
        assertEquals(-1, wigs.getThumbColor(0));
        assertEquals(2, wigs.getThumbColor(1));
        assertEquals(7, wigs.getThumbColor(2));
    }

    @Test
    public void palettesGiveSwatchesAndRgbaInRange() {
        ColorPalette[] palettes = {new EmptyPalette(), new ColorPalette2(), new ColorPaletteAlt(), new BlushPalette()};
        for (ColorPalette palette : palettes) {
            assertTrue(palette.getCount() > 1);
            int c = palette.getColor(1);
            // getRgba splits the swatch into its channels over 255, in R, G, B, A order.
            assertArrayEquals(new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, Color.alpha(c) / 255f},
                    palette.getRgba(1), 1e-6f);
            // An index equal to the count is out of range and gives null.
            assertNull(palette.getRgba(palette.getCount()));
        }
        ColorPaletteOneBased foundation = new ColorPaletteOneBased();
        // This palette counts from 1, so index 0 has no colour.
        assertNull(foundation.getRgba(0));
        assertNotNull(foundation.getRgba(foundation.getCount() - 1));
        assertNull(foundation.getRgba(foundation.getCount()));
    }
}
