/*
 * One test starts welcomeScreen, follows it to TextSmart_AdminLogin and prints the labels of every
 * visible button found by a recursive walk of the decor view. It then lays the view out at 480 by
 * 800 pixels and draws it with native graphics into a bitmap written as a PNG.
 */
package com.galvilia.everyonetexts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher leads to the first screen, which is printed and saved as target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherLeadsToTheFirstScreen() throws Exception {
		welcomeScreen splash = Robolectric.buildActivity(welcomeScreen.class).setup().get();
		TextSmart_AdminLogin first = next(splash, TextSmart_AdminLogin.class);
		View root = first.getWindow().getDecorView();
		StringBuilder labels = new StringBuilder();
		collectButtons(root, labels);
		System.out.println("Screen: " + first.getClass().getName() + "\nButtons:" + labels);

		// Exact measure specs fix the layout size, so the picture does not depend on the
		// configured screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream fails if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void collectButtons(View view, StringBuilder labels) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			labels.append("\n  [").append(((Button) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectButtons(group.getChildAt(i), labels);
			}
		}
	}
}
