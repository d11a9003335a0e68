/*
 * Reuses LaunchTest.launch, waits for the home list to fill, then walks the window's view tree and
 * renders the decor view. NATIVE graphics mode makes drawing produce real pixels, so the PNG shows
 * the screen.
 */
package com.sylelor.jdz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the README's start command. It starts the stub server, launches the launcher
 * activity, lets the first screen load, prints its visible texts and draws it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		FragmentActivity home = LaunchTest.launch();
		final ListView lv = ((PullToRefreshListView) home.findViewById(R.id.ptlv_home)).getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// A fixed two seconds after the list fills lets images and later loads settle; the
		// deadline is computed once, outside the lambda.
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);

		View screen = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		print(screen, texts);
		System.out.println("Visible texts of " + home.getClass().getSimpleName() + ":\n" + texts);
		// Width and height come from the laid-out decor view; if either were 0, createBitmap would
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist there.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to target/start.png");
	}

	private static void print(View v, StringBuilder texts) {
		// Stopping at a view that is not VISIBLE skips its whole subtree, since the children of a
		// hidden parent do not show either.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
