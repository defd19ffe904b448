/*
 * Prints what a home-screen launcher would read from this theme, running under Robolectric. It
 * opens the app through its launch intent, then finds the package that answers the theme action.
 * It then looks up strings, drawables, booleans, string arrays and colours by name through that
 * package's Resources. The fields pkg and res are set partway through start, and both id and size
 * read them, so neither helper may run before that point.
 */
package com.calmelio.icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: plays the part of a home-screen launcher, which nothing here serves.
 * It opens the app, finds the theme by its action and reads the package's resources by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {
	/**
	 * Both stay null until start resolves the theme package; every name lookup below depends on
	 * them.
	 */
	private Resources res;
	private String pkg;

	/**
	 * getIdentifier returns 0 for a name the package lacks, so a missing resource only fails at
	 * the lookup that uses this id.
	 */
	private int id(String name, String type) {
		return res.getIdentifier(name, type, pkg);
	}

	/**
	 * Gives the name followed by the intrinsic size, so a 48 by 48 picture prints as "theme_icon
	 * 48x48"; a missing name throws inside getDrawable.
	 */
	private String size(String name) {
		Drawable picture = res.getDrawable(id(name, "drawable"), null);
		return name + " " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
		System.out.println("opened: " + Robolectric.buildActivity(MainActivity.class, launch).setup().get().getTitle());

		// Takes the first activity that declares the theme action; if none does, get(0) throws and
		// nothing below runs.
		ResolveInfo theme = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0).get(0);
		pkg = theme.activityInfo.packageName;
		// Reads resources from the theme's package rather than from the context's own, as a
		// separate launcher app would have to.
		res = pm.getResourcesForApplication(pkg);
		System.out.println("theme found in " + pkg);
		for (String name : "theme_title theme_description developer_name developer_link theme_feature theme_preview1 theme_preview2".split(" ")) {
			System.out.println(name + ": " + res.getString(id(name, "string")));
		}
		for (String name : "theme_icon preview1 preview2 preview3 feature".split(" ")) {
			System.out.println(size(name));
		}

		System.out.println("icon pack: " + res.getBoolean(id("config_iconpack", "bool")));
		for (String name : res.getStringArray(id("icon_pack", "array"))) {
			System.out.println("  " + size(name));
		}
		String settings = "com.android.settings.Settings";
		// An activity's icon is named after its class, lower-cased with dots turned to
		// underscores, so com.android.settings.Settings looks up com_android_settings_settings.
		System.out.println(settings + " -> " + size(settings.toLowerCase(Locale.ROOT).replace('.', '_')));
		System.out.println(size("iconback") + ", " + size("iconmask") + ", " + size("iconupon"));

		System.out.println("skin: " + res.getBoolean(id("config_apexskin", "bool")));
		for (String name : ("homescreen_icon_text_color outline_color folder_title_color folder_item_text_color shadow_large_color"
				+ " shadow_small_color drawer_background_color drawer_tab_text_color drawer_icon_text_color drawer_widget_size_color"
				+ " bubble_text_color bubble_ring_color bubble_shadow_color bubble_background_color bubble_shader_color").split(" ")) {
			// %08X prints the colour int as eight hex digits with alpha first, so opaque white
			// shows as #FFFFFFFF.
			System.out.printf("  %s #%08X%n", name, res.getColor(id(name, "color"), null));
		}

		for (String name : res.getStringArray(id("wallpapers", "array"))) {
			// Each wallpaper name is expected to have a companion drawable with the suffix _small.
			System.out.println("wallpaper " + size(name) + ", thumbnail " + size(name + "_small"));
		}
		System.out.println("default wallpaper: " + res.getString(id("default_wallpaper", "string")));
	}
}
