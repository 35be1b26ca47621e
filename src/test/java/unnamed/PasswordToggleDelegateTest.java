/*
 * Tests PasswordToggleDelegate, which gives a Material TextInputLayout an eye icon that switches
 * its EditText between masked and plain text. It also tests EndIconResetHelper, which strips the
 * end icon's listeners. Before each test, createLayout builds a themed layout around a password
 * field.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordToggleDelegateTest {
    private TextInputLayout layout;
    private EditText editText;

    @Before
    public void createLayout() {
        // TextInputLayout has to be built under a MaterialComponents theme.
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        layout = new TextInputLayout(context);
        editText = new EditText(context);
        // The password variation makes the text start out masked.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editText);
    }

    private boolean masked() {
        return editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Test
    public void eyeTogglesMaskingAndIconChangeMasksAgain() {
        // Material's own toggle comes first; only the delegate's listeners stay.
        layout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        layout.clearOnEditTextAttachedListeners();
        layout.clearOnEndIconChangedListeners();
        // Hidden here, so the check below shows that setUp makes the icon visible.
        layout.setEndIconVisible(false);
        PasswordToggleDelegate delegate = new PasswordToggleDelegate(layout);
        delegate.setUp();
        assertTrue(layout.isEndIconVisible());
        assertEquals("Show password", layout.getEndIconContentDescription().toString());

        editText.setText("secret");
        // The cursor is at 3, and it must stay there through unmasking and masking again.
        editText.setSelection(3);
        delegate.endIconView.performClick();
        assertFalse(masked());
        assertEquals(3, editText.getSelectionEnd());
        delegate.endIconView.performClick();
        assertTrue(masked());
        assertEquals(3, editText.getSelectionEnd());

        delegate.editTextAttachedListener.onEditTextAttached(layout);
        // Attaching again must not add a second copy of the delegate's text watcher.
        assertEquals(1, Collections.frequency(shadowOf(editText).getWatchers(), delegate.textWatcher));

        // Unmasks first, so the assertion shows that leaving the toggle mode restores the mask.
        delegate.endIconView.performClick();
        layout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        assertTrue(masked());
    }

    @Test
    public void resetHelperRemovesClickAndLongClickListeners() {
        // Each listener adds 1, and the long-click one also reports the event as handled. After
        // cleanUp both clicks must leave the count at 0.
        int[] clicks = {0};
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconOnClickListener(v -> clicks[0]++);
        layout.setEndIconOnLongClickListener(v -> ++clicks[0] > 0);
        EndIconResetHelper helper = new EndIconResetHelper(layout);
        helper.cleanUp();
        helper.endIconView.performClick();
        helper.endIconView.performLongClick();
        assertEquals(0, clicks[0]);
    }
}
