/*
 * Builds the mini player in a bare Robolectric activity with one text colour and one background
 * colour. It then checks that the background and the three text views take those colours, and that
 * each of the three control buttons holds a state list drawable whose picture follows the view's
 * state.
 */
package com.obvizo.v2.core.sounds.detail.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ouacom.fosodexo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The mini player (nothing in the app shows it yet): it builds with its layout, in the colours given
@RunWith(RobolectricTestRunner.class)
public class SoundPodcastMiniPlayerTest {

	@Test
	public void theMiniPlayerShowsItsControlsInTheColoursGiven() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SoundPodcastMiniPlayer player = new SoundPodcastMiniPlayer(activity);
		// initUI takes the text colour before the background colour, as the assertions show: red
		// lands on the texts and black on the background.
		player.initUI(activity, Color.RED, Color.BLACK);
		activity.setContentView(player);

		assertEquals(Color.BLACK, ((ColorDrawable) player.getBackground()).getColor());
		for (int id : new int[] {R.id.miniplayer_title, R.id.miniplayer_start, R.id.miniplayer_end}) {
			assertEquals(Color.RED, ((TextView) player.findViewById(id)).getCurrentTextColor());
		}
		for (int id : new int[] {R.id.miniplayer_play, R.id.miniplayer_forward, R.id.miniplayer_rewind}) {
			assertTrue(((ImageButton) player.findViewById(id)).getDrawable() instanceof StateListDrawable);
		}
		// playing (selected), the pause button dims while pressed
		ImageButton play = player.findViewById(R.id.miniplayer_play);
		play.setSelected(true);
		// The current drawable is read after selection and before the press, so only the pressed
		// state differs; assertNotSame compares identity, so it passes only if pressing resolves
		// to another drawable object.
		Drawable playing = play.getDrawable().getCurrent();
		play.setPressed(true);
		assertNotSame(playing, play.getDrawable().getCurrent());
	}
}
