/*
 * Loads a fixed list of font files from assets once and gives each typeface a display name.
 * getInstance builds the single instance on its first call with that call's context; later
 * contexts are ignored. The map is static and keeps insertion order, so getTypefaces and getNames
 * return parallel arrays in the order fonts are loaded, and the i-th name belongs to the i-th
 * typeface.
 */
package com.belnevan.tattoo.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.LinkedHashMap;

public class FontManager {
    /**
     * Static and filled once, when the single instance is built; insertion order fixes the order
     * of every array handed out.
     */
    private static final LinkedHashMap<Typeface, String> typefaceNames = new LinkedHashMap<>();
    /**
     * Set on the first getInstance call and kept from then on.
     */
    private static FontManager instance;

    private FontManager(Context context) {
        // Only the asset manager is used, so no context is kept by this object.
        loadFonts(context.getAssets());
    }

    /**
     * Passing an activity here does not keep that activity alive, because the constructor keeps
     * nothing but the typefaces it reads.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    /**
     * Each path must match the asset's file name exactly, spaces included, as in "ALOT .ttf"; the
     * order of these calls is the order callers see in both arrays, and display names need not
     * match file names.
     */
    private void loadFonts(AssetManager am) {
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/10323.ttf"), "Enchanted Land");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/10467.ttf"), "Harry Potter");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Alien.otf"), "Alien");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/ALOT .ttf"), "Alot");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Deutsch.ttf"), "Deutsch");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/dreamers_brush.ttf"), "Dreamers Brush");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/DrPoDecorRu.ttf"), "DrPoDecorRu");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/DS Kork.ttf"), "DS Kork");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Elixia.ttf"), "Elixia");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Eveagita.otf"), "Eveagita");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/foxhole.otf"), "Foxhole");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/GothicG.ttf"), "GothicG");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/GothicI.ttf"), "GothicI");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Jpn.ttf"), "Jpn");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/kaligrafica.ttf"), "Kaligrafica");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Keetano.ttf"), "Keetano");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Kramola.ttf"), "Kramola");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Mason Chronicles.ttf"), "Mason Chronicles");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Maya.ttf"), "Maya");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/MIROSLN.ttf"), "Miroslav");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Moyenage.ttf"), "Moyenage");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/not_so_elegant.ttf"), "Not So Elegant");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/notperfect.ttf"), "Not Perfect");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/quick_snack.ttf"), "Quick Snack");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/quirky_nots.ttf"), "Quirky Nots");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Runic.ttf"), "Runic");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/rusagion_oros.ttf"), "Rusagion Oros");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/skinny_bastard.ttf"), "Skinny Bastard");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Victorian.ttf"), "Victorian");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Western.ttf"), "Western");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/wolfenstein.ttf"), "Wolfenstein");
        typefaceNames.put(Typeface.createFromAsset(am, "fonts/Xiomara.ttf"), "Xiomara");
    }

    /**
     * Returns null for a typeface not in the map.
     */
    public String getName(Typeface typeface) {
        return typefaceNames.get(typeface);
    }

    /**
     * A new array on each call; entry i pairs with entry i of getNames, so index 0 is the typeface
     * for "Enchanted Land".
     */
    public Typeface[] getTypefaces() {
        return typefaceNames.keySet().toArray(new Typeface[0]);
    }

    /**
     * A new array on each call, in the same order as getTypefaces.
     */
    public String[] getNames() {
        return typefaceNames.values().toArray(new String[0]);
    }
}
