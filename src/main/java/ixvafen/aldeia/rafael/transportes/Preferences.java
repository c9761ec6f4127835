/*
 * Keeps a few boolean user options in one private SharedPreferences file, reached through a single
 * lazily created instance. Each setter writes its key through the one shared editor and commits at
 * once, and each getter reads the key straight back from the preferences. The optimize and tips
 * options store the opposite of the value given, and their getters negate it again on the way out.
 */
package ixvafen.aldeia.rafael.transportes;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    static private Preferences instance;

    private Preferences(Context context) {
        this.init(context);
    }

    /**
     * The context passed on the first call builds the instance, and later contexts are ignored.
     * The method is synchronized so two threads can't both see null and create two instances.
     */
    static public synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    private void init(Context context) {

        prefs = context.getSharedPreferences("transportes_prefs",
                context.MODE_PRIVATE);

        // This one editor is created once here and reused by every setter.
        editor = prefs.edit();

    }

    public void setSteppingStone(boolean bln) {
        editor.putBoolean("cb_stepping_stone", bln);
        // commit writes synchronously, so a getter called right after this sees the new value.
        editor.commit();
    }

    public boolean isSteppingStone() {
        return prefs.getBoolean("cb_stepping_stone", false);
    }

    public void setMethods(boolean bln) {
        editor.putBoolean("cb_metodos", bln);
        editor.commit();
    }

    public boolean isMethods() {
        return prefs.getBoolean("cb_metodos", false);
    }

    // Stored inverted so that the option is enabled by default
    public void setOptimize(boolean bln) {
        editor.putBoolean("cb_otimizar", !bln);
        editor.commit();
    }

    public boolean isOptimize() {
        // With nothing stored, the key reads false, so this returns true. After
        // setOptimize(false), the key holds true and this returns false.
        return !prefs.getBoolean("cb_otimizar", false);
    }

    // Stored inverted so that the option is enabled by default
    public void setTips(boolean bln) {
        editor.putBoolean("cb_tips", !bln);
        editor.commit();
    }

    public boolean isTips() {
        return !prefs.getBoolean("cb_tips", false);
    }

}
