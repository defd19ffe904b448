/*
 * Checks, under Robolectric, that the app's own resources meet what launchers look for. Both the
 * launch intent and the theme actions must resolve to MainActivity, and the named strings and
 * drawables must exist. The icon-pack and skin flags must be on, and text colours must contrast
 * with their backgrounds. Each control's state drawables must differ at their centre pixel, and
 * wallpapers must have smaller thumbnails. Lookups by name go through id in this context's
 * package, so an unknown name yields 0 and the following resource call throws.
 */
package com.calmelio.icons;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * These are this app's own Resources, so both R constants and names found by id refer to the
	 * same package.
	 */
	private final Resources res = context.getResources();

	private int id(String name, String type) {
		return res.getIdentifier(name, type, context.getPackageName());
	}

	private Drawable drawable(String name) {
		return res.getDrawable(id(name, "drawable"), null);
	}

	@Test
	public void opensFromTheHomeScreenWithTheThemeTitleAndIcon() throws Exception {
		PackageManager pm = context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// A finishing activity would mean it closed itself during setup instead of staying open
		// with the theme title.
		assertFalse(activity.isFinishing());
		assertEquals(res.getString(R.string.theme_title), activity.getTitle().toString());
		assertEquals(R.drawable.icon, pm.getApplicationInfo(context.getPackageName(), 0).icon);
	}

	@Test
	public void launchersFindTheThemeAndReadItByName() {
		// Each action must list MainActivity first; the action string is the failure message, so a
		// failure names the action that broke.
		for (String action : new String[] {"org.adw.launcher.THEMES", "com.anddoes.launcher.THEME"}) {
			List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
			assertEquals(action, MainActivity.class.getName(), found.get(0).activityInfo.name);
		}
		for (String name : "theme_title theme_description developer_name developer_link theme_feature theme_preview1 theme_preview2".split(" ")) {
			assertFalse(name, res.getString(id(name, "string")).isEmpty());
		}
		for (String name : "theme_icon preview1 preview2 preview3 feature".split(" ")) {
			assertTrue(name, drawable(name).getIntrinsicWidth() > 0);
		}
	}

	@Test
	public void theIconPackNamesAppIconsThatThePackageHolds() {
		assertTrue(res.getBoolean(R.bool.config_iconpack));
		String[] icons = res.getStringArray(R.array.icon_pack);
		assertTrue(icons.length > 0);
		for (String name : icons) {
			// String.matches covers the whole name, so anything starting with icon (which includes
			// iconback, iconmask and iconupon), theme_icon, or a name starting with preview or
			// wallpaper is rejected as the theme's own artwork rather than an app icon.
			assertFalse(name, name.matches("icon.*|theme_icon|preview.*|wallpaper.*"));
			assertTrue(name, drawable(name).getIntrinsicWidth() > 0);
		}
		String settings = "com.android.settings.Settings".toLowerCase(Locale.ROOT).replace('.', '_');
		// Confirms that the class-name-to-drawable mapping lands on an existing resource, not just
		// a nonzero id.
		assertEquals(R.drawable.com_android_settings_settings, id(settings, "drawable"));
		for (String name : "iconback iconmask iconupon".split(" ")) {
			assertTrue(name, drawable(name).getIntrinsicWidth() > 0);
		}
	}

	/**
	 * Divides the lighter luminance by the darker, each offset by 0.05, so argument order does not
	 * matter; equal colours give 1 and white against black gives 1.05 / 0.05 = 21.
	 */
	private static double contrast(int a, int b) {
		double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
		return Math.max(la, lb) / Math.min(la, lb);
	}

	@Test
	public void theSkinKeepsTextReadableAndTellsStatesApartByColour() {
		assertTrue(res.getBoolean(R.bool.config_apexskin));
		int[][] textOnBackground = {
			{R.color.bubble_text_color, R.color.bubble_background_color},
			{R.color.drawer_icon_text_color, R.color.drawer_background_color},
			{R.color.drawer_tab_text_color, R.color.drawer_background_color},
			{R.color.homescreen_icon_text_color, R.color.shadow_large_color},
			{R.color.homescreen_icon_text_color, R.color.shadow_small_color},
			{R.color.homescreen_icon_text_color, R.color.outline_color},
			{R.color.folder_title_color, R.color.shadow_small_color},
			{R.color.folder_item_text_color, R.color.shadow_small_color},
		};
		for (int[] pair : textOnBackground) {
			double ratio = contrast(res.getColor(pair[0], null), res.getColor(pair[1], null));
			// The failure message carries the text colour's entry name and the measured ratio.
			assertTrue(res.getResourceEntryName(pair[0]) + " " + ratio, ratio >= 4.5);
		}
		// Each string lists the state drawables of one control, and every state must look
		// different from the others.
		String[] controls = {
			"ic_allapps ic_allapps_pressed",
			"homescreen_normal_holo homescreen_strong_holo",
			"ic_launcher_clear_normal_holo ic_launcher_clear_active_holo",
			"ic_launcher_info_normal_holo ic_launcher_info_active_holo",
			"ic_launcher_trashcan_normal_holo ic_launcher_trashcan_active_holo",
			"tab_selected_holo tab_selected_focused_holo tab_selected_pressed_holo tab_selected_pressed_focused_holo"
				+ " tab_unselected_holo tab_unselected_focused_holo tab_unselected_pressed_holo tab_unselected_pressed_focused_holo",
			"tab_spinner_selected_holo tab_spinner_selected_focused_holo tab_spinner_selected_pressed_holo",
		};
		for (String control : controls) {
			Set<Integer> colours = new HashSet<>();
			for (String state : control.split(" ")) {
				Bitmap picture = BitmapFactory.decodeResource(res, id(state, "drawable"));
				// Only the centre pixel is sampled, so two states that differ elsewhere but match
				// at the centre count as one colour.
				colours.add(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
			}
			// The set keeps one entry per distinct colour, so two states sharing a centre colour
			// leave 1 entry against 2 names and fail.
			assertEquals(control, control.split(" ").length, colours.size());
		}
	}

	@Test
	public void eachWallpaperHasASmallerThumbnailAndOneIsTheDefault() {
		String[] wallpapers = res.getStringArray(R.array.wallpapers);
		// The order matters here as well as the contents.
		assertArrayEquals(new String[] {"wallpaper_01", "wallpaper_03", "wallpaper_11"}, wallpapers);
		for (String name : wallpapers) {
			Drawable full = drawable(name), small = drawable(name + "_small");
			assertTrue(name, small.getIntrinsicWidth() < full.getIntrinsicWidth());
			assertTrue(name, small.getIntrinsicHeight() < full.getIntrinsicHeight());
		}
		// The default must be one of the listed names, so that it also has a thumbnail.
		assertTrue(Arrays.asList(wallpapers).contains(res.getString(R.string.default_wallpaper)));
	}

	@Test
	public void everyIdInRNamesTheResourceOfThatNameAndType() throws IllegalAccessException {
		// Walks every nested R class, such as R.drawable, and reads each static field with
		// getInt(null). Each field's name must equal the entry name of the resource it points to,
		// and its class's simple name must equal that resource's type name.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int value = field.getInt(null);
				assertEquals(field.getName(), res.getResourceEntryName(value));
				assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(value));
			}
		}
	}
}
