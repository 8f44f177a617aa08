/*
 * Covers creating text watermark styles and the list that stores them. The editor applies text,
 * font, size and colour to its preview and saves on done, and later list screens read the saved
 * records back. Records and hint flags persist in shared storage within a test, so a list opened
 * after the editor finishes must show them and a deletion must hold in a new list instance. Tests
 * not about the add button's hint store its seen flag first or dismiss it through addButtonIntent.
 */
package com.bravatec;

import static com.bravatec.TestSupport.hints;
import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.tapHintTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.main.TextWatermarkActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextWatermarkTest {

    /**
     * Opens the list, dismisses its first-visit hint, and follows the add button to the editor.
     */
    private Intent addButtonIntent(MyWatermarkActivity list) {
        // A shown hint swallows the add button's tap, so it is dismissed first; whatever its
        // target tap starts is cleared, so the returned intent is the one the button started.
        if (!hints(list).isEmpty()) {
            tapHintTarget(list, R.id.imgToolbarAddWatermark);
            shadowOf(list).clearNextStartedActivities();
        }
        list.findViewById(R.id.imgToolbarAddWatermark).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Starts an editor on the given intent and fills it in; font is a spinner position and size is
     * a seek bar progress. The colour button must open the ColorPickerDialog, but the colour
     * itself is delivered by calling onColorSelected directly with dialog id 1.
     */
    private TextWatermarkActivity compose(Intent intent, String text, int font, int size, int color) {
        TextWatermarkActivity editor = Robolectric.buildActivity(TextWatermarkActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edtWatermarkText)).setText(text);
        ((Spinner) editor.findViewById(R.id.spinnerFonts)).setSelection(font);
        ((SeekBar) editor.findViewById(R.id.seekBarWatermarkSize)).setProgress(size);
        editor.findViewById(R.id.btnFontColor).performClick();
        idle(100);
        assertTrue(editor.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ColorPickerDialog));
        editor.onColorSelected(1, color);
        idle(100);
        return editor;
    }

    private RecyclerView list(MyWatermarkActivity screen) {
        // Rows are bound only once pending main-thread work runs, so callers must go through this
        // before reading them.
        RecyclerView rows = screen.findViewById(R.id.rvMyWatermarks);
        idle(100);
        return rows;
    }

    @Test
    public void composeSavesAStyleThatTheListShows() {
        MyWatermarkActivity screen = Robolectric.buildActivity(MyWatermarkActivity.class).setup().get();
        Intent add = addButtonIntent(screen);
        assertEquals(TextWatermarkActivity.class.getName(), add.getComponent().getClassName());

        TextWatermarkActivity editor = compose(add, "Hello", 1, 40, Color.RED);
        TextView preview = editor.findViewById(R.id.tvWatermarkHint);
        assertEquals("Hello", preview.getText().toString());
        assertEquals(Color.RED, preview.getCurrentTextColor());
        assertEquals("40", ((TextView) editor.findViewById(R.id.tvWatermarkSizeProgress)).getText().toString());
        // Progress 40 is read as 40 sp: the preview's size must equal 40 sp converted to pixels
        // with the editor's display metrics, while the size label shows the raw progress.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, editor.getResources().getDisplayMetrics());
        assertEquals(px, preview.getTextSize(), 0.01f);
        // Font position 1 must give a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, preview.getTypeface());
        editor.findViewById(R.id.fabDone).performClick();
        assertTrue(editor.isFinishing());

        // A new list instance reads the saved record back; its title uses the style's colour, and
        // the swatch's background is a ColorDrawable of that same colour.
        screen = Robolectric.buildActivity(MyWatermarkActivity.class).setup().get();
        RecyclerView rows = list(screen);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvWatermarkTitle);
        assertEquals("Hello", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutColorScheme).getBackground()).getColor());

        // Reusing the add intent saves a second, separate record instead of replacing the first.
        compose(add, "Second", 0, 20, Color.BLUE).findViewById(R.id.fabDone).performClick();
        screen = Robolectric.buildActivity(MyWatermarkActivity.class).setup().get();
        assertEquals(2, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheRowAndTheRecord() {
        // Storing the flag skips the list's hint; the editor is then started directly with an
        // empty filepath extra instead of through the list.
        SharedPrefs.set(org.robolectric.RuntimeEnvironment.getApplication(), String.valueOf(R.id.imgToolbarAddWatermark), true);
        Intent add = new Intent().putExtra("filepath", "");
        compose(add, "Keep", 0, 30, Color.GREEN).findViewById(R.id.fabDone).performClick();
        compose(add, "Drop", 0, 30, Color.BLUE).findViewById(R.id.fabDone).performClick();

        RecyclerView rows = list(Robolectric.buildActivity(MyWatermarkActivity.class).setup().get());
        // Rows follow save order, so position 1 is "Drop"; the idle lets the delete and the
        // adapter update run.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteWatermark).performClick();
        idle(1000);
        assertEquals(1, rows.getAdapter().getItemCount());

        // A fresh list checks that the stored record is gone, not just the row.
        rows = list(Robolectric.buildActivity(MyWatermarkActivity.class).setup().get());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Keep", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvWatermarkTitle)).getText().toString());
    }

    @Test
    public void viewOnlyReturnsTheTappedStyle() {
        SharedPrefs.set(org.robolectric.RuntimeEnvironment.getApplication(), String.valueOf(R.id.imgToolbarAddWatermark), true);
        // Spinner position 2 must store the DejaVu Sans Mono font path, and alpha must default to
        // full opacity.
        compose(new Intent().putExtra("filepath", ""), "Pick me", 2, 25, Color.YELLOW).findViewById(R.id.fabDone).performClick();

        MyWatermarkActivity picker = Robolectric.buildActivity(MyWatermarkActivity.class,
                new Intent().putExtra("isviewonly", true)).setup().get();
        RecyclerView rows = list(picker);
        // In view-only mode a row tap returns its style, serialised under watermarkconfig with
        // RESULT_OK, the same extra the single watermark editor reads.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        TextWatermarkConfigModal modal = (TextWatermarkConfigModal) shadowOf(picker).getResultIntent().getSerializableExtra("watermarkconfig");
        assertEquals("Pick me", modal.getText());
        assertEquals(25, modal.getTextSize());
        assertEquals(Color.YELLOW, modal.getTextColor());
        assertEquals("fonts/DejaVuSansMono.ttf", modal.getTypeFace());
        assertEquals(255, modal.getAlpha());
    }

    @Test
    public void addButtonShowsTheHintUntilItIsDismissed() {
        ActivityController<MyWatermarkActivity> controller = Robolectric.buildActivity(MyWatermarkActivity.class).setup();
        MyWatermarkActivity screen = controller.get();
        idle(100);
        // One hint shows on first entry; tapping the add button then starts nothing and adds a
        // second hint.
        assertEquals(1, hints(screen).size());
        screen.findViewById(R.id.imgToolbarAddWatermark).performClick();
        idle(100);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, hints(screen).size());

        // Tapping the hint's target both starts the editor and stores the seen flag, so a new list
        // shows no hint.
        tapHintTarget(screen, R.id.imgToolbarAddWatermark);
        assertEquals(TextWatermarkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefs.get(screen, String.valueOf(R.id.imgToolbarAddWatermark), false));
        screen = Robolectric.buildActivity(MyWatermarkActivity.class).setup().get();
        idle(100);
        assertTrue(hints(screen).isEmpty());
    }

    @Test
    public void fiftyCharactersShowTheLimit() {
        TextWatermarkActivity editor = Robolectric.buildActivity(TextWatermarkActivity.class, new Intent().putExtra("filepath", "")).setup().get();
        EditText text = editor.findViewById(R.id.edtWatermarkText);
        // 49 characters, so no limit message is shown yet.
        text.setText("0123456789012345678901234567890123456789012345678");
        assertFalse(ShadowToast.showedToast(editor.getString(R.string.msg_max_characters)));
        // The 50th character brings up the message, and later appends are dropped, which keeps the
        // field at 50.
        text.append("9");
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.msg_max_characters)));
        text.append("0123");
        assertEquals(50, text.length());
    }
}
